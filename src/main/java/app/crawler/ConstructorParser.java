package app.crawler;

import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Deserializes an object by calling its String constructor.
 */
public class ConstructorParser extends ValueReader {
  private Class type;
  private Constructor constructor;

  /**
   * Create a new deserializer for an object of the given type.
   *
   * @param cl the class of the object to be deserialized.
   */
  public ConstructorParser(Class cl) {
    try {
      type = cl;

      // Fails at construction if the class has no public single-String constructor, wrapping the
      // reflection error unchecked.
      constructor = cl.getConstructor(String.class);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Gets the type.
   */
  @Override
  public Class getType() {
    return type;
  }

  /**
   * Creates the object from the given string value.
   */
  @Override
  protected Object readValue(String value) throws IOException {
    // Null is rejected before reflection runs.
    if (value == null)
      throw new IOException(type.getName() + " expects name.");

    try {
      return constructor.newInstance(value);
    } catch (Exception e) {
      // Constructor failures are rethrown with the class name and offending value.
      throw new ConstructorLookupException(type.getName() + ": value=" + value + "\n" + e, e);
    }
  }

  
}
