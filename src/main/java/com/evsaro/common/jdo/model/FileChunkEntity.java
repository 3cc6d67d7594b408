/*
 * A JDO-persisted chunk that stores a Blob together with a file id and an index.
 */
package com.evsaro.common.jdo.model;

import com.evsaro.common.datastore.Blob;
import com.evsaro.common.datastore.PersistentObject;
import java.io.Serializable;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

/**
 * Detachable, so loaded instances stay usable after their persistence manager closes.
 */
@PersistenceCapable(detachable = "true")
public class FileChunkEntity implements PersistentObject, Serializable {

	private static final long serialVersionUID = 33327480517482L;

	/**
	 * No value strategy is declared for this id, unlike FileEntity and FolderEntity.
	 */
	@PrimaryKey
	private Long id;
	private Long fileId;
	/**
	 * The Blob is serialized whole into the BLOB_DATA column and loaded with the entity through
	 * the default fetch group.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "true") @Column(name = "BLOB_DATA")
	private Blob blob;
	@Column(name = "IDX")
	private Integer index;

	public FileChunkEntity() {
	}

	public FileChunkEntity(Long fileId, Blob blob, Integer index) {
		// Leaves id unset.
		this.fileId = fileId;
		this.blob = blob;
		this.index = index;
	}

	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getFileId() { return fileId; }
	public void setFileId(Long fileId) { this.fileId = fileId; }
	public Blob getBlob() { return blob; }
	public void setBlob(Blob blob) { this.blob = blob; }
	public Integer getIndex() { return index; }
	public void setIndex(Integer index) { this.index = index; }
}
