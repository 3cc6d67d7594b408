package app.crawler;

import java.util.Map;

/**
 * Exposes LocalCacheService through CacheOperations over string-keyed maps; each call hands its
 * arguments straight to the service and returns its result.
 */
public class CacheAdapter2 implements CacheOperations<Map<String, Object>> {
	
	private LocalCacheService service;
	public CacheAdapter2(LocalCacheService cacheService){
		this.service = cacheService;
	}
	
	@Override
	public Map<String, Object> getMap(String key) {
		return service.getMap(key);
	}

	@Override
	public void putMap(String key, Map<String, Object> obj) {
		service.putMap(key, obj);
	}

	@Override
	public void putMapExpire(String key, Map<String, Object> obj, int second) {
		service.putMap(key, obj);
	}

	@Override
	public void delete(String key) {
		service.delete(key);
	}

	@Override
	public boolean hasKey(String key) {
		if (service.hasKey(key)) {
			return true;
		}
		return false;
	}

	@Override
	public Object getField(String mapKey, String field) {
		return service.getField(mapKey, field);
	}
	
	@Override
	public void setField(String mapKey, String field, Object value) {
		service.setField(mapKey, field, value);
	}

	@Override
	public boolean hasField(String mapKey, String field) {
		return service.hasField(mapKey, field);
	}
	
	@Override
	public boolean keyExists(String key) {
		return service.keyExists(key);
	}
	
	/**
	 * Two overloads let fields be deleted by raw byte keys or by strings; both return the
	 * service's count unchanged.
	 */
	@Override
	public Long deleteFields(byte[] mapKey, byte[]... fields) {
		return service.deleteFields(mapKey, fields);
	}
	
	@Override
    public Long deleteFields(String mapKey, String... fields) {
    	return service.deleteFields(mapKey, fields);
    }
}
