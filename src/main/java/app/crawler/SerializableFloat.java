/*
 * Wraps a float for Java serialization; on deserialization, readResolve hands back a boxed Float
 * in place of the wrapper.
 */
package app.crawler;

import java.io.Serializable;

public class SerializableFloat implements Serializable {
  private float value;

  private SerializableFloat() {}

  public SerializableFloat(float value) {
    this.value = value;
  }

  public float getValue() {
    return value;
  }

  public Object readResolve() {
    return new Float(value);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + value + "]";
  }
}
