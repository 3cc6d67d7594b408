/*
 * Maps objects to int values by reference identity, using an open-addressed table with linear
 * probing. The home slot is identityHashCode modulo a prime no larger than the array length. The
 * table grows fourfold once a quarter of the array is in use, so probes always reach an empty
 * slot. get reports an absent key with MISSING_VALUE.
 */
package app.crawler;

public class IdentityIntMap
{
  public static final int MISSING_VALUE = -559038737;

  private Object[] keys;
  private int[] values;
  private int size;
  /**
   * Largest entry of PRIME_SIZES not above keys.length; slots from modulus up to the array end are
   * never used, e.g. length 64 gives modulus 61.
   */
  private int modulus;

  public IdentityIntMap(int capacity)
  {
    this.keys = new Object[capacity];
    this.values = new int[capacity];

    this.modulus = findPrimeCapacity(this.keys.length);

    this.size = 0;
  }

  public void clear()
  {
    Object[] keys = this.keys;
    int[] values = this.values;

    for (int i = keys.length - 1; i >= 0; i--) {
      keys[i] = null;
      values[i] = 0;
    }
    this.size = 0;
  }

  public final int size()
  {
    return this.size;
  }

  public final int get(Object key)
  {
    int prime = this.modulus;
    int hash = System.identityHashCode(key) % prime;
    Object[] keys = this.keys;

    while (true)
    {
      Object mapKey = keys[hash];

      if (mapKey == null) {
        // Reaching an empty slot ends the probe chain, so the key is absent; the literal equals
        // MISSING_VALUE.
        return -559038737;
      }
      if (mapKey == key) {
        return this.values[hash];
      }
      hash = (hash + 1) % prime;
    }
  }

  /**
   * Inserts and returns value when the key is absent. When the key is present, isReplace true
   * stores value and returns the old one, while false leaves the entry and returns the stored
   * value.
   */
  public final int put(Object key, int value, boolean isReplace)
  {
    int prime = this.modulus;
    int hash = System.identityHashCode(key) % prime;
    Object[] keys = this.keys;

    while (true)
    {
      Object testKey = keys[hash];

      if (testKey == null) {
        keys[hash] = key;
        this.values[hash] = value;

        this.size += 1;

        // Growth example: with capacity 16, the fourth insert makes 16 <= 16 true, so the table
        // becomes 64 slots with modulus 61.
        if (keys.length <= 4 * this.size) {
          resize(4 * keys.length);
        }

        return value;
      }
      if (key == testKey) {
        break;
      }
      hash = (hash + 1) % prime;
    }
    if (isReplace) {
      int old = this.values[hash];
      this.values[hash] = value;

      return old;
    }

    return this.values[hash];
  }

  public final void remove(Object key)
  {
    if (put(key, -1, true) != -1)
      this.size -= 1;
  }

  /**
   * Rebuilds from scratch; size is reset because each re-insert through put counts itself again.
   */
  private void resize(int newSize)
  {
    Object[] keys = this.keys;
    int[] values = this.values;

    this.keys = new Object[newSize];
    this.values = new int[newSize];

    this.size = 0;
    this.modulus = findPrimeCapacity(this.keys.length);

    for (int i = keys.length - 1; i >= 0; i--) {
      Object key = keys[i];
      if (key != null)
        put(key, values[i], true);
    }
  }

  protected int hashOf(Object value)
  {
    return System.identityHashCode(value);
  }

  /**
   * Entries appear in slot order, not insertion order.
   */
  public String toString()
  {
    StringBuffer sbuf = new StringBuffer();

    sbuf.append("IntMap[");
    boolean isFirst = true;

    for (int i = 0; i < this.keys.length; i++) {
      if (this.keys[i] != null) {
        if (!isFirst) {
          sbuf.append(", ");
        }
        isFirst = false;

        sbuf.append(this.keys[i]);
        sbuf.append(":");
        sbuf.append(this.values[i]);
      }
    }
    sbuf.append("]");

    return sbuf.toString();
  }

  public static final int[] PRIME_SIZES = { 
    1, 
    2, 
    3, 
    7, 
    13, 
    31, 
    61, 
    127, 
    251, 
    509, 
    1021, 
    2039, 
    4093, 
    8191, 
    16381, 
    32749, 
    65521, 
    131071, 
    262139, 
    524287, 
    1048573, 
    2097143, 
    4194301, 
    8388593, 
    16777213, 
    33554393, 
    67108859, 
    134217689, 
    268435399 };

  /**
   * Returns the largest listed prime not above value, or 2 when value is 0 or negative.
   */
  public static int findPrimeCapacity(int value)
  {
    for (int i = PRIME_SIZES.length - 1; i >= 0; i--) {
      if (PRIME_SIZES[i] <= value) {
        return PRIME_SIZES[i];
      }
    }
    return 2;
  }
}
