/** Stand-in for the tree deserializer of the Gson-shaped JSON engine (Gson's JsonDeserializer; its context is Deserializer). */
package app.crawler;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {
	T deserialize(JsonElement json, Type typeOfT, Deserializer context) throws CrawlerRuntimeException;
}
