/*
 * Keeps per-crawl Object[] entries in the queue store, keyed by id, under the CUC cache region.
 * clearExpiredCache reads the whole map and removes each entry whose first element is an older
 * start time.
 */
package app.crawler;

import java.util.Map;

public final class CrawlerCacheRepository extends CacheBase {
    public CrawlerCacheRepository(CrawlerBusiness2 crawlerBussiness){
        super(crawlerBussiness.getCacheService());
    }
    
    @SuppressWarnings("unchecked")
    public Map<String, Object[]> getAllCache(){
        // Yields null when nothing has been stored, which clearExpiredCache checks before
        // iterating.
        Object obj = getQueueStore().get(getNamespace());
        Map<String, Object[]> cacheMap = (Map<String, Object[]>)obj;
        return cacheMap;
    }
    
    public void removeCache(String id){
        getQueueStore().remove(getNamespace(), id);
    }

    /**
     * Drops the entries of crawls started over a day ago (value[0] is the start time).
     */
    public void clearExpiredCache() {
        Map<String, Object[]> cacheMap = getAllCache();
        if (cacheMap == null) {
            return;
        }
        // The cutoff is now minus 86,400,000 ms. The L suffix keeps the product in long
        // arithmetic.
        long expired = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        for (Map.Entry<String, Object[]> entry : cacheMap.entrySet()) {
            // value[0] must be a Long, or the cast throws ClassCastException. A null first element
            // fails when it is unboxed.
            if ((Long) entry.getValue()[0] < expired) {
                removeCache(entry.getKey());
            }
        }
    }

    public void putCache(String id, Object[] value){
        getQueueStore().put(getNamespace(), id, value);
    }

    @Override
    public String namespace() {
        return CacheRegion.CUC.name();
    }
}
