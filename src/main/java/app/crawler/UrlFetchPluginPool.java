package app.crawler;

/**
 * Pool of loaded plugin instances of one plugin jar.
 */
public interface UrlFetchPluginPool<T> {

	void init(String jarUrl, String[] pluginLibs, String mainClass);

	T borrow();

	void release(T plugin);

	void shutdown();
}
