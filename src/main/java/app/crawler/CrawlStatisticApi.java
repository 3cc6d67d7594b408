/*
 * Declares spider-rate queries and per-site daily statistic queries, returned as text or a count.
 */
package app.crawler;

public interface CrawlStatisticApi {
	String querySpiderRate();
	String querySpiderRateNew(long timestamp);
	Integer queryDayOne(Long siteId,String type);
	String queryDay(Long siteId,String type,Integer startIndex,Integer size);
}
