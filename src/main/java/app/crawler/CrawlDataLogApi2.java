/*
 * Counts and records a site's crawl-data log, and returns run status as JSON by ids, by page or
 * most recent.
 */
package app.crawler;

public interface CrawlDataLogApi2 {
	Integer countCrawlDataLog(Long siteId);
	boolean logCrawlDataLog(Long siteId);
	String getStatusJsonByIds(Long siteId, Long[] ids);
	String getStatusJsonPage(Long siteId, int startIndex, Integer maxSize);
	String getRecentStatusJson(Long siteId);
}
