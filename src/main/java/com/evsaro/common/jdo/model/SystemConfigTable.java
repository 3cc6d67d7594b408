/*
 * Persists one named configuration value, scoped by a project string and carrying creation and
 * update dates, as a detachable JDO row. Unlike the other tables shown, its key is supplied by the
 * caller rather than generated.
 */
package com.evsaro.common.jdo.model;

import com.evsaro.common.datastore.PersistentObject;
import com.evsaro.common.datastore.Text;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class SystemConfigTable implements PersistentObject, Serializable {

	private static final long serialVersionUID = 17642617236716L;

	/**
	 * No value strategy is declared, so the datastore generates nothing and setId must be called
	 * before the object is persisted.
	 */
	@PrimaryKey
	private Long id;
	private String name;
	private String project;
	/**
	 * Stored as one serialized value in the default fetch group. It is therefore loaded with the
	 * row and stays readable on detached copies.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "true")
	private Text value;
	private Date createDate;
	private Date updateDate;

	public SystemConfigTable() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getProject() { return project; }
	public void setProject(String project) { this.project = project; }
	public Text getValue() { return value; }
	public void setValue(Text value) { this.value = value; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
