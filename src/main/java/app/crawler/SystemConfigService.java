/*
 * Stores, reads and removes system config values by name, singly, as a whole map or as config
 * table rows.
 */
package app.crawler;

import com.evsaro.common.jdo.model.SystemConfigTable;
import java.util.Map;

public interface SystemConfigService {
	void insert(SystemConfigTable systemConfigTable);
	void update(SystemConfigTable systemConfigTable);
	void saveConfig(Map<String, String> configMap);
	void saveValue(String name, String value);
	void remove(String name);
	String getConfigValue(String name);
	Map<String, String> getAllConfig();
}
