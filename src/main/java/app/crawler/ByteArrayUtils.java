package app.crawler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits byte arrays into blocks and joins them again.
 */
public final class ByteArrayUtils {

	private ByteArrayUtils() {
	}

	public static byte[] join(List<byte[]> chunks) {
		int length = 0;
		for (byte[] chunk : chunks) {
			length += chunk.length;
		}
		byte[] result = new byte[length];
		int pos = 0;
		for (byte[] chunk : chunks) {
			System.arraycopy(chunk, 0, result, pos, chunk.length);
			pos += chunk.length;
		}
		return result;
	}

	/**
	 * @return blocks of at most size bytes; none for an empty array
	 */
	public static List<byte[]> split(byte[] data, int size) {
		List<byte[]> result = new ArrayList<byte[]>();
		for (int pos = 0; pos < data.length; pos += size) {
			result.add(Arrays.copyOfRange(data, pos, Math.min(pos + size, data.length)));
		}
		return result;
	}
}
