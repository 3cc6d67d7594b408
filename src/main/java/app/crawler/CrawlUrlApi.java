/*
 * Thin facade over the crawl URL exception API. Each method fetches a CrawlUrlExceptionApi from
 * the business object's API factory on every call and forwards to it, passing only crawlDataLogId
 * or id; webCrawlerId is accepted but not passed on. The CrawlerBusiness2 given to the constructor
 * is also handed to the base class through getCrawlerBusiness.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlUrlApi extends BaseService2 implements Serializable {

	private static final long serialVersionUID = -2224019992808129754L;
	private CrawlerBusiness2 crawlerBusiness;

	public CrawlUrlApi(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	public Integer count(Long webCrawlerId, Long crawlDataLogId) {
		CrawlUrlExceptionApi crawlUrlExceptionApi = crawlerBusiness.getApiFactory().getCrawlUrlExceptionApi();
		return crawlUrlExceptionApi.count(crawlDataLogId);
	}

	public String query(Long webCrawlerId, Long crawlDataLogId, String url, Integer startIndex, Integer size) {
		CrawlUrlExceptionApi crawlUrlExceptionApi = crawlerBusiness.getApiFactory().getCrawlUrlExceptionApi();
		return crawlUrlExceptionApi.query(crawlDataLogId, url, startIndex, size);
	}

	public Boolean statistic(Long webCrawlerId, Long crawlDataLogId) {
		CrawlUrlExceptionApi crawlUrlExceptionApi = crawlerBusiness.getApiFactory().getCrawlUrlExceptionApi();
		return crawlUrlExceptionApi.statistic(crawlDataLogId);
	}

	public String crawl(Long webCrawlerId, Long id) {
		CrawlUrlExceptionApi crawlUrlExceptionApi = crawlerBusiness.getApiFactory().getCrawlUrlExceptionApi();
		return crawlUrlExceptionApi.crawl(id);
	}

	@Override
	protected CrawlerBusiness2 getCrawlerBusiness() {
		return crawlerBusiness;
	}
}
