/*
 * Declares count, statistic, paged query and single re-crawl calls for the exception URLs of a
 * crawl data log.
 */
package app.crawler;

public interface CrawlUrlExceptionApi {
	Integer count(Long crawlDataLogId);
	boolean statistic(Long crawlDataLogId);
	String query(Long crawlDataLogId, String url, Integer startIndex,Integer size);
	String crawl(Long id);
}
