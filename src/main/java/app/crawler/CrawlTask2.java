/*
 * Describes a crawl task as a serializable, cloneable configuration: nested crawl rules, paging
 * and retry settings, loop, merge and reverse flags, the fetch entry plugin, site HTTP request,
 * callback target and parameters, and a URL check rule. It can be built empty, keeping field
 * defaults, or through the fifteen-argument constructor. copy produces a deep copy of the mutable
 * parts and clone delegates to it, so both return an independent task. getCallbackParams creates
 * an empty map on first read, so that getter never returns null.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrawlTask2 implements Serializable,Cloneable {

	private static final long serialVersionUID = 1411687414989429643L;
	
	/**
	 * 抓取规则
	 */
	private List<List<CrawlRule>> crawlRulesList;
	
	/**
	 * 读取抓取数据时，所指定的大小
	 */
	private Integer callbackDataSize = 0;
	
	/**
	 * 是否自循环抓取
	 */
	private boolean loop = false;

    /**
     * 是否合并抓取结果
     */
	private boolean merge = false;
	
	/**
	 * 抓取异常重试次数
	 */
	private Integer exceptionTimes = 2;
    
	/**
	 * 抓取顺序是否倒转
	 */
	private boolean reverse = false;
	
	/**
	 * 下一页链接
	 */
	private String nextLink;
	
	/**
	 * 爬取页面次数
	 */
	private int pageTimes = 1;
	
	/**
	 * 抓取入口
	 */
	private PluginInfo3 urlfetchPluginBo;
	
	/**
	 * Http请求
	 */
	private HttpRequest siteHttpRequestBo;
	
	/**
	 * 网站id
	 */
	private Long siteId;
	
	/**
	 * 回调url
	 */
	private String callbackUrl;
	
	/**
	 * 回调参数
	 */
	private Map<String,String> callbackParams;
	
	/**
	 * 下一页地址抓取服务摘要信息
	 */
	private String nextLinkReadInfoDigest;
	
	/**
	 * 校验URL合法性的规则
	 */
	private RuleConfig urlCheckBo;
	
	/**
	 * md5摘要
	 */
	private String md5Digest;
	
	/**
	 * 抓取任务空标识
	 */
	private String nullLabel;
	
	/**
	 * Keeps the field initializers: callbackDataSize 0, exceptionTimes 2, pageTimes 1, and loop,
	 * merge and reverse false; md5Digest and nullLabel stay null.
	 */
	public CrawlTask2(){}
		
	/**
	 * Overwrites every defaulted field with the arguments, so passing null for callbackDataSize or
	 * exceptionTimes replaces 0 and 2 with null; md5Digest and nullLabel are not set here and stay
	 * null.
	 */
	public CrawlTask2(List<List<CrawlRule>> crawlRulesList,
			Integer callbackDataSize, boolean isLoop,boolean isMerge,
			Integer exceptionTimes, boolean isReverse, int pageTimes,
			String nextLink, PluginInfo3 urlfetchPluginBo, Long siteId,
			HttpRequest siteHttpRequestBo, String callbackUrl,
			Map<String, String> callbackParams,
			String nextLinkReadInfoDigest, RuleConfig urlCheckBo) {
		this.crawlRulesList = crawlRulesList;
		this.callbackDataSize = callbackDataSize;
		this.loop = isLoop;
		this.merge = isMerge;
		this.exceptionTimes = exceptionTimes;
		this.reverse = isReverse;
		this.pageTimes = pageTimes;
		this.nextLink = nextLink;
		this.urlfetchPluginBo = urlfetchPluginBo;
		this.siteId = siteId;
		this.siteHttpRequestBo = siteHttpRequestBo;
		this.callbackUrl = callbackUrl;
		this.callbackParams = callbackParams;
		this.nextLinkReadInfoDigest = nextLinkReadInfoDigest;
		this.urlCheckBo = urlCheckBo;
	}
	
	/**
	 * 是否有指定的目标链接
	 * @return true表示有指定的目标链接，false表示没有指定的目标连接
	 */
	public boolean hasNextLink() {
		// Only null and the empty string count as no link; a whitespace-only value such as " "
		// returns true.
		if(this.nextLink == null || "".equals(this.nextLink)) {
			return false;
		}
		return true;
	}
	
	public List<List<CrawlRule>> getCrawlRulesList() {
		return crawlRulesList;
	}
	public void setCrawlRulesList(List<List<CrawlRule>> crawlRulesList) {
		this.crawlRulesList = crawlRulesList;
	}
	public Integer getCallbackDataSize() {
		return callbackDataSize;
	}
	public void setCallbackDataSize(Integer callbackDataSize) {
		this.callbackDataSize = callbackDataSize;
	}
	public boolean isLoop() {
		return loop;
	}
	public void setLoop(boolean isLoop) {
		this.loop = isLoop;
	}
	public boolean isMerge() {
		return merge;
	}
	public void setMerge(boolean isMerge) {
		this.merge = isMerge;
	}
	public Integer getExceptionTimes() {
		return exceptionTimes;
	}
	public void setExceptionTimes(Integer exceptionTimes) {
		this.exceptionTimes = exceptionTimes;
	}
	public boolean isReverse() {
		return reverse;
	}
	public void setReverse(boolean isReverse) {
		this.reverse = isReverse;
	}
	public String getNextLink() {
		return nextLink;
	}
	public void setNextLink(String nextLink) {
		this.nextLink = nextLink;
	}
	public HttpRequest getSiteHttpRequestBo() {
		return siteHttpRequestBo;
	}
	public void setSiteHttpRequestBo(HttpRequest siteHttpRequestBo) {
		this.siteHttpRequestBo = siteHttpRequestBo;
	}
	public int getPageTimes() {
		return pageTimes;
	}
	public void setPageTimes(int pageTimes) {
		this.pageTimes = pageTimes;
	}
	public String getCallbackUrl() {
		return callbackUrl;
	}
	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
	public Map<String, String> getCallbackParams() {
		// Lazily creates an empty HashMap so the getter never returns null; entries put into the
		// returned map are kept by this task.
		if(this.callbackParams == null) {
			this.callbackParams = new HashMap<String,String>();
		}
		return callbackParams;
	}
	public void setCallbackParams(Map<String, String> callbackParams) {
		this.callbackParams = callbackParams;
	}
	public PluginInfo3 getUrlfetchPluginBo() {
		return urlfetchPluginBo;
	}
	public void setUrlfetchPluginBo(PluginInfo3 urlfetchPluginBo) {
		this.urlfetchPluginBo = urlfetchPluginBo;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}
	
	public String getNextLinkReadInfoDigest() {
		return nextLinkReadInfoDigest;
	}

	public void setNextLinkReadInfoDigest(String nextLinkReadInfoDigest) {
		this.nextLinkReadInfoDigest = nextLinkReadInfoDigest;
	}
	
	public String getMd5Digest() {
		return md5Digest;
	}

	public void setMd5Digest(String md5Digest) {
		this.md5Digest = md5Digest;
	}

	public String getNullLabel() {
		return nullLabel;
	}

	public void setNullLabel(String nullLable) {
		this.nullLabel = nullLable;
	}
	
	public RuleConfig getUrlCheckBo() {
		return urlCheckBo;
	}

	public void setUrlCheckBo(RuleConfig urlCheckBo) {
		this.urlCheckBo = urlCheckBo;
	}

	/**
	 * 深拷贝：复制校验规则、Http请求、抓取入口、回调参数和抓取规则
	 */
	public CrawlTask2 copy() {
		// The clone's urlCheckBo is replaced with this copy below, so the clone does not share the
		// rule object with the original.
		RuleConfig newUrlCheckBo = null;
		if(this.urlCheckBo != null) {
			newUrlCheckBo = this.urlCheckBo.copy();
		}
		
		CrawlTask2 copy = null;
		try {
			// Object.clone gives a shallow field-by-field copy in which Strings, boxed numbers and
			// primitives carry over as is, and the five reference fields are replaced below.
			// Because the class implements Cloneable, this call does not throw
			// CloneNotSupportedException.
			copy = (CrawlTask2)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Can't clone object'" + this.getClass().getName() + "'");
		}
		HttpRequest newSiteHttpRequestBo = null;
		if(this.siteHttpRequestBo != null) {
			newSiteHttpRequestBo = this.siteHttpRequestBo.copy();
		}
		PluginInfo3 newUrlfetchPluginBo = null;
		if(this.urlfetchPluginBo != null) {
			newUrlfetchPluginBo = this.urlfetchPluginBo.copy();
		}
		Map<String,String> newCallbackParams = null;
		// A null map stays null in the copy rather than being created, unlike getCallbackParams;
		// keys and values are the same String references.
		if(this.callbackParams != null) {
			newCallbackParams = new HashMap<String,String>();
			newCallbackParams.putAll(this.callbackParams);
		}
		List<List<CrawlRule>> newCrawlRulesList = null;
		// Rebuilds both list levels as ArrayLists and copies each CrawlRule, so every inner list
		// and rule must be non-null or the loop throws NullPointerException; e.g. [[a, b], [c]]
		// becomes two new lists holding a.copy(), b.copy() and c.copy().
		if(this.crawlRulesList != null) {
			newCrawlRulesList = new ArrayList<List<CrawlRule>>();
			for(List<CrawlRule> beanList : this.crawlRulesList) {
				List<CrawlRule> newBeanList = new ArrayList<CrawlRule>();
				for(CrawlRule bean : beanList) {
					newBeanList.add(bean.copy());
				}
				newCrawlRulesList.add(newBeanList);
			}
		}
		copy.setUrlfetchPluginBo(newUrlfetchPluginBo);
		copy.setSiteHttpRequestBo(newSiteHttpRequestBo);
		copy.setCallbackParams(newCallbackParams);
		copy.setUrlCheckBo(newUrlCheckBo);
		copy.setCrawlRulesList(newCrawlRulesList);
		return copy;
	}

	/**
	 * Delegates to copy, so clone also returns a deep copy and never actually throws the declared
	 * CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (CrawlTask2)this.copy();
	}
	
}
