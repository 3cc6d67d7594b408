/*
 * Manages crawl queues by calling the CrawlQueueApi, fetched anew on each call from the
 * CrawlerBusiness2 given to the constructor. create and update both build a RateLimitRule from the
 * rate settings, and create also rejects a name that is already in use.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlQueueService2 extends BaseService2 implements Serializable {

	private static final long serialVersionUID = -4318678999423355597L;
	private CrawlerBusiness2 spiderBusiness;

	public CrawlQueueService2(CrawlerBusiness2 crawlerBussiness) {
		this.spiderBusiness = crawlerBussiness;
	}

	public Boolean hasImplements(Long webCrawlerId) {
		CrawlQueueApi crawlQueueApi = spiderBusiness.getApiFactory().getCrawlQueueApi();
		return crawlQueueApi.hasImplements();
	}

	public String query(Long webCrawlerId) {
		CrawlQueueApi crawlQueueApi = spiderBusiness.getApiFactory().getCrawlQueueApi();
		String jsonData = crawlQueueApi.query();
		return jsonData;
	}

	public Boolean remove(Long webCrawlerId, Long id) {
		CrawlQueueApi crawlQueueApi = spiderBusiness.getApiFactory().getCrawlQueueApi();
		return crawlQueueApi.remove(id);
	}

	public Long create(Long webCrawlerId, String name, Integer rate, String rateUnit, Integer maxConcurrent) {
		CrawlQueueApi crawlQueueApi = spiderBusiness.getApiFactory().getCrawlQueueApi();
		// A duplicate name throws SiteImportException with the localized "isExist.name" message
		// before any rule is built.
		if (crawlQueueApi.existsName(name)) {
			throw new SiteImportException(Messages.format("isExist.name"));
		}
		if (maxConcurrent == null) {
			maxConcurrent = 10;
		}
		// When maxConcurrent is null the default of 10 applies, so the rule gets 20 and 10 as its
		// last two arguments. The id is passed as null.
		RateLimitRule crawlQueueVo = new RateLimitRule(null, name, rate, rateUnit, maxConcurrent + 10, maxConcurrent);
		return crawlQueueApi.create(crawlQueueVo);
	}

	public Boolean update(Long webCrawlerId, Long id, Integer rate, String rateUnit, Integer maxConcurrent) {
		if (maxConcurrent == null) {
			maxConcurrent = 10;
		}
		CrawlQueueApi crawlQueueApi = spiderBusiness.getApiFactory().getCrawlQueueApi();
		// Uses the same default of 10 and the same +10 figure as create, but passes the id and a
		// null name and makes no duplicate-name check.
		RateLimitRule crawlQueueVo = new RateLimitRule(id, null, rate, rateUnit, maxConcurrent + 10, maxConcurrent);
		return crawlQueueApi.update(crawlQueueVo);
	}

	@Override
	protected CrawlerBusiness2 getSpiderBusiness() {
		return spiderBusiness;
	}

}
