package app.crawler;

/**
 * How a queued task is delivered.
 */
public enum HttpMethod {
	GET, POST, PULL
}
