package app.crawler;

/**
 * Labels a plugin carries in config.xml and in its tables; javascript marks the URL-fetch plugin
 * that runs a page's scripts.
 */
public enum PluginLabel {
	javascript
}
