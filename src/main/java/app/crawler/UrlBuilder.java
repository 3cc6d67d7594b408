/*
 * Builds a URL from a map of values, with a log sequence passed along.
 */
package app.crawler;

import java.util.Map;

public interface UrlBuilder {
	String buildUrl(Map<String, String> map, String logSeq);
}
