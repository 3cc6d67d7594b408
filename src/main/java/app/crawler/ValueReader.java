package app.crawler;

import java.io.IOException;

/**
 *  简单的只取一个值的 JSON 对象
 */
public abstract class ValueReader extends AbstractObjectDeserializer {

	/**
	 * value may be null when the input held no "value" key.
	 */
	protected abstract Object readValue(String value) throws IOException;

	/**
	 * Reads a JSON-encoded new object from the input.
	 *
	 * @param in a JSON input stream.
	 * @return a new object.
	 * @throws IOException if unable to create a new instance of type.
	 */
	@Override
	public Object read(AbstractDataSource in) throws IOException {
		String value = null;
		// Reads key/value pairs until hasMore() reports true. Only "value" is kept and every other
		// value is skipped. If the key repeats, the last one wins.
		while (!in.hasMore()) {
			String key = in.readText();
			if (key.equals("value"))
				value = in.readText();
			else
				in.skipValue();
		}
		in.writeBegin();
		Object object = readValue(value);
		in.indexOf(object);
		return object;
	}

	/**
	 * Reads a JSON-encoded new object from the input.
	 *
	 * @param in a JSON input stream.
	 * @return a new instance of creator.
	 * @throws IOException if unable to create a new instance of creator.
	 */
	@Override
	public Object readFields(AbstractDataSource in, Object[] fields) throws IOException {
		String[] fieldNames = (String[]) fields;
		String value = null;
		// Field names come in stream order, and each position consumes one value, skipped or not,
		// so the stream stays aligned.
		for (int i = 0; i < fieldNames.length; i++) {
			if ("value".equals(fieldNames[i]))
				value = in.readText();
			else
				in.skipValue();
		}
		Object object = readValue(value);
		in.indexOf(object);
		return object;
	}

}
