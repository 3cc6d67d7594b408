package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base implementation of HttpConnection; setHeader does nothing.
 */
public abstract class AbstractCacheStorage implements HttpConnection {
	/**
	 * Headers are discarded. Subclasses that need them must override this.
	 */
	@Override
	public void setHeader(String key, String value) {
	}

	@Override
	public abstract OutputStream getOutputStream() throws IOException;

	@Override
	abstract public void finishOutput() throws IOException;

	/**
	 * Returns the response code.
	 */
	@Override
	public abstract int getResponseCode();

	/**
	 * Returns the response message.
	 */
	@Override
	public abstract String getResponseMessage();

	/**
	 * Returns the input stream.
	 */
	@Override
	public abstract InputStream getInputStream() throws IOException;

	/**
	 * Closes the connection
	 */
	@Override
	public void connect() throws IOException {
		// connect only delegates to disconnect. A subclass that must open something has to
		// override this.
		disconnect();
	}

	/**
	 * Closes the connection
	 */
	@Override
	public abstract void disconnect() throws IOException;
}
