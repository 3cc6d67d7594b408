/*
 * Answers the crawl-data log page by passing each call to the CrawlDataLogApi2 that the api
 * factory of a CrawlerBusiness2 returns. The api is looked up again on every call, and the result
 * is returned unchanged: a count, a flag or a JSON string. Each method takes a webCrawlerId beside
 * the site id, but only the site id and the paging or id arguments are passed on.
 */
package app.crawler;

import java.io.Serializable;

/**
 * crawlDataLogService: the crawl-data log of a site.
 */
public class CrawlDataQueryService extends BaseService2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private CrawlerBusiness2 crawlerBusiness;

	public CrawlDataQueryService(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	public Integer count(Long webCrawlerId, Long siteId) {
		return crawlerBusiness.getApiFactory().getCrawlDataLogApi().countCrawlDataLog(siteId);
	}

	public Boolean log(Long webCrawlerId, Long siteId) {
		return crawlerBusiness.getApiFactory().getCrawlDataLogApi().logCrawlDataLog(siteId);
	}

	public String query(Long webCrawlerId, Long siteId, Integer startIndex, Integer size) {
		// startIndex is unboxed to int here, while size is passed through as an Integer.
		return crawlerBusiness.getApiFactory().getCrawlDataLogApi().getStatusJsonPage(siteId, startIndex, size);
	}

	public String queryByIds(Long webCrawlerId, Long siteId, Long[] ids) {
		// Only runs of the given site with the given ids are asked for.
		return crawlerBusiness.getApiFactory().getCrawlDataLogApi().getStatusJsonByIds(siteId, ids);
	}

	public String queryRecent(Long webCrawlerId, Long siteId) {
		return crawlerBusiness.getApiFactory().getCrawlDataLogApi().getRecentStatusJson(siteId);
	}
}
