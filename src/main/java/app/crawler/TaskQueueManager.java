/*
 * Holds the task queues by name in one synchronized map. The constructor fills it from a parsed
 * queue stream, loadQueues adds the queues stored in the database, configureQueue adds or replaces
 * one, and unregisterQueue stops a crawl's queue and drops it.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_QueueTable;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The task queues: those of WEB-INF/queue.xml and those stored in Crawler_QueueTable, by name.
 */
public class TaskQueueManager extends QueueConfigParser {
	private CrawlerBusiness2 business;
	/**
	 * Synchronized per call; iterating the map that getQueues returns needs a lock on it.
	 */
	private Map<String, QueueBean> queues = Collections.synchronizedMap(new HashMap<String, QueueBean>());

	public TaskQueueManager(CrawlerBusiness2 business, InputStream in) {
		this.business = business;
		// No stream, or a parse that yields null, leaves the map empty.
		Map<String, QueueBean> parsed = in == null ? null : parseQueues(in);
		if (parsed != null) {
			queues.putAll(parsed);
		}
	}

	public Map<String, QueueBean> getQueues() {
		return queues;
	}

	/** Adds the queues stored in the database. */
	@SuppressWarnings("unchecked")
	public void loadQueues() {
		List<Crawler_QueueTable> list = (List<Crawler_QueueTable>) business.getBaseService()
				.queryForList("select from " + Crawler_QueueTable.class.getName());
		if (list == null) {
			return;
		}
		for (Crawler_QueueTable table : list) {
			// Rate and unit join with a slash, e.g. 5 and "s" give "5/s"; the backoff settings are
			// passed as null.
			configureQueue(table.getName(), table.getRate() + "/" + table.getRateUnit(), table.getBucketSize(),
					table.getMaxConcurrent(), null, null, null);
		}
	}

	public void configureQueue(String name, String rate, Integer bucketSize, Integer maxConcurrent,
			Integer maxBackoffSeconds, Integer maxDoublings, Integer minBackoffSeconds) {
		// A queue with the same name is replaced.
		queues.put(name, createQueueBean(name, rate, bucketSize, maxConcurrent, maxBackoffSeconds, maxDoublings,
				minBackoffSeconds, false, true, false));
	}

	/** Stops the queue of one crawl and forgets it. */
	public void unregisterQueue(Long queueId) {
		// A crawl's queue key is ">" plus its id, e.g. ">42" for id 42; the queue is stopped and
		// shut down before it leaves the map.
		String queueKey = ">" + queueId;
		QueueSchedulerRegistry.getInstance().stopQueue(queueKey);
		QueueExecutorRegistry.getInstance().shutdownQueue(queueKey);
		queues.remove(queueKey);
	}
}
