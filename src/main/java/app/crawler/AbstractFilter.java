package app.crawler;

/**
 * Base of the raw-typed filters; each declares its own filter(Object, List, List, Map, FilterChain2)
 * entry point of Filter3.
 */
public abstract class AbstractFilter {
}
