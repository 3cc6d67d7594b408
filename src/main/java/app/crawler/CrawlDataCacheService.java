/*
 * Keeps a per-key map in the shared cache that counts how often each value has been put. The map
 * is an LRU map capped at MAX_ENTRIES. put reads, bumps and writes the map in a compare-and-set
 * loop and stops retrying once the crawler reports a timeout. containsEntry and removeSiteEntries
 * act on the queue store under the same namespaced key.
 */
package app.crawler;

import java.util.Collections;
import java.util.Map;

public final class CrawlDataCacheService extends CacheBase {
	private static int MAX_ENTRIES = 100000;

	private CrawlerBusiness2 crawlerBusiness;

	public CrawlDataCacheService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
		this.crawlerBusiness = crawlerBusiness;
	}

	@Override
	public String namespace() {
		return CacheNamespace.CDC.name();
	}

	public boolean containsEntry(String key, String value) {
		return getQueueStore().hasField(buildKey(key), value);
	}

	public void removeSiteEntries(Long siteId) {
		getQueueStore().remove(buildKey(siteId.toString()));
	}

	public void put(String key, String value) {
		String cacheKey = buildKey(key);
		boolean isUntouched = true;
		CacheService memcacheService = getCacheService();
		do {
			VersionedValue identifiableValue = memcacheService
					.getVersionedValue(cacheKey);
			Map<String, Integer> cacheMap = (Map<String, Integer>) memcacheService
					.get(cacheKey);
			// A value seen for the first time is stored with 0. A value already stored with 3
			// becomes 4.
			Integer hits = 0;
			if (cacheMap == null) {
				cacheMap = Collections
						.synchronizedMap(new LruMap<String, Integer>(
								MAX_ENTRIES));
			} else if (cacheMap.containsKey(value)) {
				hits = cacheMap.get(value);
				hits++;
			}
			cacheMap.put(value, hits);
			// With no versioned entry the map is put directly, and isUntouched stays true, so the
			// loop ends after one pass.
			if (identifiableValue == null) {
				memcacheService.put(cacheKey, cacheMap);
			} else {
				identifiableValue
						.setUpdateListener(new VersionedValue.UpdateListener() {
							@Override
							public void onUpdate(String cacheKey, Object value) {
								memcacheService.put(cacheKey,
										(Map<String, ?>) value);
							}
						});
				// A failed compare-and-set means another writer changed the entry; the loop
				// rereads it and tries again.
				isUntouched = memcacheService.compareAndSet(cacheKey,
						identifiableValue, cacheMap);
			}
		} while (!isUntouched && !shouldAbort());
		// Reached only when retries stopped because of a timeout; the update is dropped and
		// logged.
		if (!isUntouched) {
			LoggerFacade
					.error("Concurrent modification exception in CrawlDataCacheService.put(String key, String value)");
		}
	}

	public boolean shouldAbort() {
		return crawlerBusiness.isTimeout();
	}

}
