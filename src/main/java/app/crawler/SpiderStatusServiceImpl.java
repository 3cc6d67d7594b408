/*
 * Passes each status change straight to the business's crawl URL service, with no checks or
 * caching of its own.
 */
package app.crawler;

public final class SpiderStatusServiceImpl implements SpiderStatusService {

	private final CrawlerBusiness2 business;

	public SpiderStatusServiceImpl(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void updateStatus(Long originalUrlId, Integer status) {
		business.getCrawlUrlService().updateStatus(originalUrlId, status);
	}
}
