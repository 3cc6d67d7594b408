/*
 * Declares deploy calls for crawl data: batches from a start index, single records by id, and JSON
 * deployed to rules. logSeq, a DeployCache list and crawlDataLogId are passed along.
 */
package app.crawler;

import java.util.List;

public interface DataDeployService {
	void deployCrawlDataBatch(int startIndex, Long siteId, String when, String queueName);
	void deploy(int startIndex);
	String queryDeployJson(Long siteId, Long deployId);
	String deployCrawlDataToActiveRules(Long siteId, Long crawlDataId);
	void deployJsonToRules(Long siteId, Long originalUrlId, String json, String url, String dataDigest, String logSeq, List<DeployCache> deployList, String crawlDataLogId);
	void deployCrawlDataById(Long crawlDataId, String logSeq, List<DeployCache> deployList, String crawlDataLogId);
}
