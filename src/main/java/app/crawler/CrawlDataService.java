/*
 * Declares the spider side of a site crawl. It loads and reads session cookies, crawls one queued
 * request, and pages the parsed results back with the crawl's depth, loop and error counters.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.util.List;
import java.util.Map;

/**
 * Spider side of a site crawl: session cookies, crawling a queued request and returning results.
 */
public interface CrawlDataService {

	/**
	 * Each map in the list describes one session source, and the cookies gathered from them are
	 * returned.
	 */
	List<HttpCookieBo> loadSessionCookies(List<Map<String, String>> list);

	List<HttpCookieBo> getSiteCookies(Long siteId, Integer sessionMode);

	void crawlData(CrawlRequest spiderFetchBo);

	/**
	 * Returns one page of parsed rule values for a fetched url. nextPageTimes, isLoop,
	 * exceptionTimes and spiderDepth carry the crawl state forward.
	 */
	void pageResults(HttpResult urlFetchResponse, List<List<CrawlRule>> list, CallbackContext callback,
			int listSize, String readInfoDigest, String readInfoUrl, Long originalUrlId, String originalUrl,
			String crawlUrl, String logSeq, Integer nextPageTimes, boolean isLoop, Long crawlDataLogId,
			boolean isFirstReturn, int exceptionTimes, int spiderDepth);
}
