package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.io.IOException;

public final class SiteCrawlService implements ContentLoader {

	private CrawlerBusiness2 crawlerBusiness;

	public SiteCrawlService(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	/**
	 * Starts crawling the site as a background job in the task executor.
	 * 
	 * @param siteId
	 * @return the status message
	 * @throws IOException
	 */
	@Override
	public String loadContent(Long siteId) throws IOException {
		SiteService siteService = crawlerBusiness.getSiteService();
		Crawler_SiteTable siteTable = siteService.findSite(siteId);
		crawlerBusiness.getSubscriberRegistry().getCrawlUrl().sendCrawlMessage(siteTable.getId(),
				siteTable.getQueueName(), 0, null);
		return Messages.format("site.crawling");
	}
}
