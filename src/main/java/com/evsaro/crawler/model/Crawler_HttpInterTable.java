/*
 * Names an HTTP interface by type, name and URL in a JDO-persistent record with create and update
 * dates. The all-fields constructor sets all six fields in declaration order, including id. The
 * no-argument constructor leaves everything null for JDO and for filling through setters.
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
public class Crawler_HttpInterTable implements PersistentObject, Serializable {

	/**
	 * Fixed so that serialized copies survive recompiling with a compatible field layout.
	 */
	private static final long serialVersionUID = 14922983687113L;

	/**
	 * Generated by the datastore's identity column on first store and null until then.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private String type;
	private String name;
	/**
	 * Mapped to a CLOB so URLs longer than an ordinary string column still fit.
	 */
	@Column(jdbcType = "CLOB")
	private String url;
	private Date createDate;
	private Date updateDate;

	public Crawler_HttpInterTable() {
	}

	/**
	 * The Date arguments are stored as passed, without copying, so later changes to those Date
	 * objects also change this record's timestamps.
	 */
	public Crawler_HttpInterTable(Long id, String type, String name, String url, Date createDate, Date updateDate) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.url = url;
		this.createDate = createDate;
		this.updateDate = updateDate;
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
