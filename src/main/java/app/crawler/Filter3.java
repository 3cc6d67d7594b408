package app.crawler;

import java.util.List;
import java.util.Map;

/**
 * One value filter of the chain; it calls chain.doFilter to let the next filter run.
 */
public interface Filter3<T> {

	void filter(T bean, List<T> labelList, List<List<T>> list, Map<String, String> vMap, FilterChain2<T> chain);
}
