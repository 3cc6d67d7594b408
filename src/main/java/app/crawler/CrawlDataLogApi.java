/*
 * Creates a log row per crawl run, counts unfinished runs of a site and task, marks a run
 * processed or finished, and pages through the runs.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.util.Date;
import java.util.List;

/**
 * The crawl runs of a site (Crawler_CrawlDataLogTable): one row per scheduled run.
 */
public interface CrawlDataLogApi {
	Long createLog(Long siteId, String taskName, String queueName);
	int countCrawlQueue(Long siteId, String taskName);
	Crawler_CrawlDataLogTable getCrawlDataLog(Long id);
	void markProcessed(Long id);
	void markFinished(Long id, Date finishDate);
	List<Crawler_CrawlDataLogTable> listStatusPage(Long siteId, int startIndex, Integer size);
	List<Crawler_CrawlDataLogTable> listRecentStatus(Long siteId, int startIndex, Integer size);
}
