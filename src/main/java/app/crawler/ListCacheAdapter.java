/*
 * Backs a ListCache with a CacheService: lists are read and appended as strings under a key, and
 * clearing removes the whole key.
 */
package app.crawler;

import java.util.List;

public class ListCacheAdapter implements ListCache { 
	private CacheService cacheService;
	public ListCacheAdapter(CacheService cacheService){
		this.cacheService = cacheService;
	}
	@Override
	public List<String> getList(final String listKey) {
		return this.cacheService.getStringList(listKey);
	}
	@Override
	public void pushList(final String listKey, final String ...value) {
		this.cacheService.appendStrings(listKey, value);
	}
	@Override
	public void clearList(final String listKey) {
		this.cacheService.remove(listKey);
	}
	@Override
	public boolean containsKey(final Object listKey) {
		// Takes any Object key and uses the service's raw-key check instead of contains.
		return this.cacheService.containsRawKey(listKey);
	}
	
}
