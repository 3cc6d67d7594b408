/*
 * Stores and fetches per-jar maps of byte arrays in the PDC namespace of the business's cache
 * service, keyed by buildKey of the jar URL. getCachedJar returns the stored map through an
 * unchecked cast.
 */
package app.crawler;

import java.util.Map;

public final class JarCacheStore extends CacheBase {
	public JarCacheStore(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness.getCacheService());
	}

	public Map<String, byte[]> getCachedJar(String jarUrl) {
		Map<String, byte[]> cacheMap = (Map<String, byte[]>)getKeyValueStore().get(buildKey(jarUrl));
		return cacheMap;
	}

	public void putCachedJar(String jarUrl, Map<String, byte[]> data) {
		getKeyValueStore().put(buildKey(jarUrl), data);
	}

	@Override
	public String namespace() {
		return CacheNamespace.PDC.name();
	}
}
