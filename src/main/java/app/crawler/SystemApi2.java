/*
 * System operations: timezone and language, saving and querying config, cache clearing, clearing a
 * site's tables, and system info.
 */
package app.crawler;

import java.util.Map;

public interface SystemApi2 {
	void setTimezoneAndLanguage(String timezone, String language);
	void saveConfig(Map<String, String> configMap);
	String queryConfig();
	void clearCache();
	void clearData(Long siteId, String[] tables);
	String getInfo();
}
