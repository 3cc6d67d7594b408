/*
 * Stores CrawlNoticeBean values in the shared key-value store under the CAC namespace. Every
 * method runs the caller's key through buildKey, so put, get, has and remove called with one key
 * all address the same entry.
 */
package app.crawler;

public final class CrawlAlertCache extends CacheBase {

	public CrawlAlertCache(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness.getCacheService());
	}

	public CrawlNoticeBean getAlert(String key) {
		Object obj = getKeyValueStore().get(buildKey(key));
		return (CrawlNoticeBean) obj;
	}

	public void putAlert(String key, CrawlNoticeBean crawlAlertBo) {
		getKeyValueStore().put(buildKey(key), crawlAlertBo);
	}

	public boolean hasAlert(String key) {
		return getKeyValueStore().containsKey(buildKey(key));
	}

	public void removeAlert(String key) {
		getKeyValueStore().remove(buildKey(key));
	}

	@Override
	public String namespace() {
		return CacheNamespace.CAC.name();
	}
}
