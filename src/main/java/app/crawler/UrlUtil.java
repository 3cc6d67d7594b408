package app.crawler;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Joins and resolves URLs with java.net.URL.
 */
public final class UrlUtil {

	private UrlUtil() {
	}

	/**
	 * Joins a base and a path with exactly one slash between them.
	 */
	public static String joinUrl(String base, String path) {
		if (base.endsWith("/") && path.startsWith("/")) {
			return base + path.substring(1);
		}
		if (!base.endsWith("/") && !path.startsWith("/")) {
			return base + "/" + path;
		}
		return base + path;
	}

	/**
	 * Resolves url against base; returns null when either cannot be read as a URL.
	 */
	public static String resolveUrl(String base, String url) {
		if (url == null) {
			return null;
		}
		try {
			URL baseUrl = base == null || "".equals(base) ? null : new URL(base);
			return new URL(baseUrl, url.trim()).toString();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * The address relative links of the page at url resolve against, e.g. "http://a.com:8080/news/" for
	 * "http://a.com:8080/news/1.html"; null when url is not a URL.
	 */
	public static String getBaseUrl(String url) {
		try {
			URL u = new URL(url);
			return new URL(u, "".equals(u.getPath()) ? "/" : ".").toString();
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
