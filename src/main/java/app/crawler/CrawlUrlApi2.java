/*
 * Declares per-site crawl URL operations: cache and statistic refresh, removal of all URLs or of
 * listed ids, status reset, a single crawl, and a paged query with its count.
 */
package app.crawler;

public interface CrawlUrlApi2 {
	boolean updateCache(Long siteId);
	boolean statistic(Long siteId);
	boolean remove(Long siteId);
	boolean removeByIds(Long siteId, Long[] ids);
	boolean resetStatus(Long siteId, Long[] ids);
	String crawl(Long siteId, Long originalUrlId, String url);
	String query(Long siteId, String url, String status, Integer startIndex, Integer size);
	Integer count(Long siteId, String url, String status);
}
