/*
 * Deserializer that takes its value straight from the data source's readValue and supports no
 * other form of reading: field, array and list reads each throw UnsupportedOperationException
 * whose message is toString, the simple class name followed by the configured type in brackets.
 */
package app.crawler;

import java.io.IOException;

/**
 * Deserializer that reads the object directly from the input.
 */
public class ObjectSerializer2 extends AbstractObjectDeserializer {
  /**
   * Reported by getType only; readValue does not check the value it returns against this type.
   */
  private Class<?> type;

  public ObjectSerializer2(Class<?> cl) {
    type = cl;
  }

  @Override
  public Class<?> getType() {
    return type;
  }

  @Override
  public Object readValue(AbstractDataSource in) throws IOException {
    return in.readValue();
  }

  @Override
  public Object readFields(AbstractDataSource in, Object[] fields) throws IOException {
    throw new UnsupportedOperationException(String.valueOf(this));
  }

  @Override
  public Object readArray(AbstractDataSource in, int length) throws IOException {
    throw new UnsupportedOperationException(String.valueOf(this));
  }

  @Override
  public Object readList(AbstractDataSource in, int length) throws IOException {
    throw new UnsupportedOperationException(String.valueOf(this));
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + type + "]";
  }
}
