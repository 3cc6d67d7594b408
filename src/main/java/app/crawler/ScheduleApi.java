package app.crawler;

import java.util.Map;

/**
 * Schedules and the queues of crawl runs (JSON-RPC scheduleService).
 */
public interface ScheduleApi {
	String queryJsonArray(Long siteId);
	boolean execute(Long siteId, Long id);
	Long create(ScheduledTask scheduleVo);
	boolean update(ScheduledTask scheduleVo);
	boolean remove(Long id);
	void resetCache();
	Map<String, String> getScheduleStatus(Long siteId);
	boolean startTask(Long queueId);
	boolean stopTask(Long queueId);
}
