/*
 * A JDO-persisted file record: its folder id, name, MIME type, size and last-modified time, with a
 * datastore-generated id.
 */
package com.evsaro.common.jdo.model;

import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * Detachable, so instances stay usable after their persistence manager closes, and Serializable,
 * so detached copies can be passed on.
 */
@PersistenceCapable(detachable = "true")
public class FileEntity implements PersistentObject, Serializable {

	private static final long serialVersionUID = 13602516007564L;

	/**
	 * IDENTITY makes the datastore assign the id on insert, so it is null on a new object until it
	 * is persisted.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private Long folderId;
	/**
	 * Stored as a CLOB, so the filename's length is not bounded by a VARCHAR size.
	 */
	@Column(jdbcType = "CLOB")
	private String filename;
	private String mimeType;
	private Integer size;
	private Date lastModifiedTime;

	public FileEntity() {
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getFolderId() { return folderId; }
	public void setFolderId(Long folderId) { this.folderId = folderId; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getMimeType() { return mimeType; }
	public void setMimeType(String mimeType) { this.mimeType = mimeType; }
	public Integer getSize() { return size; }
	public void setSize(Integer size) { this.size = size; }
	public Date getLastModifiedTime() { return lastModifiedTime; }
	public void setLastModifiedTime(Date lastModifiedTime) { this.lastModifiedTime = lastModifiedTime; }
}
