/*
 * Declares plugin records: creating one from its parts, fetching and listing table rows, name and
 * install checks, the built PluginInfo3 for an id, the list of shipped plugins and the default
 * plugin id.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_PluginTable;
import java.util.List;

public interface PluginService {
	boolean existsByName(Long id, String name);
	Crawler_PluginTable createPlugin(String path, String filename, String mainclass, String name, String type, String properties, String[] platform, String[] libs, String label, Integer order);
	Crawler_PluginTable getPlugin(Long id);
	List<Crawler_PluginTable> listPluginTables();
	boolean isPluginInstalled(Long id);
	PluginInfo3 getPluginInfo(Long pluginId);
	List<PluginInfo> listPluginInfos();
	Long getDefaultPluginId();
}
