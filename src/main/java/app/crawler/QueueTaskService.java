package app.crawler;

import java.util.List;

/**
 * The store of queued tasks (QueueManager in the database, RedisQueueStore in Redis), keyed by queue
 * key: the queue name, or ">" + id for a queue of one crawl.
 */
public interface QueueTaskService {
	void enqueue(String queueKey, String queueName, UrlRequestTask task);
	void enqueueAll(String queueKey, String queueName, List<UrlRequestTask> taskList);
	boolean hasTasks(String queueKey);
	List<UrlRequestTask> pollTasks(String queueKey, int limit);
	Integer getCacheSize();
	void setCacheSize(Integer queueCacheSize);
	boolean isCluster();
	void setCluster(boolean queueCluster);
	boolean startQueue(String queueName, Long queueId);
	boolean stopQueue(String queueName, Long queueId);
	int getStatus(String queueName, Long queueId);
	void shutdown(Long queueId);
	TaskQueueManager getCache();
	int getShutdownTimeout();
	void setShutdownTimeout(int shutdownTimeout);
}
