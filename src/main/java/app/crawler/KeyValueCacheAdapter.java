/*
 * Exposes a CacheService as a CounterStore of string values: the Object-typed get2 and put
 * overloads route to the string calls getString, putString and putStringWithExpiry.
 */
package app.crawler;

public class KeyValueCacheAdapter implements CounterStore { 
	private CacheService cacheService;
	public KeyValueCacheAdapter(CacheService cacheService){
		this.cacheService = cacheService;
	}
	public String get(final String key) {
		return this.cacheService.getString(key);
	}

	public void put(final String key, final String value) {
		this.cacheService.putString(key, value);
	}

	/**
	 * The second argument is handed to the service unchanged as the expiry.
	 */
	public void putWithExpire(final String key, final String value, final int second) {
		this.cacheService.putStringWithExpiry(key, value, second);
	}

	@Override
	public void remove(final String key) {
		this.cacheService.remove(key);
	}

	@Override
	public boolean hasKey(final String key) {
		// Gives the same answer as containsKey, since both ask contains.
		if(this.cacheService.contains(key))
			return true;
		return false;
	}

	@Override
	public boolean containsKey(String key) {
		return this.cacheService.contains(key);
	}

	@Override
	public Object get2(String key) {
		
		return get(key);
	}

	@Override
	public void put(String key, Object value, int second) {
		// The cast means any value that is not a String throws ClassCastException before anything
		// is stored.
		putWithExpire(key, (String)value, second);
		
	}

	@Override
	public void put(String key, Object value) {
		 put(key, (String)value);
		
	}
	
	
	
}
