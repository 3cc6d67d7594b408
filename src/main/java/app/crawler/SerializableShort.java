/*
 * Serializable holder for a short that, through readResolve, deserializes as a plain
 * java.lang.Short instead of as itself.
 */
package app.crawler;

import java.io.Serializable;

public class SerializableShort implements Serializable {

  private short value;

  private SerializableShort() {
  }

  public SerializableShort(short value) {
    this.value = value;
  }

  public short getValue() {
    return value;
  }

  /**
   * Java serialization calls this after reading an instance, so the stream hands back a Short
   * carrying the same value.
   */
  public Object readResolve() {
    return new Short(value);
  }

  @Override
  public String toString() {
    return this.getClass().getSimpleName() + "[" + value + "]";
  }
}
