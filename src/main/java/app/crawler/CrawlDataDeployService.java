/*
 * Holds failed deploys waiting for a retry: pages through the pending ones and settles each as
 * deployed or failed. saveFailedRecord adds a new pending record when a deploy fails.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;

import java.util.List;

/**
 * Deploys that failed and wait for a retry (Crawler_CrawlDataDeployTable, status 0 = pending).
 */
public interface CrawlDataDeployService {
	List<Crawler_CrawlDataDeployTable> listCrawlDataDeploys(int startIndex, int endIndex);
	void markDeployed(Crawler_CrawlDataDeployTable crawlDataDeployTable);
	void markFailed(Crawler_CrawlDataDeployTable crawlDataDeployTable);
	void saveFailedRecord(Long crawlDataId, DeployCache deployBo, Long siteId, Long originalUrlId, String json, String url, String dataDigest);
}
