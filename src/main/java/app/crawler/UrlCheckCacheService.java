package app.crawler;

/**
 * Crawl URLs whose fetch is under way, by URL id.
 */
public final class UrlCheckCacheService extends CacheBase {

	public UrlCheckCacheService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public void markFetching(String urlId) {
		getKeyValueStore().put(buildKey(urlId), Boolean.TRUE);
	}

	@Override
	protected String namespace() {
		return CacheNamespace.UCC.name();
	}
}
