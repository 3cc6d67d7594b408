package app.crawler;

/**
 * Escapes text so that it matches itself literally inside a regular expression.
 */
public final class TextEscaper {

	private static final String META_CHARS = "\\^$.|?*+()[]{}";

	private TextEscaper() {
	}

	/**
	 * Puts a backslash before every regex metacharacter; line breaks are left as they are so that
	 * callers can turn them into a line-break group.
	 */
	public static String escapeRegex(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (META_CHARS.indexOf(c) != -1) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
