/*
 * Carries the parameters of one crawl as a serializable value object: source and real crawl URLs,
 * log identifiers, paging and retry counters, depth, cache and unique keys, the nested rule lists
 * and cookies. The eighteen-argument constructor fills every field except the cookie list, which
 * stays null until setCookieList is called. Every other member is a plain getter or setter that
 * stores and returns references unchanged, so lists passed in stay shared with the caller.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.Serializable;
import java.util.List;

public class CrawlRequest implements Serializable {

	/**
	 * Fixed stream identifier for Java serialization; changing it makes requests serialized
	 * earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 7628171615440716835L;
	
	/**
	 * 读取抓取信息的url
	 */
	private String readInfoUrl;
	
	/**
	 * 读取抓取信息的url的摘要
	 */
	private String readInfoDigest;
	
	/**
	 * 源链接id、源链接
	 */
	private Long originalUrlId;
	private String originalUrl;
	
	/**
	 * 真实抓取的链接
	 */
	private String crawlUrl;
	
	/**
	 * 日志序列
	 */
	private String logSeq;
	
	/**
	 * 爬取页面次数
	 */
	private Integer pageTimes;
	
	/**
	 * 是否是下一页链接
	 */
	private boolean nextLink;

	/**
	 * 请求抓取的消息id
	 */
	private Long crawlDataLogId;
	
	/**
	 * 自循环抓取时，每次抓取的起始位置
	 */
	private Integer startPosition;
	
	/**
	 * 抓取失败重试次数
	 */
	private int exceptionTimes;
	
	/**
	 * 抓取子栏目深度
	 */
	private int spiderDepth;
	
	/**
	 * 抓取任务缓存key
	 */
	private String crawlCacheKey;
	
	/**
	 * 抓取规则
	 */
	private List<List<CrawlRule>> crawlRulesList;
	
	/**
	 * 是否预判第一次抓取
	 */
	private boolean firstReturn;
	
	/**
	 * 唯一key
	 */
	private String spiderKey;
	
	/**
	 * 起始页
	 */
	private int startPage;
	
	/**
	 * 网站的链接是否共用的
	 */
	private boolean shareUrl;
	
	/**
	 * cookie
	 */
	private List<HttpCookieBo> cookieList;
	
	/**
	 * Parameters prefixed with is map to the fields without the prefix, e.g. isNextLink to
	 * nextLink and isShareUrl to shareUrl. pageTimes and startPosition are boxed and may be passed
	 * as null, while exceptionTimes, spiderDepth and startPage are primitives and cannot.
	 */
	public CrawlRequest(String readInfoUrl, String readInfoDigest,Long originalUrlId,
			String originalUrl, String crawlUrl, String logSeq, Integer pageTimes, boolean isNextLink,
			Long crawlDataLogId, Integer startPosition, int exceptionTimes,
			int spiderDepth, String crawlCacheKey,
			List<List<CrawlRule>> crawlRulesList, boolean isFirstReturn, String spiderKey,
			int startPage, boolean isShareUrl) {
		this.readInfoUrl = readInfoUrl;
		this.readInfoDigest = readInfoDigest;
		this.originalUrlId = originalUrlId;
		this.originalUrl = originalUrl;
		this.crawlUrl = crawlUrl;
		this.logSeq = logSeq;
		this.pageTimes = pageTimes;
		this.nextLink = isNextLink;
		this.crawlDataLogId = crawlDataLogId;
		this.startPosition = startPosition;
		this.exceptionTimes = exceptionTimes;
		this.spiderDepth = spiderDepth;
		this.crawlCacheKey = crawlCacheKey;
		// The nested rule list is stored by reference, not copied, so later changes the caller
		// makes through its own reference show up in this request.
		this.crawlRulesList = crawlRulesList;
		this.firstReturn = isFirstReturn;
		this.spiderKey = spiderKey;
		this.startPage = startPage;
		this.shareUrl = isShareUrl;
	}
	
	public String getReadInfoUrl() {
		return readInfoUrl;
	}

	public void setReadInfoUrl(String readInfoUrl) {
		this.readInfoUrl = readInfoUrl;
	}

	public String getReadInfoDigest() {
		return readInfoDigest;
	}

	public void setReadInfoDigest(String readInfoDigest) {
		this.readInfoDigest = readInfoDigest;
	}
	
	public Long getOriginalUrlId() {
		return originalUrlId;
	}

	public void setOriginalUrlId(Long originalUrlId) {
		this.originalUrlId = originalUrlId;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public void setCrawlUrl(String crawlUrl) {
		this.crawlUrl = crawlUrl;
	}

	public String getLogSeq() {
		return logSeq;
	}

	public void setLogSeq(String logSeq) {
		this.logSeq = logSeq;
	}

	/**
	 * Returns null when the request was built with a null pageTimes, and unboxing that into an int
	 * then throws NullPointerException.
	 */
	public Integer getPageTimes() {
		return pageTimes;
	}

	public void setPageTimes(Integer pageTimes) {
		this.pageTimes = pageTimes;
	}

	/**
	 * Boolean flags use is-prefixed getters while their setters take is-prefixed parameters, e.g.
	 * setNextLink(true) makes isNextLink() return true.
	 */
	public boolean isNextLink() {
		return nextLink;
	}

	public void setNextLink(boolean isNextLink) {
		this.nextLink = isNextLink;
	}
	public Long getCrawlDataLogId() {
		return crawlDataLogId;
	}

	public void setCrawlDataLogId(Long crawlDataLogId) {
		this.crawlDataLogId = crawlDataLogId;
	}

	/**
	 * Like getPageTimes, returns whatever boxed value was passed in, null included.
	 */
	public Integer getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(Integer startPosition) {
		this.startPosition = startPosition;
	}

	public int getExceptionTimes() {
		return exceptionTimes;
	}

	public void setExceptionTimes(int exceptionTimes) {
		this.exceptionTimes = exceptionTimes;
	}

	public int getSpiderDepth() {
		return spiderDepth;
	}

	public void setSpiderDepth(int spiderDepth) {
		this.spiderDepth = spiderDepth;
	}

	public String getCrawlCacheKey() {
		return crawlCacheKey;
	}

	public void setCrawlCacheKey(String crawlCacheKey) {
		this.crawlCacheKey = crawlCacheKey;
	}

	/**
	 * Returns the stored list itself, so edits to it change this request's rules.
	 */
	public List<List<CrawlRule>> getCrawlRulesList() {
		return crawlRulesList;
	}

	public void setCrawlRulesList(List<List<CrawlRule>> list) {
		this.crawlRulesList = list;
	}

	public boolean isFirstReturn() {
		return firstReturn;
	}

	public void setFirstReturn(boolean isFirstReturn) {
		this.firstReturn = isFirstReturn;
	}

	public String getSpiderKey() {
		return spiderKey;
	}

	public void setSpiderKey(String spiderKey) {
		this.spiderKey = spiderKey;
	}

	public boolean isShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(boolean isShareUrl) {
		this.shareUrl = isShareUrl;
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}
	
	/**
	 * Null unless setCookieList was called, since the constructor does not take cookies.
	 */
	public List<HttpCookieBo> getCookieList() {
		return cookieList;
	}

	public void setCookieList(List<HttpCookieBo> cookieList) {
		this.cookieList = cookieList;
	}

}
