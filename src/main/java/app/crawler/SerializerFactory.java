/*
 * Declares lookups that return a serializer or deserializer for a given class.
 */
package app.crawler;

public abstract class SerializerFactory {
  public abstract ObjectSerializer getSerializer(Class cl) throws ParentException;

  public abstract ObjectDeserializer2 getDeserializer(Class cl) throws ParentException;
}
