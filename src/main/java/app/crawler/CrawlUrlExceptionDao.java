/*
 * Declares storage calls for Crawler_CrawlUrlExceptionTable rows: lookup by id, paged query per
 * crawl data log, insert unless present, and removal by site and URL.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlExceptionTable;
import java.util.List;

public interface CrawlUrlExceptionDao {
	Crawler_CrawlUrlExceptionTable findById(Long id);
	List<Crawler_CrawlUrlExceptionTable> queryPage(Long crawlDataLogId, String url, Integer startIndex, Integer size);
	boolean addIfAbsent(Long crawlDataLogId, Long originalUrlId, String originalUrl, String crawlUrl, Integer pageTimes, Long siteId);
	int removeByUrl(Long siteId, String crawlUrl);
}
