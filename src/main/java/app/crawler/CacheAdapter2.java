/*
 * Adapts a cache service to the map-valued cache interface: whole maps are read, stored
 * (optionally with a timeout in seconds) and removed by key, while single fields inside a stored
 * map are read, written, tested and deleted by map key and field name. The adapter holds no state
 * of its own beyond the service reference.
 */
package app.crawler;

import java.util.Map;

/**
 * Exposes CacheService through CacheOperations over string-keyed maps; each call hands its
 * arguments straight to the service and returns its result.
 */
public class CacheAdapter2 implements CacheOperations<Map<String, Object>> {
	
	/**
	 * Set only by the constructor; every method delegates to it.
	 */
	private CacheService service;
	public CacheAdapter2(CacheService cacheService){
		this.service = cacheService;
	}
	
	@Override
	public Map<String, Object> get(String key) {
		return service.getMapObject(key);
	}

	@Override
	public void putMap(String key, Map<String, Object> obj) {
		service.putMapObject(key, obj);
	}

	@Override
	public void putMapExpire(String key, Map<String, Object> obj, int second) {
		service.putMapObjectWithTimeout(key, obj, second);
	}

	@Override
	public void remove(String key) {
		service.remove(key);
	}

	@Override
	public boolean hasKey(String key) {
		// hasKey and keyExists both answer from service.contains, so they agree for any key.
		if (service.contains(key)) {
			return true;
		}
		return false;
	}

	@Override
	public Object get(String mapKey, String field) {
		return service.getMapObjectValue(mapKey, field);
	}
	
	@Override
	public void put(String mapKey, String field, Object value) {
		service.putMapObjectValue(mapKey, field, value);
	}

	@Override
	public boolean hasField(String mapKey, String field) {
		return service.containsMapObjectValue(mapKey, field);
	}
	
	@Override
	public boolean keyExists(String key) {
		return service.contains(key);
	}
	
	@Override
	public Long deleteFields(byte[] mapKey, byte[]... fields) {
		return service.removeByteMapFields(mapKey, fields);
	}
	
	@Override
    public Long remove(String mapKey, String... fields) {
    	return service.removeMapFields(mapKey, fields);
    }
}
