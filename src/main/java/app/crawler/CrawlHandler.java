package app.crawler;

import java.io.IOException;

/**
 * Crawls one page (fetched from crawlUrl, or given as crawlData) with a task's first rule group
 * and puts the records into the result.
 */
public interface CrawlHandler {

	void crawlData(CrawlTask2 form, String crawlUrl, String crawlData, CrawlResult crawlerResult) throws IOException;
}
