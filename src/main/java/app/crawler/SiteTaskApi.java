package app.crawler;

/**
 * The sites (crawl tasks): list, create, edit and delete.
 */
public interface SiteTaskApi {
	String listAll();
	String listBySite(Long siteId);
	boolean isNameExist(Long id, String name);
	Long insert(CrawlSiteConfig siteTasksVo);
	Boolean update(CrawlSiteConfig siteTasksVo);
	Boolean delete(Long id);
	Boolean resetCache(Long siteId);
	String checkRemove(Long siteId);
}
