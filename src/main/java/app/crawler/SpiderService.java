package app.crawler;

/**
 * Element of the registry's spider pool (SpiderPoolFactory). Crawls share the process-wide
 * cookie store, so an element returned to the pool empties it, as a finished crawl does.
 */
public class SpiderService {

	public SpiderService(CrawlerBusiness2 business) {
	}

	public void reset() {
		CrawlConfig.getInstance().refresh();
	}
}
