package app.crawler;

/**
 * Schedule task names (Crawler_ScheduleTable.taskName; spelling as stored).
 */
public enum TaskType {
	CRAWL, DEPOLY, REMOVE_DATA, UPDATE_URL, PERSISTENT_CACHE, RETRY_DEPOLY, STATISTIC_INFO, EVERY_MINS_TASK,
	SPIDER_CHECK_FREE, SPIDER_RESET
}
