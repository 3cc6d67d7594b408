/*
 * Declares how crawled data is stored and found. It has lookups by id, by site, by page with time
 * bounds, and by a digest. It also covers saving a crawled result and changing a record's deploy
 * status.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface CrawlDataService3 {
	Crawler_CrawlDataTable getCrawlData(Long id);
	Crawler_CrawlDataTable findCrawlDataById(Long crawlDataTableId);
	List<Crawler_CrawlDataTable> listCrawlData(Long siteId, int startIndex, int endIndex);
	List<Crawler_CrawlDataTable> listCrawlDataByIds(Long[] crawlDataIdArray);
	/**
	 * The caller supplies the map of url ids to urls that the lookup reads from and may fill.
	 */
	String getCrawlUrlCached(Map<Long, String> urlCacheMap, Long crawlUrlTableId);
	boolean saveCrawlData(Crawler_SiteTable siteTable, Crawler_CrawlUrlTable crawlUrlTable, Long crawlUrlTableId, String originalUrl, String crawlUrl, String crawlData, Integer status, Integer pageTimes, Long rulesVerId, String logSeq, Long crawlDataLogId, boolean isFirstReturn);
	/**
	 * The digest is computed from the site id, the crawl url and the crawled data together; the
	 * same crawl of the same page gives the same digest.
	 */
	String computeMd5Digest(Long siteId, String crawlUrl, String crawlData);
	Crawler_CrawlDataTable findCrawlDataByDigest(Long siteId, String md5Digest);
	/**
	 * Answers whether the site already has data with that digest, without loading the record.
	 */
	boolean existsCrawlDataByDigest(Long siteId, String md5Digest);
	Crawler_CrawlDataTable createCrawlData(Long crawlDataTableId, String crawlData, String crawlUrl, String md5Digest, Long siteId, Integer status, Date deployDate, Long crawlDataLogId,String checkLog);
	Crawler_CrawlDataTable findCrawlDataBySite(Long siteId);
	/**
	 * Selects a page of a site's data by start index and size, with optional creation-time bounds.
	 */
	List<Crawler_CrawlDataTable> listCrawlDataByPage(Long siteId,Integer startIndex,Integer size, Date searchStarttime,Date searchEndtime);
	/**
	 * One overload takes the record id and the other the loaded record; both set the deploy id and
	 * status.
	 */
	void updateCrawlDataStatus(Long crawlDataTableId, Long deployId, int status);
	void updateCrawlDataStatus(Crawler_CrawlDataTable crawlDataTable, Long deployId, int status);
}
