/*
 * Declares plugin install checks, installation, manager setup and JSON listings.
 */
package app.crawler;

public interface PluginAdmin {
	boolean isPluginInstalled(Long id);
	void initPluginManager();
	String listPluginTablesJson();
	boolean installPlugin(String[] plugins);
	String listPluginInfoJson();
}
