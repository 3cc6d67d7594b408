/*
 * Deserializer shared through INSTANCE that reads an object by calling the source's readStream.
 */
package app.crawler;

import java.io.IOException;

public class ObjectDeserializer extends AbstractObjectDeserializer {

	public static final ObjectDeserializer INSTANCE = new ObjectDeserializer();

	@Override
	public Object readObject(AbstractDataSource in) throws IOException {
		return in.readStream();
	}
}
