/*
 * Holds CrawlTask2 objects in the key-value store from the business object's cache service, under
 * the CIC namespace. Each method passes the caller's key through buildKey before reading, writing,
 * testing or removing the entry.
 */
package app.crawler;

public final class CrawlDataCache extends CacheBase {

	public CrawlDataCache(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness.getCacheService());
	}

	@Override
	public String namespace() {
		return CacheNamespace.CIC.name();
	}

	public CrawlTask2 getCrawlData(String cacheKey) {
		CrawlTask2 crawlDataForm = (CrawlTask2) getKeyValueStore().get(buildKey(cacheKey));
		return crawlDataForm;
	}

	public boolean hasCrawlData(String key) {
		return getKeyValueStore().containsKey(buildKey(key));
	}

	public void putCrawlData(String cacheKey, CrawlTask2 crawlDataForm) {
		getKeyValueStore().put(buildKey(cacheKey), crawlDataForm);
	}

	public void removeCrawlData(String key) {
		getKeyValueStore().remove(buildKey(key));
	}
}
