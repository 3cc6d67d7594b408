/*
 * Supplies a map of objects keyed by name.
 */
package app.crawler;

import java.util.Map;

public interface ApiMapSource {
	Map<String, Object> getApiMap();
}
