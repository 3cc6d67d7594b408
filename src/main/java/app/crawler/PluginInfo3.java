package app.crawler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A plugin as a crawl task or rule carries it: its jar, main class, libraries and properties.
 */
public class PluginInfo3 implements Serializable {

	private static final long serialVersionUID = -2371530046325108861L;

	private Long id;
	private String name;
	private String mainClass;
	private String pluginUrl;
	private Map<String, String> properties;
	private String[] pluginLibs;

	/**
	 * Copies the properties map and the library array, so the copy can be changed on its own.
	 */
	public PluginInfo3 copy() {
		PluginInfo3 copy = new PluginInfo3();
		copy.id = id;
		copy.name = name;
		copy.mainClass = mainClass;
		copy.pluginUrl = pluginUrl;
		copy.properties = properties == null ? null : new HashMap<String, String>(properties);
		copy.pluginLibs = pluginLibs == null ? null : pluginLibs.clone();
		return copy;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getMainClass() { return mainClass; }
	public void setMainClass(String mainClass) { this.mainClass = mainClass; }
	public String getPluginUrl() { return pluginUrl; }
	public void setPluginUrl(String pluginUrl) { this.pluginUrl = pluginUrl; }
	public Map<String, String> getProperties() { return properties; }
	public void setProperties(Map<String, String> properties) { this.properties = properties; }
	public String[] getPluginLibs() { return pluginLibs; }
	public void setPluginLibs(String[] pluginLibs) { this.pluginLibs = pluginLibs; }
}
