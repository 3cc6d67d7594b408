package app.crawler;

/**
 * A source of crawl rules that SpiderBusinessHolder hands out.
 */
public interface Repo<T> {
}
