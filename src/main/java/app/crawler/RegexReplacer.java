package app.crawler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces every match of a regex with the text a callback returns for it.
 */
public final class RegexReplacer {

	/**
	 * Gets the whole match and the chosen group; returning null keeps the match as it is.
	 */
	public interface ReplaceCallback {
		String replace(String dataAll, String data);
	}

	private RegexReplacer() {
	}

	public static String replace(String regex, String text, ReplaceCallback callback, int group) {
		return replace(regex, text, callback, group, 0);
	}

	public static String replace(String regex, String text, ReplaceCallback callback, int group, int flags) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile(regex, flags).matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement = callback.replace(m.group(), m.group(group));
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? m.group() : replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
