/*
 * Declares add, update, list, name-check, delete and reorder calls for entries kept per site. The
 * new or updated entry's id comes back as a Long. delete takes only the id, without the site.
 */
package app.crawler;

public interface CrawlRulesApi {
	Long add(Long siteId, String name, Integer type, Long httpRequestId, Long urlfetchPluginId, String url, String params);
	Long update(Long siteId, Long id, String name, Integer type, Long httpRequestId, Long urlfetchPluginId, String url, String params);
	String findBySite(Long siteId);
	boolean exists(Long siteId, Long id, String name);
	boolean delete(Long rulesVerId);
	boolean moveSort(Long siteId, Long[] sortIds);
}
