/*
 * Stores string values in the counter store under the CSC namespace. Every method passes the
 * caller's key through buildKey before touching the store, so callers use plain keys.
 */
package app.crawler;

public final class CscCache extends CacheBase {
    
    public CscCache(CrawlerBusiness2 crawlerBussiness) {
        super(crawlerBussiness.getCacheService());
    }
    
    public String getValue(String key) {
        String obj = getCounterStore().get(buildKey(key));
        return obj;
    }
    
    @SuppressWarnings("deprecation")
    public void putValue(String key, String value) {
        getCounterStore().put(buildKey(key), value);
    }
    
    public boolean hasValue(String key) {
        return getCounterStore().hasKey(buildKey(key));
    }
    
    public void removeValue(String key) {
        getCounterStore().remove(buildKey(key));
    }
    
    @Override
    public String namespace() {
        // This enum name is the namespace the cache reports for itself.
        return CacheNamespace.CSC.name();
    }
}
