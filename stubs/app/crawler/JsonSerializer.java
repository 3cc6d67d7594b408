/** Stand-in for the tree serializer of the Gson-shaped JSON engine (Gson's JsonSerializer; also called ValueSerializer). */
package app.crawler;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {
	JsonElement serialize(T src, Type typeOfSrc, SerializationContext context);
}
