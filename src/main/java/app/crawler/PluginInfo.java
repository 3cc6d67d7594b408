/*
 * Serializable bean describing a shipped plugin before it is installed. Each field is read and
 * written through plain accessors, except depend, which can be set but has no getter.
 */
package app.crawler;

import java.io.Serializable;

/**
 * A plugin shipped under /plugin/<dir>/ as its config.xml describes it, before it is installed.
 */
public class PluginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String path;
	private String fileName;
	private String name;
	private String type;
	private String label;
	/**
	 * Boxed, so an order that was never set is null, not 0.
	 */
	private Integer order;
	private String[] platform;
	private String depend;

	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public Integer getOrder() { return order; }
	public void setOrder(Integer order) { this.order = order; }
	public String[] getPlatform() { return platform; }
	/**
	 * Keeps the given array itself, so changing that array afterwards changes this object.
	 */
	public void setPlatform(String[] platform) { this.platform = platform; }
	public void setDepend(String depend) { this.depend = depend; }
}
