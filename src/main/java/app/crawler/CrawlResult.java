/*
 * Holds the outcome of one crawl as a serializable bean: the fetched result text, real URL,
 * encoding, next-page URL, timing counters, extracted data, response code, cookies and a remark.
 * It has only the implicit no-argument constructor, so a new result starts with zero counters and
 * timings, null references and a false cpuTimeout flag, and each field is filled through its
 * setter.
 */
package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.Serializable;
import java.util.List;

public class CrawlResult implements Serializable {

	/**
	 * Fixed serialization stream identifier; altering it breaks reading results that were
	 * serialized earlier.
	 */
	private static final long serialVersionUID = 993116456523655631L;

	/**
	 * 抓取结果
	 */
	private String result;
	
	/**
	 * 抓取耗时
	 */
	private long crawlTimes = 0;
	
	/**
	 * 抓取的真实url地址
	 */
	private String realUrl;

    /**
     * 内容编码
     */
	private String contentEncoding;
	
	/**
	 * 下一页url
	 */
	private String nextPageUrl;
	
	/**
	 * 数量
	 */
	private int count = 0;
	
	/**
	 * 读取html数据耗时
	 */
	private long readHtmlTimes = 0;
	
	/**
	 * 读取数据耗时
	 */
	private long readDataTimes = 0;
		
	/**
	 * 抓取到的数据
	 */
	private List<List<DataBean>> dataList;
	
	/**
	 * 每次抓取到的数据大小
	 */
	private int dataSize = 0;
	/**
	 * 是否CPU超时
	 */
	private boolean cpuTimeout;
	
	/**
	 * 响应码
	 */
	private int responseCode;
	
	/**
	 * 抓取源
	 */
	private String spiderName;
	
	/**
	 * cookie
	 */
	private String cookieString;
	
	/**
	 * cookie
	 */
	private List<HttpCookieBo> cookieList;
	
	/**
	 * 日志备注留存
	 */
	private String remark;
	
	/**
	 * 缓存抓取内容
	 */
	private StringBuffer contentBuffer;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public long getCrawlTimes() {
		return crawlTimes;
	}

	/**
	 * Stores the elapsed value given; nothing here measures or adds time, so callers set the total
	 * themselves.
	 */
	public void setCrawlTimes(long times) {
		this.crawlTimes = times;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realURL) {
		this.realUrl = realURL;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}

	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getReadHtmlTimes() {
		return readHtmlTimes;
	}

	public void setReadHtmlTimes(long readHtmlTimes) {
		this.readHtmlTimes = readHtmlTimes;
	}

	public long getReadDataTimes() {
		return readDataTimes;
	}

	public void setReadDataTimes(long readDataTimes) {
		this.readDataTimes = readDataTimes;
	}

	/**
	 * Returns the nested list by reference; null until setDataList is called.
	 */
	public List<List<DataBean>> getDataList() {
		return dataList;
	}

	public void setDataList(List<List<DataBean>> list) {
		this.dataList = list;
	}

	public int getDataSize() {
		return dataSize;
	}

	/**
	 * The parameter is named callbackDataSize but simply replaces dataSize.
	 */
	public void setDataSize(int callbackDataSize) {
		this.dataSize = callbackDataSize;
	}
	
	
	public boolean isCpuTimeout() {
		return cpuTimeout;
	}

	public void setCpuTimeout(boolean isCPUTimeout) {
		this.cpuTimeout = isCPUTimeout;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * Returns the live buffer, not a copy, so appends by the caller change this result's cached
	 * content; null until setContentBuffer is called.
	 */
	public StringBuffer getContentBuffer() {
		return contentBuffer;
	}

	public void setContentBuffer(StringBuffer sb) {
		this.contentBuffer = sb;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getSpiderName() {
		return spiderName;
	}

	public void setSpiderName(String spider) {
		this.spiderName = spider;
	}

	/**
	 * The cookie string and cookie list are separate fields; setting one leaves the other
	 * untouched, so readers must check whichever one the producer filled.
	 */
	public String getCookieString() {
		return cookieString;
	}

	public void setCookieString(String cookieString) {
		this.cookieString = cookieString;
	}

	public List<HttpCookieBo> getCookieList() {
		return cookieList;
	}

	public void setCookieList(List<HttpCookieBo> cookieList) {
		this.cookieList = cookieList;
	}
	
}
