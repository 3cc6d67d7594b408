package app.crawler;

import java.lang.reflect.Type;

/** Stand-in for the tree deserializer of the Gson-shaped JSON engine (Gson's JsonDeserializer; its context is Deserializer). */
public interface JsonDeserializer<T> {
	T deserialize(JsonElement json, Type typeOfT, Deserializer context) throws CrawlerRuntimeException;
}
