/*
 * Contract for fetching the first, all, next or last result for a request configuration, each
 * returned as an HttpResult and possibly failing with IOException.
 */
package app.crawler;

import java.io.IOException;

public abstract interface QueueLookup {

	public abstract HttpResult findFirst(HttpRequestConfig parameter)
			throws IOException;

	public abstract HttpResult findAll(HttpRequestConfig parameter)
			throws IOException;

	public abstract HttpResult findNext(HttpRequestConfig parameter)
			throws IOException;

	public abstract HttpResult findLast(HttpRequestConfig parameter)
			throws IOException;
}
