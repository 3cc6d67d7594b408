/*
 * Tracks one file download for a site as a JDO-persistent record: the source URL, original file
 * name, target subdirectory, a status code, progress figures, a retry count and timestamps. Each
 * setter writes one field on its own, so percentage, rate, downloadFileLength and fileLength stay
 * consistent only if the updating code sets them together. updateDate changes only when a caller
 * sets it, and id comes from the datastore on insert.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_FileDownloadStatusTable implements PersistentObject, Serializable {

	/**
	 * Fixed so that serialized instances stay readable after recompiling with a compatible layout.
	 */
	private static final long serialVersionUID = 13729216586556L;

	/**
	 * Assigned by the identity column on first store; null before that and returned as such by
	 * primaryKey.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	/**
	 * Stored as a bare number with no JDO relation, so the plugin it names is not checked here.
	 */
	private Long pluginId;
	/**
	 * The CLOB mapping allows long URLs, and the same holds for originalFile below.
	 */
	@Column(jdbcType = "CLOB")
	private String crawlUrl;
	@Column(jdbcType = "CLOB")
	private String originalFile;
	private String fileSaveSubDir;
	@Column(jdbcType = "CLOB")
	private String message;
	/**
	 * Boxed status code whose values are not defined in this class; null means it has not been set
	 * yet.
	 */
	private Integer status;
	/**
	 * Boxed Doubles, so a new row with no progress reported reads as null rather than 0.0, and
	 * readers must handle that before doing arithmetic.
	 */
	private Double percentage;
	private Double rate;
	/**
	 * Long holds sizes past Integer.MAX_VALUE, for example 3,000,000,000, which an int could not
	 * store.
	 */
	private Long downloadFileLength;
	private Long fileLength;
	/**
	 * Null on a fresh record rather than 0, so incrementing it needs a null check first; otherwise
	 * unboxing throws NullPointerException.
	 */
	private Integer retryTimes;
	private Date createDate;
	private Date updateDate;

	public Crawler_FileDownloadStatusTable() {
	}

	/**
	 * Exposes the generated id as the PersistentObject key.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Long getPluginId() { return pluginId; }
	public void setPluginId(Long pluginId) { this.pluginId = pluginId; }
	public String getCrawlUrl() { return crawlUrl; }
	public void setCrawlUrl(String crawlUrl) { this.crawlUrl = crawlUrl; }
	public String getOriginalFile() { return originalFile; }
	public void setOriginalFile(String originalFile) { this.originalFile = originalFile; }
	public String getFileSaveSubDir() { return fileSaveSubDir; }
	public void setFileSaveSubDir(String fileSaveSubDir) { this.fileSaveSubDir = fileSaveSubDir; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public Double getPercentage() { return percentage; }
	public void setPercentage(Double percentage) { this.percentage = percentage; }
	public Double getRate() { return rate; }
	public void setRate(Double rate) { this.rate = rate; }
	public Long getDownloadFileLength() { return downloadFileLength; }
	public void setDownloadFileLength(Long downloadFileLength) { this.downloadFileLength = downloadFileLength; }
	public Long getFileLength() { return fileLength; }
	public void setFileLength(Long fileLength) { this.fileLength = fileLength; }
	public Integer getRetryTimes() { return retryTimes; }
	public void setRetryTimes(Integer retryTimes) { this.retryTimes = retryTimes; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
