package app.crawler;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis-backed cache service; most methods hand straight through to RedisClient.
 */
public class RedisCache implements CacheService {

    private static final Log log = LogFactory.getLog( RedisCache.class );
    
    // 锁的键后缀
    private final static String LOCK_SUFFIX = "_LK";
    
    private RedisClient redisClient;
    
    /**
     * Both the ip and port properties are required; a port that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    public RedisCache( Map<String, String> properties ) {
        if ( !properties.containsKey( "system.cache.redis.ip" ) ) {
            throw new SiteImportException( "System cache redis ip not found." );
        }
        
        if ( !properties.containsKey( "system.cache.redis.port" ) ) {
            throw new SiteImportException( "System cache redis port not found." );
        }
        
        JedisPoolConfig config = new JedisPoolConfig();
        // The pool uses default JedisPoolConfig settings.
        JedisPool jedisPool = new JedisPool( config, properties.get( "system.cache.redis.ip" ), Integer.parseInt( properties.get( "system.cache.redis.port" ) ) );
        redisClient = new RedisClient( jedisPool );
    }
    
    @Override
    public long size() {
        return redisClient.dbSize();
    }

    @Override
    public Object getObject(String key) {
        return redisClient.get(key);
    }

    @Override
    public void setObject(String key, Object value) {
        redisClient.set(key, value);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void setObjectWithExpire(String key, Object value, int time) {
        redisClient.setWithExpiry(key, value, time);
    }

    @Override
    public long deleteKey(String key) {
        return redisClient.delete(key);
    }

    @Override
    public boolean hasKey(String key) {
        return redisClient.exists(key);
    }

    @Override
    public void putBlob2( String key, byte[] data ) {
        log.error( "putBlob(String key, byte[] data) not implemented" );
    }

    @Override
    public byte[] getBlob2( String key ) {
        log.error( "getBlob(String key) not implemented" );
        return null;
    }
    
    @Override
    public Date lastSaveTime() {
        return null;
    }

    @Override
    public int getCacheHits2() {
        log.error( "getCacheHits() not implemented" );
        return 0;
    }

    @Override
    public int getCacheTotal2() {
        log.error( "getCacheTotal() not implemented" );
        return 0;
    }

    @Override
    public String getString(String key) {
        return redisClient.getString( key );
    }

    @Override
    public void setString(String key, String value) {
        redisClient.setString(key, value);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setStringWithExpire(String key, String value, int exp) {
        redisClient.setStringWithExpiry(key, value, exp);
    }

    @Override
    public void deleteHashField(String mapKey, String field) {
        redisClient.deleteField(mapKey, field);
    }

    @Override
    public Map<String, String> getHashAll(String mapKey) {
        return redisClient.getStringMap(mapKey);
    }

    @Override
    public String getHashField(String mapKey, String field) {
        return redisClient.getField( mapKey, field );
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean hasHashField(String mapKey, String field) {
        return redisClient.hasField2( mapKey, field );
    }
    
    @Override
    public boolean hashFieldExists( String mapKey, String field ) {
        return redisClient.hasField( mapKey, field );
    }

    @Override
    public void putHashAll(String mapKey, Map<String, String> data) {
        redisClient.setMap( mapKey, data);
    }

    @Override
    public void setHashField(String mapKey, String field, String value) {
        redisClient.setField( mapKey, field, value );
    }

    @Override
    public void addToList(String listKey, String... value) {
        // Values are appended to the right end, so getList returns them in insertion order.
        redisClient.rightPush( listKey, value );
    }

    @Override
    public List<String> getList(String listKey) {
        return redisClient.getStringList( listKey );
    }

    @Override
    public void addObjectsToList(Object listKey, Object... value) {
        redisClient.rightPushObjects( listKey, value );
    }

    @Override
    public List<Object> getObjectList(Object listKey) {
        return redisClient.getList( listKey );
    }

    @Override
    public long getListSize(Object listKey) {
        return redisClient.listLength( listKey );
    }

    @Override
    public boolean hasObjectKey(Object listKey) {
        return redisClient.exists( listKey );
    }

    @Override
    public Map<Object,Object> getObjectHashAll(Object mapKey) {
        return redisClient.getMap2( mapKey );
    }

    @Override
    public Map<String, Object> getHashAllObjects( String mapKey ) {
        return redisClient.getMap( mapKey );
    }
    
    @Override
    public Object getObjectHashField(Object mapKey, Object field) {
        return redisClient.getObjectField( mapKey, field );
    }

    @Override
    public Object getHashFieldObject(String mapKey, String field) {
        return redisClient.getField2( mapKey, field );
    }

    @Override
    public Long deleteBytesHashFields(byte[] mapKey, byte[]... fields) {
        return redisClient.deleteByteFields( mapKey, fields );
    }

    @Override
    public Long deleteHashFields(String mapKey, String... fields) {
        return redisClient.deleteFields( mapKey, fields );
    }

    @Override
    public void putObjectHashAll(Object mapKey, Map<Object, Object> data) {
        redisClient.setObjectMap( mapKey, data );
    }
    
    @Override
    public void putHashAllObjects( String mapKey, Map<String, Object> data ) {
        redisClient.setMap2( mapKey, data );
    }

    @Override
    public void setObjectHashField(Object mapKey, Object field, Object value) {
        redisClient.setObjectField( mapKey, field, value );
    }

    @Override
    public void setHashFieldObject(String mapKey, String field, Object value) {
        redisClient.setFieldObject( mapKey, field, value );
    }

    @Override
    public void addAllToList(Object listKey, List<Object> values) {
        // values must be non-null; its elements are pushed in list order.
        redisClient.rightPushObjects( listKey, values.toArray() );
    }

    @Override
    public VersionedValue getIdentifiableValue(String key) {
        VersionedValue identifiableValue = new VersionedValue();
        return identifiableValue;
    }

    /**
     * Tries the lock once without waiting; false means another holder had it and the value was not
     * written.
     */
    @Override
    public boolean setIfUntouched(String key, VersionedValue identifiableValue, Object value) {
        String lock = key + LOCK_SUFFIX;
        boolean isUntouched = false;
        if (redisClient.tryLock(lock)) {
            // The value is written through the holder inside the lock, and the lock is released
            // right afterwards.
            identifiableValue.getValueHolder().setField( key, value );
            redisClient.unlock( lock );
            
            isUntouched = true;
        }
        return isUntouched;
    }

}
