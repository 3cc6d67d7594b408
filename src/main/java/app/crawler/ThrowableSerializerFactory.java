/*
 * Supplies ThrowableSerializer and ThrowableDeserializer for Throwable and every subclass, and
 * returns null for all other classes.
 */
package app.crawler;

public class ThrowableSerializerFactory extends SerializerFactory {
  public ObjectSerializer getSerializer(Class cl) throws ParentException {
    // isAssignableFrom matches Throwable itself as well as any subclass, such as IOException.
    if (Throwable.class.isAssignableFrom(cl)) {
      return new ThrowableSerializer();
    }
    return null;
  }

  public ObjectDeserializer2 getDeserializer(Class cl) throws ParentException {
    if (Throwable.class.isAssignableFrom(cl)) {
      return new ThrowableDeserializer();
    }
    return null;
  }
}
