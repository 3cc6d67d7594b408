/*
 * Persists one named, typed value tied to a site id and a rules-version id, with creation and
 * update dates. It is a detachable JDO row whose id the datastore generates.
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
public class Crawler_CrawlDataExportTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 32912364130106L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	/**
	 * Plain Long with no declared JDO relation. The datastore keeps whatever number is set, with
	 * no check that a matching row exists.
	 */
	private Long rulesVerId;
	private String name;
	private String type;
	/**
	 * CLOB column, so the value's length is not bound by a VARCHAR size. The name and type fields
	 * stay ordinary string columns.
	 */
	@Column(jdbcType = "CLOB")
	private String value;
	private Date createDate;
	private Date updateDate;

	public Crawler_CrawlDataExportTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Long getRulesVerId() { return rulesVerId; }
	public void setRulesVerId(Long rulesVerId) { this.rulesVerId = rulesVerId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
