/*
 * Persists one URL exception record as a detachable JDO row with a datastore-generated id. The
 * record holds site, crawl-data-log and original URL ids, a numeric URL hash, the crawl URL and
 * original URL, a page count and a creation date. The class only stores what callers set.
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
public class Crawler_CrawlUrlExceptionTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 7162822236808L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	/**
	 * This and originalUrlId are plain Long columns with no declared JDO relation, so the
	 * datastore neither checks nor follows them.
	 */
	private Long crawlDataLogId;
	private Long originalUrlId;
	private Long urlHash;
	/**
	 * Both URL fields are CLOBs, so long URLs are kept whole. The urlHash field is not computed
	 * from either of them here.
	 */
	@Column(jdbcType = "CLOB")
	private String crawlUrl;
	@Column(jdbcType = "CLOB")
	private String originalUrl;
	/**
	 * Boxed Integer, null on a new instance until set, so unboxing it early throws
	 * NullPointerException.
	 */
	private Integer pageTimes;
	private Date createDate;

	public Crawler_CrawlUrlExceptionTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Long getCrawlDataLogId() { return crawlDataLogId; }
	public void setCrawlDataLogId(Long crawlDataLogId) { this.crawlDataLogId = crawlDataLogId; }
	public Long getOriginalUrlId() { return originalUrlId; }
	public void setOriginalUrlId(Long originalUrlId) { this.originalUrlId = originalUrlId; }
	public Long getUrlHash() { return urlHash; }
	public void setUrlHash(Long urlHash) { this.urlHash = urlHash; }
	public String getCrawlUrl() { return crawlUrl; }
	public void setCrawlUrl(String crawlUrl) { this.crawlUrl = crawlUrl; }
	public String getOriginalUrl() { return originalUrl; }
	public void setOriginalUrl(String originalUrl) { this.originalUrl = originalUrl; }
	public Integer getPageTimes() { return pageTimes; }
	public void setPageTimes(Integer pageTimes) { this.pageTimes = pageTimes; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
