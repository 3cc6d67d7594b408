/*
 * Contract for storing and querying crawl URLs per site, keyed by site id and URL or by record id.
 * It covers import, add, delete, status updates, and paged listing and counting.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import java.util.List;

public interface CrawlUrlService {
	boolean importUrlData(String mode, Long siteId, String dataJson);
	String getUrlById(Long id);
	Crawler_CrawlUrlTable findCrawlUrlTable(Long id);
	Crawler_CrawlUrlTable findCrawlUrl(Long siteId, String url);
	boolean addUrl(String url, Long siteId, Long crawlDataLogId);
	int deleteUrls(Long siteId, String[] urls);
	int deleteUrl(Long siteId, String url);
	boolean removeCrawlUrl(Crawler_CrawlUrlTable crawlUrlTable);
	boolean hasUrls(Long siteId);
	Crawler_CrawlUrlTable updateStatus(Long id, Integer status);
	Crawler_CrawlUrlTable getCrawlUrlTable(Long id, Integer status);
	Crawler_CrawlUrlTable updateCrawlUrl(Crawler_CrawlUrlTable crawlUrlTable);
	/**
	 * startIndex and size page the list; countUrls takes the same siteId, url and status filters.
	 */
	List<Crawler_CrawlUrlTable> listUrls(Long siteId, String url, String status, Integer startIndex, Integer size);
	int countUrls(Long siteId, String url, String status);
	List<Crawler_CrawlUrlTable> listValidUrls(Long siteId, int startIndex, int size);
}
