package app.crawler;

/** Stand-in for the serialization context of the Gson-shaped JSON engine (Gson's JsonSerializationContext); callers only pass it on. */
public interface SerializationContext {
}
