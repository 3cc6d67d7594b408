/*
 * Declares data operations for URL-check records: insert and update returning a Long, existence
 * checks and lookups by id or site, a remote fetch, and reading, building and saving crawl task
 * settings from a RuleConfig.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_UrlCheckTable;

import java.io.IOException;
import java.util.List;

public interface UrlCheckDao {

	Long update(Crawler_UrlCheckTable urlCheckTable);

	Long insert(Crawler_UrlCheckTable urlCheckTable);

	boolean existsByName(Long siteId, Long deployId, String oid);

	List<Crawler_UrlCheckTable> listBySiteId(Long siteId);

	boolean existsById(Long id);

	Crawler_UrlCheckTable getById(Long id);

	CrawlResult fetchRemoteUrl(String login, Long deployId) throws IOException;

	void saveTask(RuleConfig config, HttpResult context);

	RuleConfig findStatusById(Long urlCheckId);

	OperationStatus buildCrawlTask(RuleConfig config,
			List<List<CrawlRule>> crawlLists, Long siteId, String name,
			int spiderDepth, int reqTimes);

}
