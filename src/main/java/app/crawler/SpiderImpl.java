package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlInfoCacheTable;

/**
 * The spider side of CommandRunner.
 */
public final class SpiderImpl implements CommandRunner {

	private final CrawlerBusiness2 business;

	public SpiderImpl(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	/**
	 * Drops the crawl forms this spider has cached; they are read from the manager again.
	 */
	@Override
	public void close() {
		business.getBaseService().deleteByQuery("select from " + Crawler_CrawlInfoCacheTable.class.getName());
	}

	/**
	 * The number of failed fetches of this spider, or null when there is none.
	 */
	@Override
	public String getErrorMessage() {
		Integer count = business.getStatisticService().getCount(StatisticType.SPIDER_URL_FAILURE_COUNT.name(), null);
		return count == null || count == 0 ? null : "Failed fetches: " + count;
	}
}
