/*
 * Describes a plugin in a JDO-persistent record: a separate plugin number, name, URL, type, main
 * class name, file name, label, sort position, serialized properties and a list of library names.
 * properties and pluginLibs are serialized into single columns and left out of the default fetch
 * group, so a detached copy has them only if they were loaded first. The partial constructor sets
 * eight fields and leaves pluginId, filename, label, sortIndex and pluginLibs null.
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
public class Crawler_PluginConfigTable implements PersistentObject, Serializable {

	/**
	 * Fixed so that serialized instances stay readable after recompiling with a compatible layout.
	 */
	private static final long serialVersionUID = 13118755106999L;

	/**
	 * The datastore generates this row id on insert, and it is null before then.
	 */
	@PrimaryKey @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Long id;
	/**
	 * Distinct from id: it is not generated and is set only through setPluginId, so the two
	 * numbers can differ.
	 */
	private Long pluginId;
	private String name;
	@Column(jdbcType = "CLOB")
	private String pluginUrl;
	private String type;
	private String mainclass;
	private String filename;
	private String label;
	private Integer sortIndex;
	/**
	 * Serialized and not fetched by default, so it must be loaded while attached to be read from a
	 * detached copy.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private Text properties;
	/**
	 * The whole array is stored as one serialized value. The getter and setter pass the same array
	 * reference through without copying it.
	 */
	@Persistent(serialized = "true", defaultFetchGroup = "false")
	private String[] pluginLibs;
	private Date createDate;
	private Date updateDate;

	public Crawler_PluginConfigTable() {
	}

	/**
	 * Sets id, name, pluginUrl, type, mainclass, properties and both dates. Every other field
	 * keeps its null default until its setter is called.
	 */
	public Crawler_PluginConfigTable(Long id, String name, String pluginUrl, String type, String mainclass, Text properties, Date createDate, Date updateDate) {
		this.id = id;
		this.name = name;
		this.pluginUrl = pluginUrl;
		this.type = type;
		this.mainclass = mainclass;
		this.properties = properties;
		this.createDate = createDate;
		this.updateDate = updateDate;
	}

	/**
	 * Exposes the generated row id, not pluginId, as the PersistentObject key.
	 */
	public Object primaryKey() { return id; }
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getPluginId() { return pluginId; }
	public void setPluginId(Long pluginId) { this.pluginId = pluginId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPluginUrl() { return pluginUrl; }
	public void setPluginUrl(String pluginUrl) { this.pluginUrl = pluginUrl; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getMainclass() { return mainclass; }
	public void setMainclass(String mainclass) { this.mainclass = mainclass; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public Integer getSortIndex() { return sortIndex; }
	public void setSortIndex(Integer sortIndex) { this.sortIndex = sortIndex; }
	public Text getProperties() { return properties; }
	public void setProperties(Text properties) { this.properties = properties; }
	public String[] getPluginLibs() { return pluginLibs; }
	public void setPluginLibs(String[] pluginLibs) { this.pluginLibs = pluginLibs; }
	public Date getCreateDate() { return createDate; }
	public void setCreateDate(Date createDate) { this.createDate = createDate; }
	public Date getUpdateDate() { return updateDate; }
	public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }
}
