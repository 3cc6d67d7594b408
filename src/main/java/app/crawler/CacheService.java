package app.crawler;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The cache the crawler keeps its shared state in: MemoryCache in one JVM, RedisCache across nodes.
 */
public interface CacheService {
	boolean contains(String key);
	Object get(String key);
	void put(String key, Object value);
	void putWithTimeout(String key, Object value, int time);
	long remove(String key);
	long size();
	byte[] getBytes(String key);
	void putBytes(String key, byte[] data);
	Date getCacheResetDate();
	int getHitCount();
	int getEvictionCount();
	String getString(String key);
	void putString(String key, String value);
	Map<String, String> getMap(String mapKey);
	String getMapValue(String mapKey, String field);
	void putMap(String mapKey, Map<String, String> data);
	void putMapWithTimeout(String mapKey, Map<String, String> data, int time);
	void putMapValue(String mapKey, String field, String value);
	boolean containsMapValue(String mapKey, String field);
	void appendStrings(String listKey, String... values);
	List<String> getStringList(String listKey);
	boolean containsRawKey(Object key);
	void appendObjects(Object listKey, Object... values);
	void addAllObjects(Object listKey, List<Object> values);
	List<Object> getObjectList(Object listKey);
	long removeObject(Object listKey);
	Map<Object, Object> getRawMap(Object mapKey);
	Object getRawMapValue(Object mapKey, Object field);
	void putRawMap(Object mapKey, Map<Object, Object> data);
	void putRawMapValue(Object mapKey, Object field, Object value);
	void removeMapValue(String mapKey, String field);
	void putStringWithExpiry(String key, String value, int exp);
	Map<String, Object> getMapObject(String mapKey);
	Object getMapObjectValue(String mapKey, String field);
	void putMapObject(String mapKey, Map<String, Object> data);
	void putMapObjectWithTimeout(String mapKey, Map<String, Object> data, int time);
	void putMapObjectValue(String mapKey, String field, Object value);
	boolean containsMapObjectValue(String mapKey, String field);
	VersionedValue getVersionedValue(String key);
	boolean compareAndSet(String key, VersionedValue versionedValue, Object value);
	Long removeByteMapFields(byte[] mapKey, byte[]... fields);
	Long removeMapFields(String mapKey, String... fields);
	void shutdown();
}
