/*
 * Declares conversion of a JsonElement into an object of the requested Type.
 */
package app.crawler;

import java.lang.reflect.Type;

public interface Deserializer
{

	public <T> T deserialize(JsonElement jsonelement, Type type)
			throws CrawlerRuntimeException;
}
