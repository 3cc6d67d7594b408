/*
 * Keeps cache entries in one process-wide static map behind a lazily created singleton that
 * implements CacheService. Values pass through cloneValue on put and on most typed reads, so
 * ArrayList, HashMap and byte[] values are copied at those points. Map and list helpers read the
 * stored collection and change it in place. Large byte arrays are split into chunk entries plus
 * one index entry holding their keys. Timed entries are dropped by a single daemon scheduler
 * thread, and versioned writes keep a counter under the key plus "_COUNT" for compare-and-set.
 */
package app.crawler;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemoryCache implements CacheService {
    private static final Log log = LogFactory.getLog(MemoryCache.class);
    private static final int initialCapacity = 1000;
    /**
     * Static, so every reference to MemoryCache sees the same entries; keys are plain Objects, so
     * string-keyed and raw-keyed methods share one key space.
     */
    private static Map<Object, Object> store = new CacheStoreMap<Object, Object>(initialCapacity);
    private static final String COUNT_SUFFIX = "_COUNT";
    /**
     * Public and static, so a change affects every later putBytes call; the value is passed to
     * ByteArrayUtils.split as the chunk size.
     */
    public static int chunkSize = 1000000;
    private static final String CACHE_RESET_DATE_KEY = "cacheResetDate";
    /**
     * Counts only calls to get that find the key, including the internal gets made by getBytes,
     * getVersion and getCacheResetDate.
     */
    private final AtomicInteger hitCount = new AtomicInteger();
    /**
     * One daemon thread runs every expiry task, so pending expiries never keep the JVM alive.
     */
    private static final ScheduledExecutorService expirer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "MemoryCache-expiry");
        t.setDaemon(true);
        return t;
    });

    /**
     * Volatile so a thread that sees a non-null instance in the unlocked check also sees it fully
     * constructed.
     */
    private static volatile MemoryCache instance;
    
    private MemoryCache(){};

    public static MemoryCache getInstance()
    {
        if(instance == null)
        {
            synchronized(MemoryCache.class)
            {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if(instance==null)
                {
                    instance = new MemoryCache();
                }
            }
        }
       return instance;
    }


    @Override
    public boolean contains(String key) {
        return store.containsKey(key);
    }


    /**
     * A present key counts as a hit even when cloning then fails; the failure is only logged and
     * null is returned, as for a missing key.
     */
    @Override
    public Object get(String key)
    {
        if(store.containsKey(key))
        {
            hitCount.incrementAndGet();
            Object obj = null;
            try
            {
                obj = cloneValue(store.get(key));
            }
            catch(Exception ex)
            {
                log.error(ex.getMessage());
            }
            return obj;

        }
        return null;
    }

    /**
     * When cloneValue throws, nothing is stored and the previous value for the key stays.
     */
    @Override
    public void put(String key, Object value)
    {
        Object obj = null;
        try
        {
            obj = cloneValue(value);
            store.put(key, obj);
        }
        catch(Exception ex)
        {
            log.error(ex.getMessage());
        }

    }

    @Override
    public void putWithTimeout(String key, Object value, int time) {
        put(key, value);
        expireAfter(key, time);
    }

    /** Drops key after the given seconds unless it was stored again meanwhile. */
    private void expireAfter(String key, int seconds) {
        // The two-argument remove compares with equals, so the task removes the key only if its
        // value still equals this stored copy; a put of a different value in the meantime keeps
        // the new entry.
        final Object stored = store.get(key);
        expirer.schedule(() -> store.remove(key, stored), seconds, TimeUnit.SECONDS);
    }

    @Override
    public void shutdown() {
    }


    /**
     * Returns 1 when a non-null value was removed, otherwise 0.
     */
    @Override
    public long remove(String key) {
        Object obj = store.remove(key);
        return obj == null ? 0 : 1;
    }


    @Override
    public long size() {
        return store.size();
    }

    /**
     * Synchronized with putBytes on this instance. If any chunk listed in the index is gone, for
     * example after removal, the method returns null rather than partial data.
     */
    @Override
    public synchronized byte[] getBytes(String key) {
        String chunkList = (String)get(key);
        if (chunkList != null) {
            List<byte[]> data = new ArrayList<byte[]> ();
            for (String chunkKey : StringListCodec.decode(chunkList)) {
                byte[] chunk = (byte[])get(chunkKey);
                if (chunk == null) {
                    return null;
                }
                data.add(chunk);
            }
            return ByteArrayUtils.join(data);
        } else {
            return null;
        }
    }

    /**
     * Chunks are written before the index entry, so the index only names chunks already stored.
     * Chunk keys left from an earlier, longer array stay in the store but are no longer listed.
     */
    @Override
    public synchronized void putBytes(String key, byte[] data) {
        List<String> chunkList = new ArrayList<String>();
        List<byte[]> chunks = ByteArrayUtils.split(data, chunkSize);

        int i=0;
        for (byte[] chunk : chunks) {
            // Chunk keys are the caller's key, a '#' and the chunk index, e.g. key "page" split into 3
            // chunks gives "page#0", "page#1", "page#2".
            String chunkKey = key + "#" + String.valueOf(i);
            put(chunkKey, chunk);
            chunkList.add(chunkKey);
            i++;
        }
        put(key, StringListCodec.encode(chunkList));
    }

    /**
     * Nothing in this class writes this key, so the result is null unless a caller has stored a
     * Date under it.
     */
    @Override
    public Date getCacheResetDate() {
        return (Date)get(CACHE_RESET_DATE_KEY);
    }

    @Override
    public int getHitCount() {
        return hitCount.get();
    }

    @Override
    public int getEvictionCount() {
        return 0;
    }

    /**
     * Unlike get, reads here skip cloning and the hit count.
     */
    @Override
    public String getString(String key) {
        return (String) store.get(key);
    }

    @Override
    public void putString(String key, String value) {
        store.put(key, value);
    }

    /**
     * A stored HashMap comes back as a shallow copy, so its values are still shared.
     */
    @Override
    public Map<String, String> getMap(String mapKey) {
        return (Map<String, String>) cloneValue(store.get(mapKey));
    }

    /**
     * Reads the stored map directly, without copying it.
     */
    @Override
    public String getMapValue(final String mapKey, final String field) {
        final Map<String, String> data = (Map<String, String>) store.get(mapKey);
        if (data == null) {
            return null;
        }
        return data.get(field);
    }

    @Override
    public void putMap(final String mapKey, final Map<String, String> data) {
        store.put(mapKey, cloneValue(data));
    }

    @Override
    public void putMapWithTimeout(String mapKey, Map<String, String> data, int time) {
        putMap(mapKey, data);
        expireAfter(mapKey, time);
    }

    /**
     * Changes an existing stored map in place; the put is what stores a newly created map when the
     * key was absent.
     */
    @Override
    public void putMapValue(final String mapKey, final String field, final String value) {
        Map<String, String> data = (Map<String, String>) store.get(mapKey);
        if (data == null) {
            data = new HashMap<String, String>();
        }
        data.put(field, value);
        store.put(mapKey, data);
    }

    @Override
    public boolean containsMapValue(final String mapKey, final String field) {
        final Map<String, String> data = (Map<String, String>) store.get(mapKey);
        if (data == null) {
            return false;
        }
        return data.containsKey(field);
    }

    /**
     * Appends to the stored list in place; a key that holds a non-List value fails with a
     * ClassCastException.
     */
    @Override
    public void appendStrings(final String listKey, final String ... values) {
        List<String> data = (List<String>) store.get(listKey);
        if (data == null) {
            data = new ArrayList<String>();
        }
        for (String val : values) {
            data.add(val);
        }
        store.put(listKey, data);
    }

    @Override
    public List<String> getStringList(final String listKey) {
        final List<String> data = (List<String>) cloneValue(store.get(listKey));
        return data;
    }

    @Override
    public boolean containsRawKey(Object key) {
        return store.containsKey(key);
    }

    @Override
    public void appendObjects(final Object listKey, final Object ... values) {
        List<Object> data = (List<Object>) store.get(listKey);
        if (data == null) {
            data = new ArrayList<Object>();
        }
        for (Object val : values) {
            data.add(val);
        }
        store.put(listKey, data);
    }

    @Override
    public void addAllObjects(final Object listKey, final List<Object> values) {
        List<Object> data = (List<Object>) store.get(listKey);
        if (data == null) {
            data = new ArrayList<Object>();
        }
        data.addAll(values);
        store.put(listKey, data);
    }

    @Override
    public List<Object> getObjectList(final Object listKey) {
        final List<Object> data = (List<Object>) cloneValue(store.get(listKey));
        return data;
    }

    /**
     * Returns 1 even when the key was absent.
     */
    @Override
    public long removeObject(final Object listKey) {
        store.remove(listKey);
        return 1L;
    }

    @Override
    public Map<Object, Object> getRawMap(final Object mapKey) {
        final Map<Object, Object> data = (Map<Object, Object>) cloneValue(store.get(mapKey));
        return data;
    }

    /**
     * Copies the whole stored map before reading a single field.
     */
    @Override
    public Object getRawMapValue(final Object mapKey, final Object field) {
        final Map<Object, Object> data = (Map<Object, Object>) cloneValue(store.get(mapKey));
        if (data == null) {
            return null;
        }
        return data.get(field);
    }

    /**
     * Merges into any existing map rather than replacing it: stored {a=1, b=2} plus data {b=3,
     * c=4} leaves {a=1, b=3, c=4}. On the first call the clone itself becomes the stored map.
     */
    @Override
    public void putRawMap(final Object mapKey, Map<Object, Object> data) {
        data = (Map<Object, Object>) cloneValue(data);
        Map<Object, Object> olddata = (Map<Object, Object>) store.get(mapKey);
        if (olddata == null) {
            olddata = data;
        } else {
            olddata.putAll(data);
        }
        store.put(mapKey, olddata);
    }

    @Override
    public void putRawMapValue(final Object mapKey, final Object field, final Object value) {
        Map<Object, Object> data = (Map<Object, Object>) store.get(mapKey);
        if (data == null) {
            data = new HashMap<Object, Object>();
        }
        data.put(field, value);
        store.put(mapKey, data);
    }

    /**
     * A missing map is ignored; otherwise the field is removed from the stored map in place.
     */
    @Override
    public void removeMapValue(final String mapKey, final String field) {
        final Map<String, Object> data = (Map<String, Object>) store.get(mapKey);
        if (data == null) {
            return;
        }
        data.remove(field);
        store.put(mapKey, data);
    }

    @Override
    public void putStringWithExpiry(String key, String value, int exp) {
        store.put(key, value);
        expireAfter(key, exp);
    }

    @Override
    public Map<String, Object> getMapObject(String mapKey) {
        final Map<String, Object> data = (Map<String, Object>) cloneValue(store.get(mapKey));
        if (data == null) {
            return null;
        }
        return data;
    }

    @Override
    public Object getMapObjectValue(String mapKey, String field) {
        final Map<String, Object> data = (Map<String, Object>) cloneValue(store.get(mapKey));
        if (data == null) {
            return null;
        }
        return data.get(field);
    }

    /**
     * Same merge rule as putRawMap: incoming fields overwrite equal keys, and other existing
     * fields are kept.
     */
    @Override
    public void putMapObject(String mapKey, Map<String, Object> data) {
        data = (Map<String, Object>) cloneValue(data);
        Map<String, Object> olddata = (Map<String, Object>) store.get(mapKey);
        if (olddata == null) {
            olddata = data;
        } else {
            olddata.putAll(data);
        }
        store.put(mapKey, olddata);
    }

    @Override
    public void putMapObjectWithTimeout(String mapKey, Map<String, Object> data, int time) {
        putMapObject(mapKey, data);
        expireAfter(mapKey, time);
    }

    @Override
    public void putMapObjectValue(String mapKey, String field, Object value) {
        Map<String, Object> data = (Map<String, Object>) store.get(mapKey);
        if (data == null) {
            data = new HashMap<String, Object>();
        }
        data.put(field, value);
        store.put(mapKey, data);
    }

    @Override
    public boolean containsMapObjectValue(String mapKey, String field) {
        final Map<String, Object> data = (Map<String, Object>) store.get(mapKey);
        if (data == null) {
            return false;
        }
        return data.containsKey(field);
    }


    /**
     * ArrayList, HashMap and byte arrays are copied with their own clone. Other Cloneable types go
     * through a public clone() found by reflection. Everything else, such as String or Integer, is
     * returned as is.
     */
    private Object cloneValue(Object obj) {
        if(obj == null)
        {
            return null;
        }
        // ArrayList and HashMap clones are shallow, so elements and values are shared with the
        // original.
        if (obj instanceof ArrayList) {
            ArrayList list = (ArrayList) obj;
            return list.clone();
        }
        if (obj instanceof HashMap) {
            HashMap map = (HashMap) obj;
            return map.clone();
        }
        if (obj instanceof byte[]) {
            return ((byte[]) obj).clone();
        }
        if (obj instanceof Cloneable) {
            try {
                // getMethod only finds public methods, so a Cloneable whose clone is not public
                // ends in the RuntimeException below. That exception is logged by get and put but
                // propagates from getMap, putMap and the other callers.
                Method cloneMethod = obj.getClass().getMethod("clone");
                obj = cloneMethod.invoke(obj);
            } catch (Exception e) {
                throw new RuntimeException("Can't clone object '" + obj.getClass() + "'");
            }
        }
        return obj;
    }

    @Override
    /**
     * Returns a value holding the underlying count if present, otherwise 0
     */
    public synchronized VersionedValue getVersionedValue(String key) {
        Integer count = getVersion(key);
        VersionedValue identifiableValue = new VersionedValue();
        identifiableValue.setVersion(count);
        return identifiableValue;
    }

    @Override
    public synchronized boolean compareAndSet(String key, VersionedValue identifiableValue, Object value) {
        String countKey = key + COUNT_SUFFIX;
        Integer count = getVersion(key);
        Integer oldCount = (Integer)identifiableValue.getVersion();
        if (!oldCount.equals(count)) {
            return false;
        }
        count++;
        store.put(countKey, count);
        store.put(key, value);
        return true;
    }

    /**
     * Reads through get, so each version lookup also raises the hit count.
     */
    private synchronized Integer getVersion(String key) {
        Integer count = 0;
        String countKey = key + COUNT_SUFFIX;
        Object obj = get(countKey);
        if (obj != null) {
            count = (Integer)obj;
        }
        return count;
    }

	@Override
	public Long removeByteMapFields(byte[] mapKey, byte[]... fields) {
	    // The key and fields are the bytes of the stored names, read as UTF-8.
	    final Map<String, Object> data = (Map<String, Object>) store.get(new String(mapKey, StandardCharsets.UTF_8));
        if (data == null || data.isEmpty()) {
            return 0L;
        }
        long count = 0;
        for (byte[] field: fields) {
            String name = new String(field, StandardCharsets.UTF_8);
            if (data.containsKey(name)) {
                data.remove(name);
                count++;
            }
        }
        
        return count;
	}

	@Override
	public Long removeMapFields(String mapKey, String... fields) {
        final Map<String, Object> data = (Map<String, Object>) store.get(mapKey);
        if (data == null || data.isEmpty()) {
            return 0L;
        }
        long count = 0;
        for (String field: fields) {
            if (data.containsKey(field)) {
                data.remove(field);
                count++;
            }
        }
        return count;
	}
}
