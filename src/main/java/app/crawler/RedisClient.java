/*
 * Wraps a Jedis connection pool with helpers that each borrow a connection, run one Redis command
 * and hand the connection back. Keys and values given as objects go through Java serialization
 * into byte arrays, so any Serializable object can be stored, while String overloads send plain
 * strings. A key written in one form is a different Redis key from the same text written in the
 * other, so reads must use the form the write used. When getConnection yields null, the helpers
 * built on it return -1, 0, false or null, or do nothing. tryLock records in a per-thread map the
 * value it wrote, and unlock uses that value to delete only its own lock.
 */
package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class RedisClient {

	private static final Log log = LogFactory.getLog(RedisClient.class);

	/**
	 * How long a lock counts as held: tryLock stores now + 60000 + 1 milliseconds as the lock's
	 * value, and a later tryLock may take the lock over only once that time has passed.
	 */
	private static final int LOCK_TIMEOUT_MS = 60000;
	// the value each lock this thread holds was set to, so that unlock deletes only its own
	private final ThreadLocal<Map<String, String>> heldLocks = ThreadLocal.withInitial(HashMap::new);

	/**
	 * Supplied by the constructor and used for every borrowed connection, including the lock
	 * methods, which call it directly.
	 */
	private JedisPool pool = null;

	public RedisClient(JedisPool jedisPool) {
		this.pool = jedisPool;
	}

	/**
	 * 取得Redis连接
	 */
	public Jedis getConnection() {
		Jedis jedis = null;
		// A failure to borrow is logged and turned into a null return, so every caller checks for
		// null instead of catching.
		try {
			jedis = pool.getResource();
		} catch (Exception e) {
			log.error("Redis errors.", e);
		}
		return jedis;
	}

	/**
	 * Destroys the whole pool, not a single connection, so call it only when the client is no
	 * longer used.
	 */
	public void close() {
		pool.destroy();
	}

	/**
	 * Accepts null so callers can pass back whatever getConnection returned.
	 */
	public void returnConnection(Jedis jedis) {
		if (null != jedis) {
			pool.returnResourceObject(jedis);
		}
	}

	/**
	 * The key is serialized and passed to the byte[] overload, so this only reaches keys written
	 * in serialized form, such as by set(Object, Object).
	 */
	public long expire(Object key, int seconds) {
		return expire(RedisClient.serialize(key), seconds);
	}

	public long expire(String key, int seconds) {
		Jedis conn = getConnection();
		// -1 marks "no connection"; Redis itself replies 1 or 0.
		if (conn == null)
			return -1;
		long result = conn.expire(key, seconds);
		returnConnection(conn);
		return result;
	}

	public long expire(byte[] key, int seconds) {
		Jedis conn = getConnection();
		if (conn == null)
			return -1;
		long result = conn.expire(key, seconds);
		returnConnection(conn);
		return result;
	}

	public boolean exists(Object key) {
		Jedis conn = getConnection();
		if (conn == null)
			return false;
		boolean result = false;
		// A String key may have been stored as plain text or serialized, so the plain form is
		// tried first and the serialized form only if that misses.
		if (key instanceof String) {
			if (conn.exists((String) key)) {
				returnConnection(conn);
				return true;
			}
		}
		result = conn.exists(RedisClient.serialize(key));
		returnConnection(conn);
		return result;
	}

	public boolean exists(byte[] key) {
		Jedis conn = getConnection();
		if (conn == null)
			return false;
		boolean result = false;
		result = conn.exists(key);
		returnConnection(conn);
		return result;
	}

	public long incr(String key) {
		return incrBy(key, 1);
	}

	public long incrBy(String key, int num) {
		Jedis conn = getConnection();
		if (conn == null)
			return -1;
		long result = conn.incrBy(key, num);
		returnConnection(conn);
		return result;
	}

	public long incr(byte[] key) {
		return incrBy(key, 1);
	}

	public long incrBy(byte[] key, int num) {
		Jedis conn = getConnection();
		if (conn == null)
			return -1;
		long result = conn.incrBy(key, num);
		returnConnection(conn);
		return result;
	}

	public long decr(String key) {
		return decrBy(key, 1);
	}

	public long decrBy(String key, int num) {
		Jedis conn = getConnection();
		if (conn == null)
			return -1;
		long result = conn.decrBy(key, num);
		returnConnection(conn);
		return result;
	}

	public long decr(byte[] key) {
		return decrBy(key, 1);
	}

	public long decrBy(byte[] key, int num) {
		Jedis conn = getConnection();
		if (conn == null)
			return -1;
		long result = conn.decrBy(key, num);
		returnConnection(conn);
		return result;
	}

	public long delete(String key) {
		Jedis conn = getConnection();
		if (conn == null)
			return -1;
		// Tries the plain-text key first and the serialized form of the same string only if
		// nothing was deleted; the count is from whichever delete ran last.
		long result = conn.del(key);
		if (result == 0L) {
			result = conn.del(RedisClient.serialize(key));
		}
		returnConnection(conn);
		return result;
	}

	/**
	 * Only the serialized form is deleted here, even when the runtime object is a String.
	 */
	public long delete(Object key) {
		return delete(RedisClient.serialize(key));
	}

	public long delete(byte[] key) {
		Jedis conn = getConnection();
		if (conn == null)
			return -1;
		long result = conn.del(key);
		returnConnection(conn);
		return result;
	}

	/**
	 * Both key and value are serialized; set(String, Object) below keeps the key as its raw bytes
	 * so it stays readable in Redis.
	 */
	public void set(Object key, Object value) {
		setRaw(RedisClient.serialize(key), RedisClient.serialize(value), -1);
	}

	public void set(String key, Object value) {
		setRaw(key.getBytes(), RedisClient.serialize(value), -1);
	}

	public void setWithExpiry(Object key, Object value, int exp) {
		setRaw(RedisClient.serialize(key), RedisClient.serialize(value), exp);
	}

	public void setWithExpiry(String key, Object value, int exp) {
		setRaw(key.getBytes(), RedisClient.serialize(value), exp);
	}

	/**
	 * exp > 0 uses SETEX with that many seconds; 0 or a negative value, such as the -1 the set
	 * overloads pass, stores the value without an expiry.
	 */
	public void setRaw(byte[] key, byte[] value, int exp) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		if (exp > 0)
			conn.setex(key, exp, value);
		else
			conn.set(key, value);
		returnConnection(conn);
	}

	/**
	 * Returns null when the key is missing or no connection could be had; deserialize throws
	 * IllegalStateException if the stored bytes are not a Java serialization stream.
	 */
	public Object get(Object key) {
		byte[] data = getRaw(RedisClient.serialize(key));
		if (data != null) {
			return RedisClient.deserialize(data);
		} else
			return null;
	}

	public Object get(String key) {
		byte[] data = getRaw(key.getBytes());
		if (data != null) {
			return RedisClient.deserialize(data);
		} else
			return null;
	}

	public byte[] getRaw(byte[] key) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		byte[] data = conn.get(key);
		returnConnection(conn);
		return data;
	}

	/**
	 * The value is stored as a plain string; read it back with getString, because get(String)
	 * would try to deserialize it and throw.
	 */
	public void set(String key, String value) {
		setWithExpiry(key, value, -1);
	}

	public void setWithExpiry(String key, String value, int exp) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		if (exp > 0)
			conn.setex(key, exp, value);
		else
			conn.set(key, value);
		returnConnection(conn);
	}

	public String getString(String key) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		String value = conn.get(key);
		returnConnection(conn);
		return value;
	}

	public List<Object> getList(Object listKey) {
		List<byte[]> data = getListRaw(RedisClient.serialize(listKey));
		List<Object> result = new ArrayList<Object>();
		// A missing or empty list yields null, not an empty list.
		if (data != null && data.size() > 0) {
			for (byte[] item : data) {
				result.add(RedisClient.deserialize(item));
			}
			return result;
		}
		return null;
	}

	public List<byte[]> getListRaw(byte[] listKey) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		// Reads indexes 0 through 1000000000, which covers any list up to that length;
		// getStringList uses -1 to reach the last element.
		List<byte[]> data = conn.lrange(listKey, 0L, 1000000000L);
		returnConnection(conn);
		return data;
	}

	/**
	 * Each value is a separate LPUSH on its own connection, so values end up reversed at the head:
	 * pushing a then b leaves b before a.
	 */
	public void leftPush(Object listKey, Object... value) {
		for (Object obj : value)
			leftPushRaw(RedisClient.serialize(listKey),
					RedisClient.serialize(obj));
	}

	/**
	 * All values go in one LPUSH command.
	 */
	public void leftPushRaw(byte[] listKey, byte[]... value) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.lpush(listKey, value);
		returnConnection(conn);
	}

	public void rightPush(String listKey, String... value) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.rpush(listKey, value);
		returnConnection(conn);
	}

	public List<String> getStringList(String listKey) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		List<String> data = conn.lrange(listKey, 0L, -1L);
		returnConnection(conn);
		return data;
	}

	public void rightPush(String listKey, String value) {
		// Overload resolution picks this one for a single String value; it wraps it in an array
		// for the varargs form above.
		rightPush(listKey, new String[] { value });
	}

	public void rightPush(Object listKey, Object value) {
		rightPushRaw(RedisClient.serialize(listKey),RedisClient.serialize(value));
	}

	/**
	 * Each value is a separate RPUSH, so they keep their order at the tail.
	 */
	public void rightPush(Object listKey, Object... value) {
		for (Object obj : value)
			rightPushRaw(RedisClient.serialize(listKey),
					RedisClient.serialize(obj));
	}

	public void rightPushRaw(byte[] listKey, byte[] value) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.rpush(listKey, value);
		returnConnection(conn);
	}

	/**
	 * deserialize(null) returns null, so an empty list, a missing key or no connection all yield
	 * null.
	 */
	public Object leftPop(Object listKey) {
		return RedisClient.deserialize(leftPopRaw(RedisClient.serialize(listKey)));
	}

	public byte[] leftPopRaw(byte[] listKey) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		byte[] data = conn.lpop(listKey);
		returnConnection(conn);
		return data;
	}

	public Object rightPop(Object listKey) {
		return RedisClient.deserialize(rightPopRaw(RedisClient
				.serialize(listKey)));
	}

	public byte[] rightPopRaw(byte[] listKey) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		byte[] data = conn.rpop(listKey);
		returnConnection(conn);
		return data;
	}

	public int listLength(Object listKey) {
		return listLength(RedisClient.serialize(listKey));
	}

	public int listLength(byte[] listKey) {
		Jedis conn = getConnection();
		// With no connection this returns 0, the same as an empty or missing list.
		if (conn == null)
			return 0;
		int length = conn.llen(listKey).intValue();
		returnConnection(conn);
		return length;
	}

	public List<Object> listRange(Object listKey, int start, int size) {
		List<byte[]> data = listRangeRaw(RedisClient.serialize(listKey), start,
				size);
		if (data != null && data.size() > 0) {
			List<Object> result = new ArrayList<Object>();
			for (byte[] item : data) {
				result.add(RedisClient.deserialize(item));
			}
			return result;
		}
		return null;
	}

	/**
	 * size is turned into LRANGE's inclusive end index: start 10, size 5 reads indexes 10 to 14.
	 */
	public List<byte[]> listRangeRaw(byte[] listKey, int start, int size) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		List<byte[]> data = conn.lrange(listKey, start, start + size - 1);
		returnConnection(conn);
		return data;
	}

	public Map<String, Object> getMap(Object mapKey) {
		Map<byte[], byte[]> data = getMapRaw(RedisClient.serialize(mapKey));
		if (data != null && data.size() > 0) {
			Map<String, Object> result = new HashMap<String, Object>();
			Set<byte[]> keys = data.keySet();
			// Each field is deserialized and cast to String, so the hash must have been written
			// with serialized String fields, such as by setField(Object, Object, Object); any
			// other field type throws ClassCastException.
			for (byte[] key : keys) {
				result.put((String) RedisClient.deserialize(key),
						RedisClient.deserialize(data.get(key)));
			}
			return result;
		}
		return null;
	}

	/**
	 * Like getMap(Object) but keeps each field as whatever object it deserializes to.
	 */
	public Map<Object, Object> getMap2(Object mapKey) {
		Map<byte[], byte[]> data = getMapRaw(RedisClient.serialize(mapKey));
		if (data != null && data.size() > 0) {
			Map<Object, Object> result = new HashMap<Object, Object>();
			Set<byte[]> keys = data.keySet();
			for (byte[] key : keys) {
				result.put(RedisClient.deserialize(key),
						RedisClient.deserialize(data.get(key)));
			}
			return result;
		}
		return null;
	}

	public Map<String, Object> getMap(String mapKey) {
		Map<byte[], byte[]> data = getMapRaw(mapKey.getBytes());
		if (data != null && data.size() > 0) {
			Map<String, Object> result = new HashMap<String, Object>();
			Set<byte[]> keys = data.keySet();
			for (byte[] key : keys) {
				// Field names are decoded as text with the platform default charset, matching
				// fields written by setField(String, String, Object) or setMap2.
				result.put(new String(key),
						RedisClient.deserialize(data.get(key)));
			}
			return result;
		}
		return null;
	}

	public Map<byte[], byte[]> getMapRaw(byte[] mapKey) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Map<byte[], byte[]> data = conn.hgetAll(mapKey);
		returnConnection(conn);
		return data;
	}

	public Map<String, String> getStringMap(String mapKey) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Map<String, String> result = conn.hgetAll(mapKey);
		returnConnection(conn);
		return result;
	}

	/**
	 * Same as getMapRaw, but the hash key is serialized first.
	 */
	public Map<byte[], byte[]> getRawMap(Object mapKey) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Map<byte[], byte[]> result = conn.hgetAll(RedisClient
				.serialize(mapKey));
		returnConnection(conn);
		return result;
	}

	public void setField(Object mapKey, Object field, Object value) {
		setFieldRaw(RedisClient.serialize(mapKey), RedisClient.serialize(field),
				RedisClient.serialize(value));
	}

	public void setField(String mapKey, String field, Object value) {
		setFieldRaw(mapKey.getBytes(), field.getBytes(),
				RedisClient.serialize(value));
	}

	public void setFieldRaw(byte[] mapKey, byte[] field, byte[] value) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.hset(mapKey, field, value);
		returnConnection(conn);
	}

	/**
	 * Field and value stay plain strings; read them with getField(String, String) or getStringMap.
	 */
	public void setField(String mapKey, String field, String value) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.hset(mapKey, field, value);
		returnConnection(conn);
	}

	public void setMap(Object mapKey, Map<Object, Object> data) {
		setMapRaw(RedisClient.serialize(mapKey), toRawMap2(data));
	}

	/**
	 * Unlike setMap, the hash key and field names stay raw bytes, so getMap(String) reads this
	 * back.
	 */
	public void setMap2(String mapKey, Map<String, Object> data) {
		setMapRaw(mapKey.getBytes(), toRawMap(data));
	}

	public void setMapRaw(byte[] mapKey, Map<byte[], byte[]> data) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.hmset(mapKey, data);
		returnConnection(conn);
	}

	public void setMap(String mapKey, Map<String, String> data) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.hmset(mapKey, data);
		returnConnection(conn);
	}

	/**
	 * Pairs with setField(Object, Object, Object): both sides are serialized before HGET.
	 */
	public Object getField(Object mapKey, Object field) {
		return RedisClient.deserialize(getFieldRaw(RedisClient.serialize(mapKey),
				RedisClient.serialize(field)));
	}

	/**
	 * Pairs with setField(String, String, Object): key and field as raw bytes, value deserialized.
	 */
	public Object getField2(String mapKey, String field) {
		return RedisClient.deserialize(getFieldRaw(mapKey.getBytes(),
				field.getBytes()));
	}

	public byte[] getFieldRaw(byte[] mapKey, byte[] field) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		byte[] data = conn.hget(mapKey, field);
		returnConnection(conn);
		return data;
	}

	public String getField(String mapKey, String field) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		String data = conn.hget(mapKey, field);
		returnConnection(conn);
		return data;
	}

	/**
	 * Returns how many fields HDEL removed, or null with no connection.
	 */
	public Long deleteFields(byte[] mapKey, byte[]... fields) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Long data = conn.hdel(mapKey, fields);
		returnConnection(conn);
		return data;
	}

	public Long deleteFields(String mapKey, String... fields) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Long data = conn.hdel(mapKey, fields);
		returnConnection(conn);
		return data;
	}

	/**
	 * Returns null with no connection, so a caller that unboxes the result must check for null
	 * first.
	 */
	public Boolean hasField(String mapKey, String field) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Boolean result = conn.hexists(mapKey, field);
		returnConnection(conn);
		return result;
	}

	/**
	 * Same check on the raw-byte form of the key and field, for hashes written through the byte[]
	 * helpers.
	 */
	public Boolean hasField2(String mapKey, String field) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Boolean result = conn.hexists(mapKey.getBytes(), field.getBytes());
		returnConnection(conn);
		return result;
	}

	public void deleteField(String mapKey, String field) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.hdel(mapKey, new String[] { field });
		returnConnection(conn);
	}

	public void deleteField(Object mapKey, Object field) {
		deleteFieldRaw(RedisClient.serialize(mapKey),
				RedisClient.serialize(field));
	}

	public void deleteFieldRaw(byte[] mapKey, byte[] field) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.hdel(mapKey, new byte[][] { field });
		returnConnection(conn);
	}

	/**
	 * ZADD also updates the score of a member that is already present.
	 */
	public void addScored(String setKey, String value, double score) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.zadd(setKey, score, value);
		returnConnection(conn);
	}

	public void addScored(Object setKey, Object value, double score) {
		addScoredRaw(RedisClient.serialize(setKey),
				RedisClient.serialize(value), score);
	}

	public void addScoredRaw(byte[] setKey, byte[] value, double score) {
		Jedis conn = getConnection();
		if (conn == null)
			return;
		conn.zadd(setKey, score, value);
		returnConnection(conn);
	}

	/**
	 * Ranks run from lowest score up, with an inclusive end: start 0, size 10 returns ranks 0 to
	 * 9.
	 */
	public Set<String> getSortedRange(String sortKey, int start, int size) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Set<String> result = conn.zrange(sortKey, start, start + size - 1);
		returnConnection(conn);
		return result;
	}

	/**
	 * Same ranks counted from the highest score down.
	 */
	public Set<String> getSortedRangeDesc(String sortKey, int start, int size) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Set<String> result = conn.zrevrange(sortKey, start, start + size - 1);
		returnConnection(conn);
		return result;
	}

	/**
	 * Members come back as arrays, which Java compares by identity, so search this set by
	 * iterating, not with contains.
	 */
	public Set<byte[]> getSortedRangeRaw(byte[] sortKey, int start, int size) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Set<byte[]> result = conn.zrange(sortKey, start, start + size - 1);
		returnConnection(conn);
		return result;
	}

	public Set<byte[]> getSortedRangeDescRaw(byte[] sortKey, int start, int size) {
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		Set<byte[]> result = conn.zrevrange(sortKey, start, start + size - 1);
		returnConnection(conn);
		return result;
	}

	/**
	 * Minimum and maximum are both score, so only members with exactly that score are removed; the
	 * count removed is returned, or 0 with no connection.
	 */
	public long removeByScore(String keySet, double score) {
		Jedis conn = getConnection();
		if (conn == null) {
			return 0;
		}
		long cnt = conn.zremrangeByScore(keySet, score, score);
		returnConnection(conn);
		return cnt;
	}

	public long removeByScore(byte[] keySet, double score) {
		Jedis conn = getConnection();
		if (conn == null) {
			return 0;
		}
		long cnt = conn.zremrangeByScore(keySet, score, score);
		returnConnection(conn);
		return cnt;
	}

	public static Map<byte[], byte[]> toRawMap2(Map<Object, Object> data) {
		// Keys are arrays, which HashMap compares by identity, so the result is only for
		// iterating, as HMSET does.
		Map<byte[], byte[]> result = new HashMap<byte[], byte[]>();
		try {
			Set<Object> keys = data.keySet();
			if (keys != null && keys.size() > 0) {
				for (Object key : keys) {
					result.put(RedisClient.serialize(key),
							RedisClient.serialize(data.get(key)));
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Keys keep their raw text bytes and only values are serialized, the layout getMap(String)
	 * reads.
	 */
	public static Map<byte[], byte[]> toRawMap(Map<String, Object> data) {
		Map<byte[], byte[]> result = new HashMap<byte[], byte[]>();
		try {
			Set<String> keys = data.keySet();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					result.put(key.getBytes(),
							RedisClient.serialize(data.get(key)));
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * null maps to null; a non-Serializable object throws IllegalArgumentException. A serialized
	 * String differs from its getBytes form, which is why exists and delete try both forms.
	 */
	public static byte[] serialize(Object obj) {
		if (obj == null) {
			return null;
		}
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = null;
		try {
			// 序列化
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			byte[] bytes = baos.toByteArray();
			return bytes;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot serialize object.", e);
		}
	}

	/**
	 * null maps to null, so pops and reads of missing keys pass straight through; bytes that are
	 * not a serialization stream throw IllegalStateException.
	 */
	public static Object deserialize(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		ByteArrayInputStream bais = null;
		try {
			// 反序列化
			bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot deserialize object.", e);
		}
	}

	/**
	 * FLUSHDB removes every key in the connection's database, not only keys this class wrote.
	 */
	public void flushDb() {
		Jedis conn = getConnection();
		if (conn == null) {
			return;
		}
		conn.flushDB();
		returnConnection(conn);
	}

	public long dbSize() {
		Jedis conn = getConnection();
		if (conn == null) {
			return 0;
		}
		long size = conn.dbSize();
		returnConnection(conn);
		return size;
	}

	/**
	 * SETNX takes a free lock. If the lock is taken, its stored time is compared with now. Once
	 * that time has passed, GETSET swaps in a new time, and this caller wins only if GETSET
	 * returned the same expired value it read. Example: now 1000, stored 900, so GETSET returns
	 * 900 and this caller wins; a second caller racing on the same expired lock gets back the
	 * first caller's new time and fails. No Redis TTL is set, so expiry exists only in this stored
	 * value.
	 */
	public boolean tryLock(String lock) {
		boolean success = false;
		Jedis jedis = pool.getResource();
		// the lock's value is the time in milliseconds at which it expires
		long value = System.currentTimeMillis() + LOCK_TIMEOUT_MS + 1;
		long acquired = jedis.setnx(lock, String.valueOf(value));
		if (acquired == 1) {
			success = true;
		} else {
			String current = jedis.get(lock);
			// A key deleted between SETNX and GET reads as 0, counts as expired, and GETSET then
			// returns null, which counts as acquired.
			long oldValue = current == null ? 0L : Long.valueOf(current);
			if (oldValue < System.currentTimeMillis()) {
				String getValue = jedis.getSet(lock, String.valueOf(value));
				if (getValue == null || Long.valueOf(getValue) == oldValue) {
					success = true;
				} else {
					success = false;
				}
			} else {
				success = false;
			}
		}
		pool.returnResourceObject(jedis);
		// The map is per thread, so unlock takes effect only when called from the thread that
		// acquired the lock.
		if (success)
			heldLocks.get().put(lock, String.valueOf(value));
		return success;
	}

	public void unlock(String lock) {
		Jedis jedis = pool.getResource();
		// If this thread holds no value for the name, nothing is sent to Redis.
		String held = heldLocks.get().remove(lock);
		if (held != null) {
			// deleted only while it still holds our value: another client may have taken it after it expired
			jedis.eval("if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) end return 0", 1, lock, held);
		}
		pool.returnResourceObject(jedis);
	}
}
