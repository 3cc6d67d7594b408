/*
 * Persists the crawl state of one URL for a site as a detachable JDO row with a
 * datastore-generated id. The state is a numeric URL hash, the URL, a check digest, old and new
 * MD5 digests with an update count and date, an Integer status, an error count and an invalid
 * flag. The class keeps no link between these fields, so each changes only through its own setter.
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
public class Crawler_CrawlUrlTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 7720460945469L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	/**
	 * Not derived from url anywhere in this class, so setting url leaves urlHash as it was.
	 */
	private Long urlHash;
	@Column(jdbcType = "CLOB")
	private String url;
	private String checkDigest;
	/**
	 * This and newMd5Digest are separate columns, and nothing here copies one into the other.
	 */
	private String oldMd5Digest;
	private String newMd5Digest;
	private Integer status;
	/**
	 * This and md5DigestUpdateCount are boxed Integers that start null, so incrementing either
	 * while unset throws NullPointerException on unboxing.
	 */
	private Integer errorTimes;
	private Integer md5DigestUpdateCount;
	/**
	 * Boxed Boolean with three states: null, true and false. Using getIsInvalid() directly as a
	 * condition throws NullPointerException when it is null, while
	 * Boolean.TRUE.equals(getIsInvalid()) treats null as false.
	 */
	private Boolean isInvalid;
	private Date md5DigestUpdateDate;
	private Date createDate;
	private Date updateDate;

	public Crawler_CrawlUrlTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Long getUrlHash() { return urlHash; }
	public void setUrlHash(Long urlHash) { this.urlHash = urlHash; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getCheckDigest() { return checkDigest; }
	public void setCheckDigest(String checkDigest) { this.checkDigest = checkDigest; }
	public String getOldMd5Digest() { return oldMd5Digest; }
	public void setOldMd5Digest(String oldMd5Digest) { this.oldMd5Digest = oldMd5Digest; }
	public String getNewMd5Digest() { return newMd5Digest; }
	public void setNewMd5Digest(String newMd5Digest) { this.newMd5Digest = newMd5Digest; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public Integer getErrorTimes() { return errorTimes; }
	public void setErrorTimes(Integer errorTimes) { this.errorTimes = errorTimes; }
	public Integer getMd5DigestUpdateCount() { return md5DigestUpdateCount; }
	public void setMd5DigestUpdateCount(Integer md5DigestUpdateCount) { this.md5DigestUpdateCount = md5DigestUpdateCount; }
	public Boolean getIsInvalid() { return isInvalid; }
	public void setIsInvalid(Boolean isInvalid) { this.isInvalid = isInvalid; }
	public Date getMd5DigestUpdateDate() { return md5DigestUpdateDate; }
	public void setMd5DigestUpdateDate(Date md5DigestUpdateDate) { this.md5DigestUpdateDate = md5DigestUpdateDate; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
