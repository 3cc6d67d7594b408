/*
 * Keeps each interface URL as a string in the counter store. Every method builds its key through
 * buildKey in the HIC namespace.
 */
package app.crawler;

/**
 * The URL of each HTTP interface, by interface id.
 */
public final class HttpInterCacheService extends CacheBase {

	public HttpInterCacheService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public String get(String id) {
		return getCounterStore().get(buildKey(id));
	}

	public void put(String id, String url) {
		getCounterStore().put(buildKey(id), url);
	}

	public boolean exists(String id) {
		return getCounterStore().containsKey(buildKey(id));
	}

	public void remove(String id) {
		getCounterStore().remove(buildKey(id));
	}

	@Override
	protected String namespace() {
		return CacheNamespace.HIC.name();
	}
}
