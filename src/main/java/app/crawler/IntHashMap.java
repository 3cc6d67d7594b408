package app.crawler;

/**
 * A container of int values which can be looked up by Object keys. This map
 * uses linear probing for hash table collisions.
 * 
 * 
 */
public class IntHashMap {

	/**
	 * Returned for missing keys. A stored value equal to it cannot be told apart from absence.
	 */
	public final static int NOT_FOUND = 0xdeadbeef;

	private Object[] keys;
	private int[] values;
	private int size;
	private int prime;

	public IntHashMap() {
		// With 1024 slots, probing runs modulo 1021, so slots 1021 to 1023 stay empty.
		int capacity = 1024;
		keys = new Object[capacity];
		values = new int[capacity];
		prime = nextPrime(keys.length);
		size = 0;
	}

	/**
	 * Removes all entries from the map.
	 */
	public void clear() {
		Object[] keys = this.keys;
		int[] values = this.values;
		for (int i = keys.length - 1; i >= 0; i--) {
			keys[i] = null;
			values[i] = 0;
		}

		size = 0;
	}

	/**
	 * Returns the number of entries in the table.
	 */
	public final int size() {
		return size;
	}

	/**
	 * Returns the entry for the index. Returns NOT_FOUND if there is no entry
	 * in the map.
	 */
	public final int get(Object key) {
		int prime = this.prime;
		// The mask clears the sign bit so the modulo is never negative. Slots are chosen by
		// hashCode, but keys match only by identity (==).
		int hash = (hashOf(key) & 0x7fffffff) % prime;
		Object[] keys = this.keys;

		while (true) {
			Object mapKey = keys[hash];

			// An empty slot ends the probe. There is no removal, so probe chains are never broken.
			if (mapKey == null)
				return NOT_FOUND;
			else if (mapKey == key) {
				return values[hash];
			}

			hash = (hash + 1) % prime;
		}
	}

	/**
	 * Sets a value in the map. Returns the old entry if there was a previous
	 * one.
	 */
	public final int put(Object key, int value, boolean isReplace) {
		int prime = this.prime;
		int hash = (hashOf(key) & 0x7fffffff) % prime;
		Object[] keys = this.keys;

		while (true) {
			Object testKey = keys[hash];

			if (testKey == null) {
				keys[hash] = key;
				values[hash] = value;
				size++;

				// The table grows fourfold at a quarter full: the 256th entry in 1024 slots
				// triggers growth to 4096, so probing always finds an empty slot.
				if (keys.length <= 4 * size)
					rehash(4 * keys.length);

				return NOT_FOUND;
			} else if (key == testKey) {
				// When isReplace is false, the existing value is kept and returned.
				if (!isReplace)
					return values[hash];
				else {
					int old = values[hash];
					values[hash] = value;
					return old;
				}
			}

			hash = (hash + 1) % prime;
		}
	}

	/**
	 * Rebuilds the table with the given size.
	 */
	private void rehash(int newSize) {
		Object[] keys = this.keys;
		int[] values = this.values;

		this.keys = new Object[newSize];
		this.values = new int[newSize];
		// The size is reset because reinsertion through put counts the entries again.
		this.size = 0;
		this.prime = nextPrime(this.keys.length);

		for (int i = keys.length - 1; i >= 0; --i) {
			Object key = keys[i];

			if (key != null) {
				put(key, values[i], true);
			}
		}
	}

	protected int hashOf(Object value) {
		// A null key throws NullPointerException here.
		return value.hashCode();
	}

	@Override
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("IntMap[");

		boolean isFirst = true;
		for (int i = 0; i < keys.length; i++)
			if (keys[i] != null) {
				if (!isFirst)
					sbuf.append(", ");

				isFirst = false;
				sbuf.append(keys[i]);
				sbuf.append(":");
				sbuf.append(values[i]);
			}

		sbuf.append("]");
		return sbuf.toString();
	}

	public static final int[] PRIMES = { 1, 2, 3, 7, 13, 31, 61, 127, 251,
			509, 1021, 2039, 4093, 8191, 16381, 32749, 65521, 131071, 262139,
			524287, 1048573, 2097143, 4194301, 8388593, 16777213, 33554393,
			67108859, 134217689, 268435399 };

	/**
	 * Returns the largest table value which is less than or equal to value,
	 * or 2 if there is none.
	 * 
	 * @param value
	 *            the upper bound
	 *            
	 * @return the nearest table value
	 */
	public static int nextPrime(int value) {
		// Returns the largest entry not above value, for example 4093 for 4096. A value below 1
		// gives 2.
		for (int i = PRIMES.length - 1; i >= 0; i--) {
			if (PRIMES[i] <= value) {
				return PRIMES[i];
			}
		}

		return 2;
	}
}
