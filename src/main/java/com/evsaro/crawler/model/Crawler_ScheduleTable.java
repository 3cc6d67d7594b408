/*
 * JDO-mapped row describing a scheduled task tied to a siteId: taskName, a scheduleTime kept as a
 * string, type, status, a text description, runMode, a lastTime date, and creation and update
 * dates. Instances are filled through setters or the nine-argument constructor and persisted
 * through the datastore, which assigns id on insert. Being detachable, a loaded row can be edited
 * after its persistence manager closes.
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
public class Crawler_ScheduleTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 2648947882489L;

	/**
	 * The id is generated by an identity column and is null on a new instance until it is stored.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long siteId;
	private String taskName;
	private String scheduleTime;
	private String type;
	private String status;
	/**
	 * Stored in column DESCRIPTION as a CLOB. The field name desc is an SQL keyword, and the
	 * explicit name keeps the column off it; the CLOB type means the text is not bounded like a
	 * string column.
	 */
	@Column(name = "DESCRIPTION", jdbcType = "CLOB")
	private String desc;
	private Integer runMode;
	private Date lastTime;
	private Date createDate;
	private Date updateDate;

	public Crawler_ScheduleTable() {
	}

	/**
	 * Parameter order differs from field order: lastTime comes fourth and siteId fifth. The three
	 * Date parameters lastTime, createDate and updateDate can be swapped without a compile error.
	 * type and desc are not set here and stay null.
	 */
	public Crawler_ScheduleTable(Long id, String taskName, String scheduleTime, Date lastTime, Long siteId, String status, Date createDate, Date updateDate, Integer runMode) {
		this.id = id;
		this.taskName = taskName;
		this.scheduleTime = scheduleTime;
		this.lastTime = lastTime;
		this.siteId = siteId;
		this.status = status;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.runMode = runMode;
	}

	/**
	 * Returns id as the key, which is null before the row is first stored.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public String getTaskName() { return taskName; }
	public void setTaskName(String taskName) { this.taskName = taskName; }
	public String getScheduleTime() { return scheduleTime; }
	public void setScheduleTime(String scheduleTime) { this.scheduleTime = scheduleTime; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public Integer getRunMode() { return runMode; }
	public void setRunMode(Integer runMode) { this.runMode = runMode; }
	public Date getLastTime() { return lastTime; }
	public void setLastTime(Date lastTime) { this.lastTime = lastTime; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
