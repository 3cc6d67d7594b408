package app.crawler;

import java.util.List;

/**
 * Object lists under string keys (ListCacheAdapter2).
 */
public interface ExpiryStore {
	Object get(String key);
	void put(String key, Object value);
	void put(String key, List<Object> values);
	void remove(String key);
	boolean containsKey(String key);
}
