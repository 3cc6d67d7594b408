/*
 * Implements the CacheApi contract for string-valued maps by forwarding every call unchanged to
 * the CacheService it is given, adding no caching or logic of its own. The methods fall into three
 * groups: maps of string to string, raw maps keyed and valued by Object, and maps from string to
 * Object. Several pairs resolve to the same service call, so getMap and fetchMap, putMap and
 * putMapData, hasField and containsField, and hasKey and hasMap behave identically.
 */
package app.crawler;

import java.util.Map;

public class CacheAdapter3 implements CacheApi<Map<String, String>> {

	/**
	 * The only state, set once in the constructor; a null service makes every method throw
	 * NullPointerException when called.
	 */
	private CacheService cacheService;
	
	public CacheAdapter3(CacheService cacheService) {
		this.cacheService = cacheService;
	}
	
	@Override
	public Map<String, String> getMap(String key) {
		return cacheService.getMap(key);
	}

	@Override
	public void putMap(String key, Map<String, String> value) {
		cacheService.putMap(key, value);
	}

	@Override
	public void putMapExpiring(String key, Map<String, String> obj, int expire) {
		// The expire value is passed through as is, so its unit and meaning are decided by
		// CacheService.putMapWithTimeout.
		cacheService.putMapWithTimeout(key, obj, expire);
	}

	@Override
	public void removeKey(String key) {
		cacheService.remove(key);
	}

	@Override
	public boolean hasKey(String key) {
		// Yields exactly the result of contains, the same check hasMap makes.
		if(cacheService.contains(key)){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public Map<String, String> fetchMap(String mapKey) {
		return this.cacheService.getMap(mapKey);
	}

	@Override
	public String getField(String mapKey, String type) {
		return cacheService.getMapValue(mapKey, type);
	}

	@Override
	public void putMapData(String mapKey, Map<String, String> data) {
		cacheService.putMap(mapKey, data);
	}

	@Override
	public void putField(String mapKey, String type, String value) {
		cacheService.putMapValue(mapKey, type, value);
	}

	@Override
	public boolean hasField(String mapKey, String field) {
		return cacheService.containsMapValue(mapKey, field);
	}

	@Override
	public boolean containsField(String mapKey, String type) {
		return cacheService.containsMapValue(mapKey, type);
	}

	@Override
	public boolean hasMap(String key) {
		return cacheService.contains(key);
	}

	@Override
	public void removeField(String mapKey, String field) {
		cacheService.removeMapValue(mapKey, field);
	}

	@Override
	public Map<Object, Object> getObjectMap(Object mapKey) {
		// The raw variants accept Object keys and fields, so no string conversion happens here.
		return cacheService.getRawMap(mapKey);
	}

	@Override
	public Object getObjectField(Object mapKey, Object field) {
		return cacheService.getRawMapValue(mapKey, field);
	}

	@Override
	public void putObjectMap(Object mapKey, Map<Object, Object> data) {
		cacheService.putRawMap(mapKey, data);
	}

	@Override
	public void putObjectField(Object mapKey, Object field, Object value) {
		cacheService.putRawMapValue(mapKey, field, value);
	}

	@Override
	public Map<String, Object> getTypedMap(String mapKey) {
		// Values come back as Object, so callers must cast to the type they stored.
		return cacheService.getMapObject(mapKey);
	}

	@Override
	public Object getTypedField(String mapKey, String field) {
		return cacheService.getMapObjectValue(mapKey, field);
	}

	@Override
	public void putTypedMap(String mapKey, Map<String, Object> data) {
		cacheService.putMapObject(mapKey, data);
	}

	@Override
	public void putTypedField(String mapKey, String field, Object value) {
		cacheService.putMapObjectValue(mapKey, field, value);
	}
}
