/*
 * Each override locks on the map itself, so single gets, puts, removes, lookups and size calls
 * from many threads do not interleave.
 */
package app.crawler;

import java.util.HashMap;

/**
 * The MemoryCache store: a HashMap (null values allowed) whose operations are synchronized.
 */
public class CacheStoreMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public CacheStoreMap(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * HashMap methods not overridden here, such as putAll, computeIfAbsent or iteration over
	 * keySet, take no lock.
	 */
	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized V remove(Object key) {
		return super.remove(key);
	}

	@Override
	public synchronized boolean remove(Object key, Object value) {
		return super.remove(key, value);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}
}
