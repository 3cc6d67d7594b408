/*
 * Thin wrapper that forwards every call to one JsonWriter, either built over an output stream or
 * supplied by the caller.
 */
package app.crawler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * Json Writer 包装类
 * 
 */
public class JsonWriterWrapper {
	private JsonWriter writer;

	public JsonWriterWrapper(OutputStream os) {
		writer = new JsonWriter(os);
	}

	/**
	 * The writer is shared, not copied, so closing or flushing this wrapper acts on the caller's
	 * writer.
	 */
	public JsonWriterWrapper(JsonWriter out) {
		writer = out;
	}

	public JsonWriter getWriter() {
		return writer;
	}

	public void setAutoClose(boolean isClose) {
		writer.setAutoClose(isClose);
	}

	public boolean isClosed() {
		return writer.isClosed();
	}

	public void writeObject(Object object) throws IOException {
		writer.writeObject(object);
	}

	public void flush() throws IOException {
		writer.flush();
	}

	public void close() throws IOException {
		writer.close();
	}
}
