package app.crawler;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Adapts the CacheService contract onto a single RedisClient; almost every method forwards to one
 * client call. The two map-with-timeout methods make two calls, and compareAndSet wraps a listener
 * call in a lock.
 */
public class RedisCache implements CacheService {

    private static final Log log = LogFactory.getLog( RedisCache.class );
    
    // 锁的键后缀
    private final static String LOCK_SUFFIX = "_LK";
    
    /**
     * Assigned once in the constructor and shared by every method, so all cache operations go
     * through the same pooled connection source until shutdown closes it.
     */
    private RedisClient redisClient;
    
    /**
     * Both the ip and the port keys must be present before any pool is built. A missing key raises
     * SiteImportException. A port value that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException; for example "6379" becomes 6379.
     */
    public RedisCache( Map<String, String> properties ) {
        if ( !properties.containsKey( "system.cache.redis.ip" ) ) {
            throw new SiteImportException( "System cache redis ip not found." );
        }
        
        if ( !properties.containsKey( "system.cache.redis.port" ) ) {
            throw new SiteImportException( "System cache redis port not found." );
        }
        
        // The pool uses JedisPoolConfig defaults; no sizing or timeout properties are read from
        // the map.
        JedisPoolConfig config = new JedisPoolConfig();
        JedisPool jedisPool = new JedisPool( config, properties.get( "system.cache.redis.ip" ), Integer.parseInt( properties.get( "system.cache.redis.port" ) ) );
        redisClient = new RedisClient( jedisPool );
    }
    
    @Override
    public long size() {
        return redisClient.dbSize();
    }

    @Override
    public Object get(String key) {
        return redisClient.get(key);
    }

    @Override
    public void put(String key, Object value) {
        redisClient.set(key, value);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void putWithTimeout(String key, Object value, int time) {
        redisClient.setWithExpiry(key, value, time);
    }

    @Override
    public long remove(String key) {
        return redisClient.delete(key);
    }

    @Override
    public boolean contains(String key) {
        return redisClient.exists(key);
    }

    @Override
    public void putBytes( String key, byte[] data ) {
        // The key is converted with String.getBytes(), which uses the platform default charset.
        // Readers must use the same encoding, as getBytes below does, or the lookup key will
        // differ.
        redisClient.setRaw( key.getBytes(), data, -1 );
    }

    @Override
    public byte[] getBytes( String key ) {
        return redisClient.getRaw( key.getBytes() );
    }
    
    @Override
    public Date getCacheResetDate() {
        // Always returns null, so callers must handle a null reset date.
        return null;
    }

    @Override
    public int getHitCount() {
        // Logs an error on every call and reports zero.
        log.error( "getCacheHits() not implemented" );
        return 0;
    }

    @Override
    public int getEvictionCount() {
        // Logs an error on every call and reports zero, so callers always see 0.
        log.error( "getCacheTotal() not implemented" );
        return 0;
    }

    @Override
    public String getString(String key) {
        return redisClient.getString( key );
    }

    @Override
    public void putString(String key, String value) {
        redisClient.set(key, value);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void putStringWithExpiry(String key, String value, int exp) {
        redisClient.setWithExpiry(key, value, exp);
    }

    @Override
    public void removeMapValue(String mapKey, String field) {
        redisClient.deleteField(mapKey, field);
    }

    @Override
    public Map<String, String> getMap(String mapKey) {
        return redisClient.getStringMap(mapKey);
    }

    @Override
    public String getMapValue(String mapKey, String field) {
        return redisClient.getField( mapKey, field );
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean containsMapValue(String mapKey, String field) {
        return redisClient.hasField2( mapKey, field );
    }
    
    @Override
    public boolean containsMapObjectValue( String mapKey, String field ) {
        return redisClient.hasField( mapKey, field );
    }

    @Override
    public void putMap(String mapKey, Map<String, String> data) {
        redisClient.setMap( mapKey, data);
    }

    @Override
    public void putMapWithTimeout(String mapKey, Map<String, String> data, int time) {
        // The timeout is applied in a second call after the map is written. The two steps are not
        // atomic, so between them the map exists without the timeout, and a failure in expire
        // leaves it that way.
        redisClient.setMap( mapKey, data);
        redisClient.expire( mapKey, time );
    }

    @Override
    public void putMapValue(String mapKey, String field, String value) {
        redisClient.setField( mapKey, field, value );
    }

    @Override
    public void appendStrings(String listKey, String... value) {
        redisClient.rightPush( listKey, value );
    }

    @Override
    public List<String> getStringList(String listKey) {
        return redisClient.getStringList( listKey );
    }

    @Override
    public void appendObjects(Object listKey, Object... value) {
        redisClient.rightPush( listKey, value );
    }

    @Override
    public List<Object> getObjectList(Object listKey) {
        return redisClient.getList( listKey );
    }

    public long getListSize(Object listKey) {
        return redisClient.listLength( listKey );
    }

    @Override
    public long removeObject(Object listKey) {
        // Returns whatever count the client's delete reports for this key.
        return redisClient.delete( listKey );
    }

    @Override
    public void shutdown() {
        redisClient.close();
    }

    @Override
    public boolean containsRawKey(Object listKey) {
        return redisClient.exists( listKey );
    }

    @Override
    public Map<Object,Object> getRawMap(Object mapKey) {
        return redisClient.getMap2( mapKey );
    }

    @Override
    public Map<String, Object> getMapObject( String mapKey ) {
        return redisClient.getMap( mapKey );
    }
    
    @Override
    public Object getRawMapValue(Object mapKey, Object field) {
        return redisClient.getField( mapKey, field );
    }

    @Override
    public Object getMapObjectValue(String mapKey, String field) {
        return redisClient.getField2( mapKey, field );
    }

    @Override
    public Long removeByteMapFields(byte[] mapKey, byte[]... fields) {
        return redisClient.deleteFields( mapKey, fields );
    }

    @Override
    public Long removeMapFields(String mapKey, String... fields) {
        return redisClient.deleteFields( mapKey, fields );
    }

    @Override
    public void putRawMap(Object mapKey, Map<Object, Object> data) {
        redisClient.setMap( mapKey, data );
    }
    
    @Override
    public void putMapObject( String mapKey, Map<String, Object> data ) {
        redisClient.setMap2( mapKey, data );
    }

    @Override
    public void putMapObjectWithTimeout( String mapKey, Map<String, Object> data, int time ) {
        // As with putMapWithTimeout, the write and the expiry are separate calls, so the timeout
        // is set only after setMap2 returns.
        redisClient.setMap2( mapKey, data );
        redisClient.expire( mapKey, time );
    }

    @Override
    public void putRawMapValue(Object mapKey, Object field, Object value) {
        redisClient.setField( mapKey, field, value );
    }

    @Override
    public void putMapObjectValue(String mapKey, String field, Object value) {
        redisClient.setField( mapKey, field, value );
    }

    @Override
    public void addAllObjects(Object listKey, List<Object> values) {
        // The list is turned into an array so it can be passed as the varargs argument to
        // rightPush. An empty list passes an empty array.
        redisClient.rightPush( listKey, values.toArray() );
    }

    @Override
    public VersionedValue getVersionedValue(String key) {
        // Returns a new VersionedValue on each call without reading the key from Redis.
        VersionedValue identifiableValue = new VersionedValue();
        return identifiableValue;
    }

    @Override
    public boolean compareAndSet(String key, VersionedValue identifiableValue, Object value) {
        // The lock is a separate key derived from the cache key; for example "page" becomes
        // "page_LK".
        String lock = key + LOCK_SUFFIX;
        boolean isUntouched = false;
        // The listener runs, and the lock is released, only when tryLock succeeds. If another
        // holder has the lock, nothing is called and false is returned.
        if (redisClient.tryLock(lock)) {
            identifiableValue.getUpdateListener().onUpdate( key, value );
            redisClient.unlock( lock );
            
            // True here means this call held the lock and delivered the value to the listener.
            isUntouched = true;
        }
        return isUntouched;
    }

}
