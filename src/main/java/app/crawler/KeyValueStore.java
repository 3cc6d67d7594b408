package app.crawler;

/**
 * Object values under string keys (CacheAdapter).
 */
public interface KeyValueStore {
	Object get(String key);
	void put(String key, Object obj);
	void putWithExpire(String key, Object obj, int second);
	void remove(String key);
	boolean isCached(String key);
	boolean containsKey(String key);
}
