/*
 * Holds one crawl site's settings as a mutable, serializable bean with no logic of its own. The
 * values can be filled in two ways: the no-argument constructor followed by setters, or the
 * all-fields constructor. Getters hand the values back unchanged. Nothing is validated, defaulted
 * or derived, so every field stays null until something sets it. Since the class implements
 * Serializable and its fields are all boxed numbers, Booleans and Strings, an instance can be
 * written and read back with the standard Java object streams.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlSiteConfig implements Serializable {
	/**
	 * The serial version is fixed by hand, so streams written before a compatible field change
	 * still deserialize. Changing this number makes every older stream fail on read with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2640185323741679651L;
	/**
	 * Every field is a boxed type, so an unset value is null rather than zero or false. Unboxing
	 * an unset getter result into a primitive, such as long id = getSiteId(), throws
	 * NullPointerException.
	 */
	private Long siteId;
    private String name;
    private String url;
    private String desc;
    private Integer maxSize;
    /**
     * The is-prefixed fields are Strings, not booleans. This class stores whatever text it is
     * given and never parses it, so the spellings that count as on or off are decided by the code
     * that reads them.
     */
    private String isAuto;
    private String isRepeat;
    private String isRepeatData;
    private String isLoop;
    private String isMerge;
    private String isReverse;
    private Integer expiredDaysUrl;
    private String isRealtimeCrawl;
    private Integer crawlNumLimit;
    /**
     * Kept as raw text and never compiled here, so a malformed pattern goes unnoticed until some
     * caller compiles or applies it.
     */
    private String urlCheckRegex;
    private String isNotSaveData;
    private String isNotSaveRepeatData;
    private Long urlfetchPluginId;
    private Long httpRequestId;
    private String queueName;
    private String deployQueueName;
    private Long urlOriginSiteId;
    /**
     * Unlike the String flags above, this one is a Boolean, so it has three states: true, false,
     * and null when never set.
     */
    private Boolean newDataInEndPage;
    private Integer maxCrawlQueueLimit;
    private Integer updateMode;
    private Long urlCheckId;
    private Integer sessionMode;
    
    /**
     * Leaves all fields null. Code that creates beans reflectively and then fills them through
     * setters needs this constructor.
     */
    public CrawlSiteConfig() {}
    
    
    /**
     * Copies each argument into its same-named field with no check or copy, in the same order as
     * the field declarations. Many neighbouring parameters share a type (String, Long, Integer),
     * so swapping two of them still compiles and silently stores values in the wrong fields.
     */
    public CrawlSiteConfig(Long siteId, String name, String url, String desc, Integer maxSize, String isAuto,
			String isRepeat, String isRepeatData, String isLoop, String isMerge, String isReverse,
			Integer expiredDaysUrl, String isRealtimeCrawl, Integer crawlNumLimit, String urlCheckRegex,
			String isNotSaveData, String isNotSaveRepeatData, Long urlfetchPluginId, Long httpRequestId,
			String queueName, String deployQueueName, Long urlOriginSiteId, Boolean newDataInEndPage,
			Integer maxCrawlQueueLimit, Integer updateMode, Long urlCheckId, Integer sessionMode) {
		super();
		this.siteId = siteId;
		this.name = name;
		this.url = url;
		this.desc = desc;
		this.maxSize = maxSize;
		this.isAuto = isAuto;
		this.isRepeat = isRepeat;
		this.isRepeatData = isRepeatData;
		this.isLoop = isLoop;
		this.isMerge = isMerge;
		this.isReverse = isReverse;
		this.expiredDaysUrl = expiredDaysUrl;
		this.isRealtimeCrawl = isRealtimeCrawl;
		this.crawlNumLimit = crawlNumLimit;
		this.urlCheckRegex = urlCheckRegex;
		this.isNotSaveData = isNotSaveData;
		this.isNotSaveRepeatData = isNotSaveRepeatData;
		this.urlfetchPluginId = urlfetchPluginId;
		this.httpRequestId = httpRequestId;
		this.queueName = queueName;
		this.deployQueueName = deployQueueName;
		this.urlOriginSiteId = urlOriginSiteId;
		this.newDataInEndPage = newDataInEndPage;
		this.maxCrawlQueueLimit = maxCrawlQueueLimit;
		this.updateMode = updateMode;
		this.urlCheckId = urlCheckId;
		this.sessionMode = sessionMode;
	}

	/**
	 * Each getter and setter pair reads or writes exactly one field. None of them converts, trims
	 * or range-checks the value, so a negative limit or an empty name is stored as given.
	 */
	public Long getSiteId() {
    	return siteId;
    }
    public void setSiteId(Long siteId) {
    	this.siteId = siteId;
    }
    public String getName() {
    	return name;
    }
    public void setName(String name) {
    	this.name = name;
    }
    public String getUrl() {
    	return url;
    }
    public void setUrl(String url) {
    	this.url = url;
    }
    public String getDesc() {
    	return desc;
    }
    public void setDesc(String desc) {
    	this.desc = desc;
    }
	public Integer getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(Integer maxSize) {
		this.maxSize = maxSize;
	}
	public String getIsAuto() {
		return isAuto;
	}
	public void setIsAuto(String isAuto) {
		this.isAuto = isAuto;
	}
	public String getIsRepeat() {
		return isRepeat;
	}
	public void setIsRepeat(String isRepeat) {
		this.isRepeat = isRepeat;
	}
	public String getIsRepeatData() {
		return isRepeatData;
	}
	public void setIsRepeatData(String isRepeatData) {
		this.isRepeatData = isRepeatData;
	}
	public String getIsLoop() {
		return isLoop;
	}
	public void setIsLoop(String isLoop) {
		this.isLoop = isLoop;
	}
	public String getIsMerge() {
		return isMerge;
	}
	public void setIsMerge(String isMerge) {
		this.isMerge = isMerge;
	}
	public String getIsReverse() {
		return isReverse;
	}
	public void setIsReverse(String isReverse) {
		this.isReverse = isReverse;
	}
	public Integer getExpiredDaysUrl() {
		return expiredDaysUrl;
	}
	public void setExpiredDaysUrl(Integer expiredDaysUrl) {
		this.expiredDaysUrl = expiredDaysUrl;
	}
	public String getIsRealtimeCrawl() {
		return isRealtimeCrawl;
	}
	public void setIsRealtimeCrawl(String isRealtimeCrawl) {
		this.isRealtimeCrawl = isRealtimeCrawl;
	}
	public Integer getCrawlNumLimit() {
		return crawlNumLimit;
	}
	public void setCrawlNumLimit(Integer crawlNumLimit) {
		this.crawlNumLimit = crawlNumLimit;
	}
	public String getUrlCheckRegex() {
    	return urlCheckRegex;
    }
    public void setUrlCheckRegex(String urlCheckRegex) {
    	this.urlCheckRegex = urlCheckRegex;
    }
	public String getIsNotSaveData() {
		return isNotSaveData;
	}
	public void setIsNotSaveData(String isNotSaveData) {
		this.isNotSaveData = isNotSaveData;
	}
	public String getIsNotSaveRepeatData() {
		return isNotSaveRepeatData;
	}
	public void setIsNotSaveRepeatData(String isNotSaveRepeatData) {
		this.isNotSaveRepeatData = isNotSaveRepeatData;
	}
	public Long getUrlfetchPluginId() {
		return urlfetchPluginId;
	}
	public void setUrlfetchPluginId(Long urlfetchPluginId) {
		this.urlfetchPluginId = urlfetchPluginId;
	}
	public Long getHttpRequestId() {
		return httpRequestId;
	}
	public void setHttpRequestId(Long httpRequestId) {
		this.httpRequestId = httpRequestId;
	}
	public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	public String getDeployQueueName() {
		return deployQueueName;
	}
	public void setDeployQueueName(String deployQueueName) {
		this.deployQueueName = deployQueueName;
	}
	public Long getUrlOriginSiteId() {
		return urlOriginSiteId;
	}
	public void setUrlOriginSiteId(Long urlOriginSiteId) {
		this.urlOriginSiteId = urlOriginSiteId;
	}
	/**
	 * Returns the boxed Boolean itself, so a caller testing it in an if statement before it has
	 * been set gets a NullPointerException.
	 */
	public Boolean getNewDataInEndPage() {
		return newDataInEndPage;
	}
	public void setNewDataInEndPage(Boolean newDataInEndPage) {
		this.newDataInEndPage = newDataInEndPage;
	}
	public Integer getMaxCrawlQueueLimit() {
		return maxCrawlQueueLimit;
	}
	public void setMaxCrawlQueueLimit(Integer maxCrawlQueueLimit) {
		this.maxCrawlQueueLimit = maxCrawlQueueLimit;
	}
	public Integer getUpdateMode() {
		return updateMode;
	}
	public void setUpdateMode(Integer updateMode) {
		this.updateMode = updateMode;
	}
	public Long getUrlCheckId() {
		return urlCheckId;
	}
	public void setUrlCheckId(Long urlCheckId) {
		this.urlCheckId = urlCheckId;
	}
	public Integer getSessionMode() {
		return sessionMode;
	}
	/**
	 * Setters accept null, which is the only way to put a field back into its unset state after it
	 * has been given a value.
	 */
	public void setSessionMode(Integer sessionMode) {
		this.sessionMode = sessionMode;
	}
}
