/*
 * Joins a list of cookies into one Cookie request header on a connection that has not been sent
 * yet.
 */
package app.crawler;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Puts cookies on a request as one Cookie header.
 */
public final class CookieUtil {

	private CookieUtil() {
	}

	public static void applyCookies(HttpURLConnection connection, List<HttpCookie> cookies) {
		// Nothing is set for null or empty input, so a Cookie property already on the connection
		// stays as it was.
		if (cookies == null || cookies.isEmpty()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (HttpCookie cookie : cookies) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(cookie.getName()).append('=').append(cookie.getValue());
		}
		// setRequestProperty replaces any earlier Cookie value rather than adding a second one.
		connection.setRequestProperty("Cookie", sb.toString());
	}
}
