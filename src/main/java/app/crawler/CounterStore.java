/*
 * Declares get, put and remove over string keys, with an object variant and a timed put that takes
 * its lifetime in seconds.
 */
package app.crawler;

/**
 * String values under string keys (KeyValueCacheAdapter).
 */
public interface CounterStore {
	String get(String key);
	void put(String key, String value);
	void remove(String key);
	boolean hasKey(String key);
	boolean containsKey(String key);
	Object get2(String key);
	void put(String key, Object value, int second);
	void put(String key, Object value);
}
