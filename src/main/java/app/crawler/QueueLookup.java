package app.crawler;

import java.io.IOException;

/**
 * Four lookup variants share one parameter and result type, each failing with IOException.
 */
public abstract interface QueueLookup {

	public abstract HttpResult findFirst(LookupParameter parameter)
			throws IOException;

	public abstract HttpResult findAll(LookupParameter parameter)
			throws IOException;

	public abstract HttpResult findNext(LookupParameter parameter)
			throws IOException;

	public abstract HttpResult findLast(LookupParameter parameter)
			throws IOException;
}
