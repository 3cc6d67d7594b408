/*
 * Counts, queries, creates, updates and removes a site's URL-check rules, and checks name
 * uniqueness.
 */
package app.crawler;

public interface UrlCheckApi {
	Integer count(Long siteId);
	String query(Long siteId);
	Long create(SiteRule urlCheckVo);
	Long update(SiteRule urlCheckVo);
	boolean remove(Long id);
	boolean isNameExist(Long siteId, Long id, String name);
}
