/*
 * Returns the test-crawl content of a site by passing the call to the ContentLoader from the api
 * factory.
 */
package app.crawler;

import java.io.IOException;
import java.io.Serializable;

/**
 * siteCrawlTestService: the test-crawl content of a site.
 */
public class CrawlDataService2 extends BaseService2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private CrawlerBusiness2 crawlerBusiness;

	public CrawlDataService2(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	public String loadContent(Long webCrawlerId, Long siteId) throws IOException {
		// The loader is looked up on each call, and its IOException reaches the caller unchanged.
		ContentLoader api = crawlerBusiness.getApiFactory().getSiteCrawlTestApi();
		// The webCrawlerId argument is not passed on; only the site id reaches the loader.
		return api.loadContent(siteId);
	}
}
