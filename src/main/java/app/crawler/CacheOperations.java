/*
 * Declares a cache of maps of type T under string keys with single-field reads and writes. The two
 * field-removal calls take string or byte-array names and return a Long.
 */
package app.crawler;

/**
 * Maps of fields under string keys (CacheAdapter2).
 */
public interface CacheOperations<T> {
	T get(String key);
	void putMap(String key, T obj);
	void putMapExpire(String key, T obj, int second);
	void remove(String key);
	boolean hasKey(String key);
	Object get(String mapKey, String field);
	void put(String mapKey, String field, Object value);
	boolean hasField(String mapKey, String field);
	boolean keyExists(String key);
	Long deleteFields(byte[] mapKey, byte[]... fields);
	Long remove(String mapKey, String... fields);
}
