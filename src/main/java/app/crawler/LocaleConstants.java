/*
 * Holds the program's fallback locale, English; the class cannot be instantiated.
 */
package app.crawler;

import java.util.Locale;

public final class LocaleConstants {
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

	private LocaleConstants() {
	}
}
