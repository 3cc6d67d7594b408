/** Stand-in for the serialization context of the Gson-shaped JSON engine (Gson's JsonSerializationContext); callers only pass it on. */
package app.crawler;

public interface SerializationContext {
}
