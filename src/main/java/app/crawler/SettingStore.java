/*
 * Keeps string settings in the cache service under the JRLMC namespace; every key passes through
 * buildKey first, so get, set, has and remove address the same entries.
 */
package app.crawler;

/**
 * 设置存储
 *
 */
public final class SettingStore extends CacheBase {

	public SettingStore(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness.getCacheService());
	}

	public String getSetting(String key) {
		String obj = getCounterStore().get(buildKey(key));
		return obj;
	}

	public void setSetting(String key, String value) {
		getCounterStore().put(buildKey(key), value);
	}

	public boolean hasSetting(String key) {
		return getCounterStore().containsKey(buildKey(key));
	}

	public void removeSetting(String key) {
		getCounterStore().remove(buildKey(key));
	}

	@Override
	public String namespace() {
		return CacheNamespace.JRLMC.name();
	}
}
