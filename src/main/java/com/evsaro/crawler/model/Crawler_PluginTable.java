/*
 * JDO-mapped row describing one plugin: a name, filename and mainclass, a path, label, type and
 * status, a sortIndex, a properties value, two string arrays platform and libs, and a creation
 * date. The class only holds fields. Callers fill it through setters and persist it, and the
 * datastore then supplies id. Because it is detachable, an instance read through a persistence
 * manager can still be kept and edited after that manager closes. Implementing Serializable lets
 * it be written with Java serialization.
 */
package com.evsaro.crawler.model;

import com.evsaro.common.datastore.PersistentObject;
import com.evsaro.common.datastore.Text;
import java.io.Serializable;
import java.util.Date;
import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(detachable = "true")
public class Crawler_PluginTable implements PersistentObject, Serializable {

	/**
	 * Fixed so that serialized copies stay readable after the class changes. Altering it makes
	 * previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 24928495712877L;

	/**
	 * The datastore assigns id on insert through an identity column, so a new instance has a null
	 * id until it has been persisted.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	private String name;
	private String filename;
	private String mainclass;
	/**
	 * Mapped to a CLOB column, so path is stored as a character large object rather than as a
	 * length-bounded string column.
	 */
	@Column(jdbcType = "CLOB")
	private String path;
	private String label;
	private String type;
	private String status;
	private Integer sortIndex;
	/**
	 * Each serialized field is stored as one value and left out of the default fetch group, so a
	 * plain load does not read it. Read it while the instance is attached, or add it to the fetch
	 * plan before detaching; otherwise accessing it on a detached copy fails.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private Text properties;
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] platform;
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] libs;
	private Date createDate;

	public Crawler_PluginTable() {
	}

	/**
	 * Returns the generated id as the key, which is null before the row is first stored.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getMainclass() { return mainclass; }
	public void setMainclass(String mainclass) { this.mainclass = mainclass; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Integer getSortIndex() { return sortIndex; }
	public void setSortIndex(Integer sortIndex) { this.sortIndex = sortIndex; }
	public Text getProperties() { return properties; }
	public void setProperties(Text properties) { this.properties = properties; }
	/**
	 * Returns the stored array itself, not a copy. Changing its elements edits this entity without
	 * a field write, so pass a new array to setPlatform to record a change; the same holds for
	 * getLibs.
	 */
	public String[] getPlatform() { return platform; }
	public void setPlatform(String[] platform) { this.platform = platform; }
	public String[] getLibs() { return libs; }
	public void setLibs(String[] libs) { this.libs = libs; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
