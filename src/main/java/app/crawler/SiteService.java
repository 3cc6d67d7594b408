/*
 * Site operations keyed by a site id or taking a Crawler_SiteTable. In the shown code,
 * SiteTasksImpl uses it to list and find sites, check names, insert, refresh and clear a site's
 * cache, and ServiceLocator hands it out.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;
import java.util.List;

public interface SiteService {
	List<Crawler_SiteTable> getAllSites();
	List<Crawler_SiteTable> findAll();
	Crawler_SiteTable findFirstSite();
	boolean isNameTaken(Long id, String name);
	boolean siteExists(Long siteId);
	Crawler_SiteTable findSite(Long siteId);
	/**
	 * SiteTasksImpl.update copies edited fields into the site returned here, then passes it to
	 * refreshSite.
	 */
	Crawler_SiteTable loadSite(Long siteId);
	Long insertSite(Crawler_SiteTable siteTable);
	boolean clearSiteCache(Long siteId);
	boolean refreshSite(Crawler_SiteTable siteTable);
	boolean refreshPluginConfig(Long urlfetchPluginId);
	boolean onHttpRequestChanged(Long httpRequestId);
	boolean refreshSitesBySessionId(Long sessionId);
	int countByUrlCheckId(Long urlCheckId);
	boolean deleteSite(Long siteId);
	boolean updateSite(Crawler_SiteTable siteTable);
	boolean publishSite(Crawler_SiteTable siteTable);
	Long applySiteSettings(Crawler_SiteTable siteTable, boolean isJavaScript, Long pluginId, String charset, String headers);
	Crawler_SiteTable saveSite(String name, String url, Integer updateMode, Long urlfetchPluginId, boolean isJavaScript, String charset, String headers);
}
