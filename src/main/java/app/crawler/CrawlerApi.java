/*
 * Declares create, update, remove, list and name-check calls for HttpRequestConfig2 entries, plus
 * a lookup for one site.
 */
package app.crawler;

public interface CrawlerApi {
	boolean removeHttpRequest(Long id);
	String getSiteHttpRequest(Long siteId);
	Long createHttpRequest(HttpRequestConfig2 httpRequestVo);
	Long updateHttpRequest(HttpRequestConfig2 httpRequestVo);
	String queryHttpRequests();
	boolean existsName(Long id, String name);
}
