package app.crawler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a byte array into chunks of at most chunkSize bytes and joins them again.
 */
public final class ByteChunks {
	private ByteChunks() {
	}

	public static List<byte[]> split(byte[] data, int chunkSize) {
		List<byte[]> chunks = new ArrayList<byte[]>();
		for (int i = 0; i < data.length; i += chunkSize) {
			chunks.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + chunkSize)));
		}
		return chunks;
	}

	public static byte[] join(List<byte[]> chunks) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] chunk : chunks) {
			out.write(chunk, 0, chunk.length);
		}
		return out.toByteArray();
	}
}
