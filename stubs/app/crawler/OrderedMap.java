/** Stand-in for the insertion-ordered map of the Gson-shaped JSON engine (Gson's LinkedTreeMap). */
package app.crawler;

import java.util.LinkedHashMap;

public final class OrderedMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
}
