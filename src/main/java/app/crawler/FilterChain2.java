package app.crawler;

import java.util.List;
import java.util.Map;

/**
 * Chain of value filters: each filter hands the bean on by calling doFilter.
 */
public interface FilterChain2<T> {

	void doFilter(T bean, List<T> labelList, List<List<T>> list, Map<String, String> vMap);
}
