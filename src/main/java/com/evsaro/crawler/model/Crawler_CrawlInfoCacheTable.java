/*
 * Persists a cached crawl task object, keyed by site id, rules-version id and an MD5 digest
 * string, as a detachable JDO row with a datastore-generated id.
 */
package com.evsaro.crawler.model;

import app.crawler.CrawlTask2;
import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_CrawlInfoCacheTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 6579730991057L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private Long rulesVerId;
	private String md5Digest;
	/**
	 * The whole CrawlTask2 object is stored as one serialized value and loaded with every fetch of
	 * the row. CrawlTask2 must therefore stay Serializable, and changes to it must remain readable
	 * against rows already stored.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "true")
	private CrawlTask2 crawlDataForm;
	private Date createDate;

	public Crawler_CrawlInfoCacheTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Long getRulesVerId() { return rulesVerId; }
	public void setRulesVerId(Long rulesVerId) { this.rulesVerId = rulesVerId; }
	public String getMd5Digest() { return md5Digest; }
	public void setMd5Digest(String md5Digest) { this.md5Digest = md5Digest; }
	public CrawlTask2 getCrawlDataForm() { return crawlDataForm; }
	public void setCrawlDataForm(CrawlTask2 crawlDataForm) { this.crawlDataForm = crawlDataForm; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
