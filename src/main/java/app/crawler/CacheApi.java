/*
 * Declares three families of cache maps: maps of type T under string keys, whose string fields can
 * be read, written, tested and removed; maps keyed by any object, with object fields; and maps of
 * object fields under string keys. The key-level calls act on a whole map at once, while the field
 * calls touch one entry inside it.
 */
package app.crawler;

import java.util.Map;

/**
 * Maps of string fields under string keys, plus the object-keyed and typed maps (CacheAdapter3).
 */
public interface CacheApi<T> {
	T getMap(String key);
	void putMap(String key, T value);
	void putMapExpiring(String key, T obj, int expire);
	void removeKey(String key);
	boolean hasKey(String key);
	T fetchMap(String mapKey);
	String getField(String mapKey, String type);
	void putMapData(String mapKey, T data);
	void putField(String mapKey, String type, String value);
	boolean hasField(String mapKey, String field);
	boolean containsField(String mapKey, String type);
	boolean hasMap(String key);
	void removeField(String mapKey, String field);
	Map<Object, Object> getObjectMap(Object mapKey);
	Object getObjectField(Object mapKey, Object field);
	void putObjectMap(Object mapKey, Map<Object, Object> data);
	void putObjectField(Object mapKey, Object field, Object value);
	Map<String, Object> getTypedMap(String mapKey);
	Object getTypedField(String mapKey, String field);
	void putTypedMap(String mapKey, Map<String, Object> data);
	void putTypedField(String mapKey, String field, Object value);
}
