/*
 * Lists spider nodes as JSON, and adds, updates, deletes and counts them per site.
 */
package app.crawler;

public interface CrawlBotFacade {
	String getCrawlBotsJson();
	boolean deleteCrawlBot(Long webCrawlerId);
	Long addCrawlBot(SiteInfo WebCrawlerDTO);
	boolean updateCrawlBot(SiteInfo WebCrawlerDTO);
	Integer countCrawlBots(Long siteId);
}
