/*
 * Caches PluginInfo3 objects in the business's key-value store, under keys that buildKey makes
 * from the plugin id; namespace() supplies the name of PBC to the base class.
 */
package app.crawler;

/**
 * Built plugin descriptions, by plugin id.
 */
public final class PluginBoCacheService extends CacheBase {

	public PluginBoCacheService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public boolean containsKey(Long pluginId) {
		return getKeyValueStore().containsKey(buildKey(pluginId));
	}

	public PluginInfo3 get(Long pluginId) {
		// A value of another type stored under the same key would throw ClassCastException here.
		return (PluginInfo3) getKeyValueStore().get(buildKey(pluginId));
	}

	public void put(Long pluginId, PluginInfo3 pluginBo) {
		getKeyValueStore().put(buildKey(pluginId), pluginBo);
	}

	public void remove(Long pluginId) {
		getKeyValueStore().remove(buildKey(pluginId));
	}

	@Override
	protected String namespace() {
		return CacheNamespace.PBC.name();
	}
}
