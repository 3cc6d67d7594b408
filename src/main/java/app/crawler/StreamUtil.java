package app.crawler;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Reads a stream to its end.
 */
public final class StreamUtil {

	private StreamUtil() {
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		return IOUtils.toByteArray(in);
	}
}
