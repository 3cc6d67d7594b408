package app.crawler;

/**
 * The alert thresholds of a site: when a crawl run falls below them, a notice is mailed.
 */
public interface AlertApi {
	Long save(Long id, Long siteId, Integer urlQueueOut, Integer dataCount, Integer urlException, Integer rulesError, Long emailNoticeId);
	String query(Long siteId);
}
