package app.crawler;

import java.nio.charset.StandardCharsets;

/**
 * The 64-bit FNV-1 hash of the UTF-8 bytes of a text.
 */
public enum FnvHash {
	FNV1_64_HASH;

	public long hash(String text) {
		long hash = 0xcbf29ce484222325L;
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			hash *= 0x100000001b3L;
			hash ^= (b & 0xff);
		}
		return hash;
	}
}
