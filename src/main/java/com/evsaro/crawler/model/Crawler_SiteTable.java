/*
 * JDO-mapped row holding one site's crawl configuration. It stores a URL, a description, size and
 * count limits, a set of string switches, several Long fields ending in Id, queue names, session
 * and update modes, and timestamps. The switches are stored as raw strings and read through
 * boolean helpers that treat only the exact value "Y" as on. Two fields are boxed Booleans
 * instead, and one of them has a helper based on Boolean.TRUE. Instances are created with the
 * no-arg constructor, filled by setters and persisted, and the datastore generates id. Because the
 * class is detachable, a loaded row can be edited after its persistence manager closes.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.DataEntity;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_SiteTable implements DataEntity, Serializable {

	private static final long serialVersionUID = 2767417817155L;

	/**
	 * Identity column: the datastore fills id on insert, and it is null until then.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private String name;
	/**
	 * The URL is a CLOB, so its length is not bounded by a string column.
	 */
	@Column(jdbcType = "CLOB")
	private String url;
	/**
	 * Column DESCRIPTION rather than the field name, since desc is an SQL keyword. It is also a
	 * CLOB for long text.
	 */
	@Column(name = "DESCRIPTION", jdbcType = "CLOB")
	private String desc;
	private Integer maxSize;
	/**
	 * The switch fields hold strings rather than booleans. The helpers below count only "Y" as
	 * set, so "y", "yes" and null all read as off.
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
	 * Stored as a CLOB so the pattern text is unbounded. This class only stores it and never
	 * compiles it.
	 */
	@Column(jdbcType = "CLOB")
	private String urlCheckRegex;
	/**
	 * Negative switch: when it is "Y", isSaveData() returns false. Any other value, including
	 * null, means data is saved.
	 */
	private String isNotSaveData;
	private String isNotSaveRepeatData;
	private Long urlfetchPluginId;
	private Long httpRequestId;
	private String queueName;
	private String deployQueueName;
	private Long urlOriginSiteId;
	/**
	 * Boxed Boolean that may be null. isNewDataInEndPage() maps null to false, while
	 * getNewDataInEndPage() returns the null itself, which throws NullPointerException if unboxed.
	 */
	private Boolean newDataInEndPage;
	private Integer maxCrawlQueueLimit;
	private Integer updateMode;
	private Long urlCheckId;
	private Integer sessionMode;
	private Long sessionId;
	/**
	 * Boxed Boolean with no helper, so getJavaScript() can return null. Compare it with
	 * Boolean.TRUE rather than unboxing it.
	 */
	private Boolean javaScript;
	private String cacheMd5Digest;
	private Date createDate;
	private Date updateDate;

	public Crawler_SiteTable() {
	}

	/**
	 * Each helper puts the constant first, so a null field returns false instead of throwing. For
	 * example, isAuto set to "Y" gives true, while "N" or null gives false. The matching getIsX
	 * and setIsX pairs expose the raw string, and a switch is turned on by storing "Y".
	 */
	public boolean isAuto() { return "Y".equals(isAuto); }
	public boolean isRepeat() { return "Y".equals(isRepeat); }
	public boolean isRepeatData() { return "Y".equals(isRepeatData); }
	public boolean isLoop() { return "Y".equals(isLoop); }
	public boolean isMerge() { return "Y".equals(isMerge); }
	public boolean isReverse() { return "Y".equals(isReverse); }
	public boolean isRealtimeCrawl() { return "Y".equals(isRealtimeCrawl); }
	public boolean isNotSaveRepeatData() { return "Y".equals(isNotSaveRepeatData); }
	/**
	 * Inverted reading of isNotSaveData: null gives true, "N" gives true and "Y" gives false. A
	 * new site therefore saves data unless the flag is explicitly set.
	 */
	public boolean isSaveData() { return !"Y".equals(isNotSaveData); }
	/**
	 * Boolean.TRUE.equals turns both null and FALSE into false without unboxing.
	 */
	public boolean isNewDataInEndPage() { return Boolean.TRUE.equals(newDataInEndPage); }

	/**
	 * Returns id as the key, which is null before the row is first stored.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public Integer getMaxSize() { return maxSize; }
	public void setMaxSize(Integer maxSize) { this.maxSize = maxSize; }
	public String getIsAuto() { return isAuto; }
	public void setIsAuto(String isAuto) { this.isAuto = isAuto; }
	public String getIsRepeat() { return isRepeat; }
	public void setIsRepeat(String isRepeat) { this.isRepeat = isRepeat; }
	public String getIsRepeatData() { return isRepeatData; }
	public void setIsRepeatData(String isRepeatData) { this.isRepeatData = isRepeatData; }
	public String getIsLoop() { return isLoop; }
	public void setIsLoop(String isLoop) { this.isLoop = isLoop; }
	public String getIsMerge() { return isMerge; }
	public void setIsMerge(String isMerge) { this.isMerge = isMerge; }
	public String getIsReverse() { return isReverse; }
	public void setIsReverse(String isReverse) { this.isReverse = isReverse; }
	public Integer getExpiredDaysUrl() { return expiredDaysUrl; }
	public void setExpiredDaysUrl(Integer expiredDaysUrl) { this.expiredDaysUrl = expiredDaysUrl; }
	public String getIsRealtimeCrawl() { return isRealtimeCrawl; }
	public void setIsRealtimeCrawl(String isRealtimeCrawl) { this.isRealtimeCrawl = isRealtimeCrawl; }
	public Integer getCrawlNumLimit() { return crawlNumLimit; }
	public void setCrawlNumLimit(Integer crawlNumLimit) { this.crawlNumLimit = crawlNumLimit; }
	public String getUrlCheckRegex() { return urlCheckRegex; }
	public void setUrlCheckRegex(String urlCheckRegex) { this.urlCheckRegex = urlCheckRegex; }
	public String getIsNotSaveData() { return isNotSaveData; }
	public void setIsNotSaveData(String isNotSaveData) { this.isNotSaveData = isNotSaveData; }
	public String getIsNotSaveRepeatData() { return isNotSaveRepeatData; }
	public void setIsNotSaveRepeatData(String isNotSaveRepeatData) { this.isNotSaveRepeatData = isNotSaveRepeatData; }
	public Long getUrlfetchPluginId() { return urlfetchPluginId; }
	public void setUrlfetchPluginId(Long urlfetchPluginId) { this.urlfetchPluginId = urlfetchPluginId; }
	public Long getHttpRequestId() { return httpRequestId; }
	public void setHttpRequestId(Long httpRequestId) { this.httpRequestId = httpRequestId; }
	public String getQueueName() { return queueName; }
	public void setQueueName(String queueName) { this.queueName = queueName; }
	public String getDeployQueueName() { return deployQueueName; }
	public void setDeployQueueName(String deployQueueName) { this.deployQueueName = deployQueueName; }
	public Long getUrlOriginSiteId() { return urlOriginSiteId; }
	public void setUrlOriginSiteId(Long urlOriginSiteId) { this.urlOriginSiteId = urlOriginSiteId; }
	public Boolean getNewDataInEndPage() { return newDataInEndPage; }
	public void setNewDataInEndPage(Boolean newDataInEndPage) { this.newDataInEndPage = newDataInEndPage; }
	public Integer getMaxCrawlQueueLimit() { return maxCrawlQueueLimit; }
	public void setMaxCrawlQueueLimit(Integer maxCrawlQueueLimit) { this.maxCrawlQueueLimit = maxCrawlQueueLimit; }
	public Integer getUpdateMode() { return updateMode; }
	public void setUpdateMode(Integer updateMode) { this.updateMode = updateMode; }
	public Long getUrlCheckId() { return urlCheckId; }
	public void setUrlCheckId(Long urlCheckId) { this.urlCheckId = urlCheckId; }
	public Integer getSessionMode() { return sessionMode; }
	public void setSessionMode(Integer sessionMode) { this.sessionMode = sessionMode; }
	public Long getSessionId() { return sessionId; }
	public void setSessionId(Long sessionId) { this.sessionId = sessionId; }
	public Boolean getJavaScript() { return javaScript; }
	public void setJavaScript(Boolean javaScript) { this.javaScript = javaScript; }
	public String getCacheMd5Digest() { return cacheMd5Digest; }
	public void setCacheMd5Digest(String cacheMd5Digest) { this.cacheMd5Digest = cacheMd5Digest; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
