package app.crawler;

/**
 * Fetched pages kept for the next part of a crawl that continues in a new message.
 */
public final class HtmlCacheService extends CacheBase {

	public HtmlCacheService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public HttpResult get(String cacheKey) {
		return (HttpResult) getKeyValueStore().get(buildKey(cacheKey));
	}

	public void put(String cacheKey, HttpResult response) {
		getKeyValueStore().put(buildKey(cacheKey), response);
	}

	@Override
	protected String namespace() {
		return CacheNamespace.HTC.name();
	}
}
