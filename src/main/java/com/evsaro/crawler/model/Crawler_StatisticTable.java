/*
 * JDO-mapped row recording a count for a siteId, labelled by type, status and a date kept as a
 * string, plus the row's creation Date. Rows are filled through setters and persisted, and the
 * datastore assigns id on insert.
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
public class Crawler_StatisticTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 12788978559590L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private String type;
	private String status;
	/**
	 * Column STAT_DATE instead of the field name, since DATE is an SQL keyword. The value is a
	 * String, so its format is whatever the writer supplies, and sorting or comparing it is
	 * textual.
	 */
	@Column(name = "STAT_DATE")
	private String date;
	/**
	 * Column STAT_COUNT, because COUNT is an SQL function name. The count is a boxed Integer, so
	 * an unset count is null rather than 0.
	 */
	@Column(name = "STAT_COUNT")
	private Integer count;
	private Date createDate;

	public Crawler_StatisticTable() {
	}

	/**
	 * Returns id as the key, which is null before the row is first stored.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public Integer getCount() { return count; }
	public void setCount(Integer count) { this.count = count; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
