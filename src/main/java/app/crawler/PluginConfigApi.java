package app.crawler;

/**
 * The configurations of the installed plugins.
 */
public interface PluginConfigApi {
	String query();
	Long create(PluginInfo2 pluginConfigVo);
	Long update(PluginInfo2 pluginConfigVo);
	Boolean remove(Long id);
	Boolean isNameExist(Long id, String name);
}
