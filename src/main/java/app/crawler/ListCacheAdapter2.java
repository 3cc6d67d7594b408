/*
 * Adapts CacheService's object-list calls to ExpiryStore: each method hands its key straight to
 * one CacheService method, so a key here names a list of objects rather than a single value.
 */
package app.crawler;

import java.util.List;

/**
 * ExpiryStore over the object-list operations of a CacheService.
 */
public class ListCacheAdapter2 implements ExpiryStore {
	private CacheService cacheService;

	public ListCacheAdapter2(CacheService cacheService) {
		this.cacheService = cacheService;
	}

	@Override
	public Object get(String key) {
		return cacheService.getObjectList(key);
	}

	@Override
	public void put(String key, Object value) {
		// A single-value put goes to appendObjects, while the List overload below goes to
		// addAllObjects.
		cacheService.appendObjects(key, value);
	}

	@Override
	public void put(String key, List<Object> values) {
		cacheService.addAllObjects(key, values);
	}

	@Override
	public void remove(String key) {
		cacheService.removeObject(key);
	}

	@Override
	public boolean containsKey(String key) {
		return cacheService.containsRawKey(key);
	}
}
