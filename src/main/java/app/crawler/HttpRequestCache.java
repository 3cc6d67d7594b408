/*
 * Caches HttpRequest objects in a key-value store taken from the crawler's cache service; each
 * method maps the caller's key through buildKey before reading or writing.
 */
package app.crawler;

public final class HttpRequestCache extends CacheBase {

	public HttpRequestCache(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public HttpRequest getRequest(String key) {
		Object cached = getKeyValueStore().get(buildKey(key));
		// A stored value of any other type throws ClassCastException here.
		HttpRequest httpRequest = (HttpRequest) cached;
		return httpRequest;
	}

	public void putRequest(String key, HttpRequest value) {
		getKeyValueStore().put(buildKey(key), value);
	}

	public boolean containsRequest(String key) {
		return getKeyValueStore().containsKey(buildKey(key));
	}

	public void removeRequest(String key) {
		getKeyValueStore().remove(buildKey(key));
	}

	@Override
	public String namespace() {
		return CacheRegion.HRC.name();
	}
}
