package app.crawler;

/**
 * Sets the crawl status of a URL when its fetch has given up.
 */
public interface SpiderStatusService {
	void updateStatus(Long originalUrlId, Integer status);
}
