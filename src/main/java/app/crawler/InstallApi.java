/*
 * Setup and system maintenance calls: system info, update checks, locale, config saving, jar
 * versions and file digests.
 */
package app.crawler;

import java.util.Map;

public interface InstallApi {
	Map<String, String> getSystemInfo();
	Map<String, String> checkUpdate(Map<String, String> configMap);
	void setLocale(String timezone, String language);
	boolean removeOwner(String username);
	Map<String, String> saveConfig(Map<String, String> configMap);
	String getJarVersion(String fileName);
	String fileMd5(String fileName);
}
