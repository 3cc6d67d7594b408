/*
 * Declares the calls on one rules version of a site: import, export and query of rules; create,
 * update, remove and reorder of rules; saving next-page settings; and test crawls on a URL or on
 * given data. Most calls take siteId and rulesVerId together. createRule and updateRule take a
 * CrawlRule2 instead, and fetchRulesForUrl takes a URL and rules JSON with no site at all.
 */
package app.crawler;

import java.util.Map;

public interface CrawlRulesApi2 {
	boolean moveRules(Long siteId, Long rulesVerId, Long[] sortIds, String labelType);
	boolean importRules(Long siteId, Long rulesVerId, String rules);
	String query(Long siteId, Long rulesVerId);
	String exportRules(Long siteId, Long rulesVerId);
	String getRulesWithSiteConfig(Long siteId, Long rulesVerId);
	boolean savePage(Long siteId, Long rulesVerId, String nextLinkExpress, String nextPageMaxTimes, String nextLinkMatchRules);
	Long createRule(CrawlRule2 crawlRulesVo);
	Map<String, String> fetchRulesForUrl(String url, String rulesJson, Long cronId, String cronDate, String cronTime, boolean isJavaScript, String charset, String headers);
	Map<String, String> createRuleByXpath(Long siteId, Long rulesVerId, String rulesJson, Long cronId, String cronDate, String cronTime, boolean isJavaScript, Long pluginId, String charset, String headers);
	boolean updateRule(CrawlRule2 crawlRulesVo);
	boolean removeRules(Long siteId, Long rulesVerId, Long[] ids);
	/**
	 * crawlTest and crawlTestResult take the same arguments; the first returns a String, the
	 * second a CrawlResult.
	 */
	String crawlTest(Long siteId, Long rulesVerId, String crawlUrl, String crawlData, Long[] ids);
	CrawlResult crawlTestResult(Long siteId, Long rulesVerId, String crawlUrl, String crawlData, Long[] ids);
	String nextLink(Long siteId, Long rulesVerId, String crawlUrl, Long[] ids);
	String nextTest(Long siteId, Long rulesVerId, String crawlUrl);
	CrawlResult viewCode(Long siteId, String crawlUrl);
	boolean isNameExist(Long siteId, Long rulesVerId, Long id, String name, String labelType);
	String analyzeJavascript(Long siteId, String crawlUrl, String jsFilterRegexs);
}
