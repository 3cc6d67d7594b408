/*
 * Keeps one CacheService and builds six store views over it in the constructor, each returned by
 * its own getter. Subclasses supply namespace(), which buildKey puts in front of every key. Keys
 * of subclasses stay apart as long as their namespaces differ.
 */
package app.crawler;

public abstract class CacheBase {
  
  private CacheApi objectStore;
  private KeyValueStore keyValueStore;
  private CounterStore counterStore;
  private ListCache sequenceStore;
  private ExpiryStore expiryStore;
  private CacheOperations queueStore;
  
  private CacheService cacheService;
  
  /**
   * Every view is built from the same service passed in here, and the service is not checked for
   * null.
   */
  public CacheBase(CacheService cacheService){
    this.cacheService = cacheService;
    objectStore = new CacheAdapter3(cacheService);
    keyValueStore = new CacheAdapter(cacheService);
    counterStore = new KeyValueCacheAdapter(cacheService);
    sequenceStore = new ListCacheAdapter(cacheService);
    expiryStore = new ListCacheAdapter2(cacheService);
    queueStore = new CacheAdapter2(cacheService);
  }

  public CacheService getCacheService() {
    return cacheService;
  }

  public CacheApi getObjectStore() {
    return objectStore;
  }

  public KeyValueStore getKeyValueStore() {
    return keyValueStore;
  }

  public CounterStore getCounterStore() {
    return counterStore;
  }

  public ListCache getSequenceStore() {
    return sequenceStore;
  }

  public ExpiryStore getExpiryStore() {
    return expiryStore;
  }

  public CacheOperations getQueueStore() {
    return queueStore;
  }
  
  protected abstract String namespace();
  
  /**
   * The key is joined with string concatenation, so a null key becomes the text "null". For
   * example, namespace "LBSS" with key 12 gives "LBSS>12".
   */
  public String buildKey(Object key){
    return namespace()+">"+key; 
  }
  
  public String getNamespace(){
    return namespace();
  }

}
