package app.crawler;

/**
 * Thrown by a CrawlerPropertySource that cannot list or fetch its properties.
 */
public class CrawlerException5 extends CrawlerException {
}
