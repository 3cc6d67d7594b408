/*
 * Stores EmailNoticeBo objects in the cache service's key-value store under the ENC namespace.
 * get, put, the existence check and remove all pass the caller's key through buildKey.
 */
package app.crawler;

public final class EncryptedTableCache extends CacheBase {
    public EncryptedTableCache(CrawlerBusiness2 business) {
        super(business.getCacheService());
    }

    @Override
    public String namespace() {
        return CacheNamespace.ENC.name();
    }

    public EmailNoticeBo get(String key) {
        Object value = getKeyValueStore().get(buildKey(key));
        // If an object of another type is stored under the same built key, this cast throws
        // ClassCastException.
        return (EmailNoticeBo) value;
    }

    public void put(String key, EmailNoticeBo table) {
        getKeyValueStore().put(buildKey(key), table);
    }

    public boolean hasNoticeTable(String key) {
        return getKeyValueStore().containsKey(buildKey(key));
    }

    public void remove(String key) {
        getKeyValueStore().remove(buildKey(key));
    }
}
