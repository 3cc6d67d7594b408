package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * Manager side of a site crawl: starts it and hands requests to a spider.
 */
public interface CrawlService {

	void startSiteCrawl(Crawler_SiteTable siteTable, Long crawlDataLogId);

	String fetch(CrawlRequest spiderFetchBo, Long siteId, String queueName);

	boolean retryFetch(CrawlRequest spiderFetchBo, Long siteId, String queueName, Integer status, boolean isUpdateStatus);
}
