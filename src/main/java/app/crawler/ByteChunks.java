package app.crawler;

import java.util.List;

/**
 * Splits a byte array into chunks of at most chunkSize bytes and joins them again (MemoryCache's
 * names for ByteArrayUtils.split and join).
 */
public final class ByteChunks {
	private ByteChunks() {
	}

	public static List<byte[]> split(byte[] data, int chunkSize) {
		return ByteArrayUtils.split(data, chunkSize);
	}

	public static byte[] join(List<byte[]> chunks) {
		return ByteArrayUtils.join(chunks);
	}
}
