/*
 * Serializable service that answers crawl statistics queries. On each call it fetches a statistic
 * API from the business object's API factory and forwards the arguments to it.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlerQueryService extends BaseService2 implements Serializable {

	private static final long serialVersionUID = 179012093341841511L;
	private CrawlerBusiness2 business;	
	
	public CrawlerQueryService(CrawlerBusiness2 business) {
		this.business = business;
	}

	/**
	 * webCrawlerId is not passed on, while site, type, start index and page size go to the
	 * statistic API unchanged.
	 */
	public String queryDay(Long webCrawlerId, Long siteId, String type, Integer startIndex,
			Integer size) {
		CrawlStatisticApi api = business.getApiFactory().getStatisticApi();
		return api.queryDay(siteId, type, startIndex, size);
	}

	public Integer queryDayOne(Long webCrawlerId, Long siteId, String type) {
		CrawlStatisticApi api = business.getApiFactory().getStatisticApi();
		return api.queryDayOne(siteId, type);
	}

	public String querySpiderRate(Long webCrawlerId) {
		CrawlStatisticApi api = business.getApiFactory().getStatisticApi();
		return api.querySpiderRate();
	}

	public String querySpiderRateNew(Long webCrawlerId, long timestamp) {
		CrawlStatisticApi api = business.getApiFactory().getStatisticApi();
		return api.querySpiderRateNew(timestamp);
	}

	/**
	 * Exposes the injected business object to BaseService2.
	 */
	@Override
	protected CrawlerBusiness2 getBusiness() {
		return business;
	}

}
