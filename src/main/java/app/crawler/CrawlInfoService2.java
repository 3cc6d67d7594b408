/*
 * Declares a single lookup that returns the CrawlTask2 kept for a digest.
 */
package app.crawler;

public interface CrawlInfoService2 {
	CrawlTask2 fetchCrawlData(String readInfoDigest);
}
