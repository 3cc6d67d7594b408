/** Stand-in for the adapter base class of the Gson-shaped JSON engine (Gson's TypeAdapter; TypeAdapter is joined into this name). */
package app.crawler;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public abstract class JsonAdapter<T> {

	public abstract T read(JsonReader in) throws IOException;

	public abstract void write(JsonStreamWriter out, T value) throws IOException;

	public final JsonElement toJsonTree(T value) {
		try {
			JsonTreeWriter writer = new JsonTreeWriter();
			write(writer, value);
			return writer.get();
		} catch (IOException e) {
			throw new InvalidJsonException(e);
		}
	}
}
