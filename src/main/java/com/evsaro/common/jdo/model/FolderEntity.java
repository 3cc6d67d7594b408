/*
 * A JDO-persisted folder record holding a name, a parent name and a full name, with a
 * datastore-generated id.
 */
package com.evsaro.common.jdo.model;

import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * Detachable, so instances stay usable after their persistence manager closes.
 */
@PersistenceCapable(detachable = "true")
public class FolderEntity implements PersistentObject, Serializable {

	private static final long serialVersionUID = 32721172102042L;

	/**
	 * IDENTITY lets the datastore assign the id on insert; it stays null on a new instance until
	 * it is persisted.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * All three name fields are CLOB columns, so their length is not bounded by a VARCHAR size.
	 */
	@Column(jdbcType = "CLOB")
	private String name;
	@Column(jdbcType = "CLOB")
	private String parentName;
	@Column(jdbcType = "CLOB")
	private String fullName;

	public FolderEntity() {
	}

	/**
	 * Leaves id null for the datastore to fill.
	 */
	public FolderEntity(String name, String parentName, String fullName) {
		this.name = name;
		this.parentName = parentName;
		this.fullName = fullName;
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getParentName() { return parentName; }
	public void setParentName(String parentName) { this.parentName = parentName; }
	public String getFullName() { return fullName; }
	public void setFullName(String fullName) { this.fullName = fullName; }
}
