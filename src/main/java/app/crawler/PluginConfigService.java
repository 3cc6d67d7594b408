/*
 * Declares storage of plugin configurations: saving from a view object or a table row, updating,
 * deleting, listing, fetching one, and name-clash checks.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_PluginConfigTable;
import java.util.List;

public interface PluginConfigService {
	boolean isNameTaken(Long id, String name);
	Long saveConfig(PluginInfo2 pluginConfigVo);
	Long savePluginConfig(Crawler_PluginConfigTable pluginConfigTable);
	boolean deletePluginConfig(Long id);
	Long update(Crawler_PluginConfigTable newPluginConfigTable);
	List<Crawler_PluginConfigTable> listPluginConfigs();
	Crawler_PluginConfigTable getPluginConfig(Long id);
	Long getConfigId();
}
