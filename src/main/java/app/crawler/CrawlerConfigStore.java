/*
 * Stores string values in the cache service by key. Each of get, put, contains and remove passes
 * the key through buildKey before it reaches the counter store, so all four always address the
 * same derived key. namespace is overridden to return the TC name.
 */
package app.crawler;

public final class CrawlerConfigStore extends CacheBase {

  public CrawlerConfigStore(CrawlerBusiness2 crawlerBussiness) {
    super(crawlerBussiness.getCacheService());
  }

  public String get(String key) {
	  String obj = getCounterStore().get(buildKey(key));
    return obj;
  }

  public void put(String key, String value) {
    getCounterStore().put(buildKey(key), value);
  }

  public boolean contains(String key) {
    return getCounterStore().containsKey(buildKey(key));
  }

  public void remove(String key) {
    getCounterStore().remove(buildKey(key));
  }

  @Override
  public String namespace() {
    return CacheNamespace.TC.name();
  }
}
