package app.crawler;

import java.util.List;

/**
 * String lists under string keys (ListCacheAdapter).
 */
public interface ListCache {
	List<String> getList(String listKey);
	void pushList(String listKey, String... value);
	void clearList(String listKey);
	boolean containsKey(Object listKey);
}
