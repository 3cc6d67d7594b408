/*
 * Stores one int per site id in the SSI cache namespace. readStartIndex returns 0 when nothing is
 * stored, so a site with no saved index starts from the beginning.
 */
package app.crawler;

/**
 * Where a site's crawl-URL paging resumes (SiteCrawlHandler).
 */
public final class SiteStartIndexStore extends CacheBase {

	public SiteStartIndexStore(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public int readStartIndex(Long siteId) {
		Object index = getKeyValueStore().get(buildKey(siteId));
		return index == null ? 0 : (Integer) index;
	}

	public void saveStartIndex(Long siteId, int startIndex) {
		getKeyValueStore().put(buildKey(siteId), startIndex);
	}

	@Override
	protected String namespace() {
		return CacheNamespace.SSI.name();
	}
}
