/*
 * Serializable bean holding one plugin's record id, name, URL, properties string and plugin id,
 * set either through the five-argument constructor or the setters.
 */
package app.crawler;

import java.io.Serializable;

/**
 * 插件信息
 */
public class PluginInfo2 implements Serializable {

	/**
	 * Fixed serialization identifier; changing it breaks deserializing instances written earlier.
	 */
	private static final long serialVersionUID = -8966848510301350987L;

	/**
	 * 插件记录id
	 */
	private Long recordId;
	
	/**
	 * 插件名字
	 */
	private String name;
	
	/**
	 * 插件的url
	 */
	private String pluginUrl;

	/**
	 * 插件参数
	 */
	private String properties;
	
	/**
	 * 插件id
	 */
	private Long pluginId;
	
	/**
	 * Leaves every field null.
	 */
	public PluginInfo2() {}
	
	/**
	 * The first argument, id, is stored as recordId, which is separate from the last argument
	 * pluginId.
	 */
	public PluginInfo2(Long id,String name, String pluginUrl, String properties, Long pluginId) {
		this.recordId = id;
		this.name = name;
		this.pluginUrl = pluginUrl;
		this.properties = properties;
		this.pluginId = pluginId;
	}
	
	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long id) {
		this.recordId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPluginUrl() {
		return pluginUrl;
	}

	public void setPluginUrl(String pluginUrl) {
		this.pluginUrl = pluginUrl;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public Long getPluginId() {
		return pluginId;
	}

	public void setPluginId(Long pluginId) {
		this.pluginId = pluginId;
	}
	
}
