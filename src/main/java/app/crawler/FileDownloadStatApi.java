/*
 * Counts, builds and pages the file download statistics of one site.
 */
package app.crawler;

public interface FileDownloadStatApi {
	Integer countSite(Long siteId);
	boolean statisticSite(Long siteId);
	String querySite(Long siteId, Integer startIndex, Integer size);
}
