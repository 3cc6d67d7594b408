/**
 * Throwable deserializer of the serialiser copy (Hessian-shaped), the reading half of ThrowableSerializer:
 * the "value" field holds the throwable's Java-serialized bytes.
 */
package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ThrowableDeserializer extends AbstractValueReader {

	@Override
	public Class getValueClass() {
		return Throwable.class;
	}

	@Override
	protected Object readValue(AbstractDataSource in) throws IOException {
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(in.readBytes()))) {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new SpiderIOException(e);
		}
	}
}
