package app.crawler;

/**
 * Task queues as the user sees them (JSON-RPC crawlQueueService, remote API101).
 */
public interface CrawlQueueApi {
	boolean hasImplements();
	boolean existsName(String name);
	String query();
	boolean update(RateLimitRule crawlQueueVo);
	Long create(RateLimitRule crawlQueueVo);
	boolean remove(Long id);
}
