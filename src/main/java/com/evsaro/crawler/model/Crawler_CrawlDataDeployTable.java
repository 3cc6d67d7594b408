/*
 * Persists one deploy record for crawled data as a detachable JDO row with a datastore-generated
 * id. It holds site, crawl data, original URL and deploy ids, a URL, a data digest, a JSON payload
 * and an Integer status. The id fields are plain numbers with no declared relation, so the
 * datastore neither enforces nor follows them.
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
public class Crawler_CrawlDataDeployTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 27700683254597L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private Long crawlDataId;
	private Long originalUrlId;
	private Long deployId;
	/**
	 * CLOB column, so a long URL is not cut to a VARCHAR limit.
	 */
	@Column(jdbcType = "CLOB")
	private String url;
	private String dataDigest;
	/**
	 * Stored serialized in the default fetch group. The payload is therefore read on every fetch
	 * of this row and remains available after detaching.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "true")
	private Text json;
	/**
	 * Integer status with no codes defined here. A new instance holds null until the status is
	 * set.
	 */
	private Integer status;
	private Date createDate;
	private Date updateDate;

	public Crawler_CrawlDataDeployTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Long getCrawlDataId() { return crawlDataId; }
	public void setCrawlDataId(Long crawlDataId) { this.crawlDataId = crawlDataId; }
	public Long getOriginalUrlId() { return originalUrlId; }
	public void setOriginalUrlId(Long originalUrlId) { this.originalUrlId = originalUrlId; }
	public Long getDeployId() { return deployId; }
	public void setDeployId(Long deployId) { this.deployId = deployId; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getDataDigest() { return dataDigest; }
	public void setDataDigest(String dataDigest) { this.dataDigest = dataDigest; }
	public Text getJson() { return json; }
	public void setJson(Text json) { this.json = json; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
