/*
 * Declares URL import calls for a site: from text, with or without a crawl data log, or over a
 * from-to range; each returns an Integer.
 */
package app.crawler;

public interface CrawlUrlImportApi {
	String getUrlJson(Long siteId);
	Integer importUrl(Long siteId, String urls, Long crawlDataLogId);
	Integer importUrls(Long siteId, String urls);
	Integer importUrlRange(Long siteId, String url, Integer from, Integer to);
}
