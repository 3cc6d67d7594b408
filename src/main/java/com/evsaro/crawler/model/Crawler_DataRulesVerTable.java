/*
 * Stores one named data-rules entry for a site as a JDO-persistent record, holding a URL and
 * parameter text plus numeric links to an HTTP request setup and a URL-fetch plugin. The class
 * only holds values through getters and setters. The datastore assigns id on insert, and because
 * instances are detachable they can be read and changed after the persistence manager closes and
 * then reattached.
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
public class Crawler_DataRulesVerTable implements PersistentObject, Serializable {

	/**
	 * Fixed value so that serialized copies stay readable after recompiling, as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 20868383439971L;

	/**
	 * Filled by the datastore's identity column when the object is first stored, so a new instance
	 * has null here until then.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * Bare numeric references like this and the next two declare no JDO relation, so nothing here
	 * checks that the referenced row exists, and null leaves the link unset.
	 */
	private Long siteId;
	private Long httpRequestId;
	private Long urlfetchPluginId;
	private String name;
	/**
	 * The CLOB mapping lets url and params exceed the length of an ordinary string column.
	 */
	@Column(jdbcType = "CLOB")
	private String url;
	@Column(jdbcType = "CLOB")
	private String params;
	/**
	 * Boxed so that null can mean unset; the meaning of each code is not defined in this class.
	 */
	private Integer type;
	private Integer sortIndex;
	private Date createDate;
	private Date updateDate;

	public Crawler_DataRulesVerTable() {
	}

	/**
	 * Satisfies PersistentObject by exposing the generated id as the key, which is null before the
	 * first store.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public Long getHttpRequestId() { return httpRequestId; }
	public void setHttpRequestId(Long httpRequestId) { this.httpRequestId = httpRequestId; }
	public Long getUrlfetchPluginId() { return urlfetchPluginId; }
	public void setUrlfetchPluginId(Long urlfetchPluginId) { this.urlfetchPluginId = urlfetchPluginId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getParams() { return params; }
	public void setParams(String params) { this.params = params; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public Integer getSortIndex() { return sortIndex; }
	public void setSortIndex(Integer sortIndex) { this.sortIndex = sortIndex; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
