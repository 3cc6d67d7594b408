/*
 * Stores and reads single fields of a keyed hash in the cache service that CrawlerBusiness2
 * provides, with each map key passed through buildKey under the CDLC namespace.
 */
package app.crawler;

public final class CdlcMapStore extends CacheBase {

	public CdlcMapStore(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	@Override
	public String namespace() {
		return CacheNamespace.CDLC.name();
	}

	public void setField(String mapKey, String field, Object value) {
		getQueueStore().put(buildKey(mapKey), field, value);
	}

	public Object getField(String mapKey, String field) {
		return getQueueStore().get(buildKey(mapKey), field);
	}
}
