/*
 * Persists one crawled data record: site and crawl URL ids, the URL, an MD5 digest string with a
 * separate numeric hash column, deploy and check logs, an Integer status and a serialized data
 * payload. The id is generated by the datastore on insert. The payload is left out of the default
 * fetch group, so a fetch that does not ask for it leaves it unread.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import com.evsaro.common.datastore.Text;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_CrawlDataTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 31365073056211L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private Long crawlUrlId;
	/**
	 * A separate Long column that nothing in this class derives from md5Digest. Setting one leaves
	 * the other as it was.
	 */
	private Long md5DigestHash;
	@Column(jdbcType = "CLOB")
	private String crawlUrl;
	private String md5Digest;
	/**
	 * This and checkLog below are CLOB columns, so log text is not cut to a VARCHAR length.
	 */
	@Column(jdbcType = "CLOB")
	private String deployLog;
	@Column(jdbcType = "CLOB")
	private String checkLog;
	private Integer status;
	/**
	 * Outside the default fetch group. Load it while the object is attached or through the fetch
	 * plan, or the detached copy will not contain it.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private Text data;
	private Date createDate;

	public Crawler_CrawlDataTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Long getCrawlUrlId() { return crawlUrlId; }
	public void setCrawlUrlId(Long crawlUrlId) { this.crawlUrlId = crawlUrlId; }
	public Long getMd5DigestHash() { return md5DigestHash; }
	public void setMd5DigestHash(Long md5DigestHash) { this.md5DigestHash = md5DigestHash; }
	public String getCrawlUrl() { return crawlUrl; }
	public void setCrawlUrl(String crawlUrl) { this.crawlUrl = crawlUrl; }
	public String getMd5Digest() { return md5Digest; }
	public void setMd5Digest(String md5Digest) { this.md5Digest = md5Digest; }
	public String getDeployLog() { return deployLog; }
	public void setDeployLog(String deployLog) { this.deployLog = deployLog; }
	public String getCheckLog() { return checkLog; }
	public void setCheckLog(String checkLog) { this.checkLog = checkLog; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public Text getData() { return data; }
	public void setData(Text data) { this.data = data; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
