/*
 * Persists one record tying a site id to a file name, with a status, a remark and a creation date.
 * It is a detachable JDO row whose id the datastore generates on insert.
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
public class Crawler_BackupTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 22462930576198L;

	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * Plain Long column with no declared JDO relation, so the datastore neither checks nor loads a
	 * matching row for it.
	 */
	private Long siteId;
	/**
	 * Mapped as a CLOB so the name is not bound by a VARCHAR length. The remark field below is
	 * mapped the same way.
	 */
	@Column(jdbcType = "CLOB")
	private String filename;
	/**
	 * Free-text status with no allowed values defined in this class.
	 */
	private String status;
	@Column(jdbcType = "CLOB")
	private String remark;
	private Date createDate;

	public Crawler_BackupTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
