package app.crawler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Packs a list of strings (cache keys) into one line-separated string and back.
 */
public final class StringListCodec {
	private StringListCodec() {
	}

	public static String encode(List<String> values) {
		return String.join("\n", values);
	}

	public static List<String> decode(String value) {
		return value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split("\n", -1));
	}
}
