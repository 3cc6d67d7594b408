/*
 * Records one log entry in a JDO-persistent form: a numeric key, a sequence string, log text,
 * status, display colour, remark, a type code, an update flag and a creation date. Only createDate
 * is kept and there is no update timestamp. Values are stored as given, and id is assigned by the
 * datastore on insert.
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
public class Crawler_LogTable implements PersistentObject, Serializable {

	/**
	 * Fixed so that serialized entries remain compatible across recompiles with a compatible
	 * layout.
	 */
	private static final long serialVersionUID = 5310825535984L;

	/**
	 * Generated by the identity column on first store and null before that.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * Mapped to KEY_VALUE so the column is not named with the SQL keyword KEY, while the Java
	 * property is still key.
	 */
	@Column(name = "KEY_VALUE")
	private Long key;
	private String seq;
	/**
	 * The CLOB mapping lets log text, and likewise remark below, grow beyond an ordinary string
	 * column.
	 */
	@Column(jdbcType = "CLOB")
	private String logs;
	private String status;
	private String color;
	@Column(jdbcType = "CLOB")
	private String remark;
	private Integer type;
	/**
	 * The Boolean has three states: true, false and null. Unboxing a null value into a boolean
	 * throws NullPointerException.
	 */
	private Boolean isUpdate;
	private Date createDate;

	public Crawler_LogTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getKey() { return key; }
	public void setKey(Long key) { this.key = key; }
	public String getSeq() { return seq; }
	public void setSeq(String seq) { this.seq = seq; }
	public String getLogs() { return logs; }
	public void setLogs(String logs) { this.logs = logs; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getColor() { return color; }
	public void setColor(String color) { this.color = color; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public Boolean getIsUpdate() { return isUpdate; }
	public void setIsUpdate(Boolean isUpdate) { this.isUpdate = isUpdate; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
