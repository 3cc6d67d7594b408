/*
 * Keeps crawl task queues as Redis lists of serialized UrlRequestTask bytes, one list per queue
 * key. Starting, stopping and status checks go through the queue definitions in the business cache
 * store and the scheduler and executor registries. Each Redis method borrows a Jedis connection
 * from a pool built from the ip and port properties and returns it in a finally block. With no
 * connection, enqueue does nothing, hasTasks gives false and pollTasks gives null. Cache size,
 * shutdown timeout and the cluster flag are settings held for callers.
 */
package app.crawler;

import com.evsaro.common.jdo.model.QueueTaskTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisQueueStore implements QueueTaskService {

	private JedisPool jedisPool = null;

	private Integer cacheSize;

	private int shutdownTimeout = 15;

	private CrawlerBusiness2 business;

	private boolean cluster;

	/**
	 * Both keys must be present or SiteImportException is thrown; a non-numeric port fails in
	 * Integer.parseInt, and the pool uses a default JedisPoolConfig.
	 */
	public RedisQueueStore(CrawlerBusiness2 business, Map<String, String> properties) {
		if (! properties.containsKey("queue.store.redis.ip")) {
			throw new SiteImportException("Queue store redis ip not found");
		}
		if (! properties.containsKey("queue.store.redis.port")) {
			throw new SiteImportException("Queue store redis port not found");
		}

		JedisPoolConfig config = new JedisPoolConfig();
		jedisPool = new JedisPool(config, properties.get("queue.store.redis.ip"), Integer.parseInt(properties.get("queue.store.redis.port")));
		this.business = business;
	}

	/**
	 * A pool failure is logged and gives null rather than an exception, so every caller checks for
	 * null before using Redis.
	 */
	private Jedis getConnection() {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
		} catch (Exception e) {
			LoggerFacade.error("pool.getResource()", e);
		}
		if (jedis == null) {
			LoggerFacade.error("Redis connection exception.");
		}
		return jedis;
	}

	@Override
	public void enqueue(String queueKey, String queueName, UrlRequestTask task) {
		QueueTaskTable queueTable = new QueueTaskTable();
		queueTable.setCreateDate(new Date());
		queueTable.setQueueTask(task);
		queueTable.setQueueName(queueName);
		queueTable.setQueueKey(queueKey);
		Jedis conn = getConnection();
		if (conn == null)
			return;
		try {
			// Tasks go to the tail, so pollTasks, reading from index 0, gets the oldest first.
			conn.rpush(queueKey.getBytes(), MessageSerializer.serialize(task));
		} finally {
			jedisPool.returnResourceObject(conn);
		}
	}

	@Override
	public void enqueueAll(String queueKey, String queueName, List<UrlRequestTask> taskList) {
		for (UrlRequestTask queueTask : taskList)
			enqueue(queueKey, queueName, queueTask);
	}

	@Override
	public boolean hasTasks(String queueKey) {
		Jedis conn = getConnection();
		if (conn == null)
			return false;
		long count = 0L;
		try {
			// LLEN is 0 for a key that does not exist, so an unknown queue reports no tasks.
			count = conn.llen(queueKey.getBytes());
		} finally {
			jedisPool.returnResourceObject(conn);
		}
		if (count > 0)
			return true;
		else
			return false;
	}

	@Override
	public synchronized List<UrlRequestTask> pollTasks(String queueKey, int limit) {
		List<UrlRequestTask> taskList = null;
		Jedis conn = getConnection();
		if (conn == null)
			return null;
		try {
			List<byte[]> result = conn.lrange(queueKey.getBytes(), 0, limit - 1);

			if (result != null && ! result.isEmpty()) {
				taskList = new ArrayList<UrlRequestTask>();
				for (byte[] obj : result) {
					try {
						Long count = conn.lrem(queueKey.getBytes(), -1, obj);
						if (count != null && count > 0) {
							UrlRequestTask queueTask = (UrlRequestTask) MessageSerializer.deserialize(obj);
							taskList.add(queueTask);
						}
					} catch (Exception e) {
						LoggerFacade.error(e.getMessage());
					}
				}
			}
		} finally {
			jedisPool.returnResourceObject(conn);
		}
		return taskList;
	}

	@Override
	public Integer getCacheSize() {
		return cacheSize;
	}

	@Override
	public void setCacheSize(Integer queueCacheSize) {
		this.cacheSize = queueCacheSize;
	}

	@Override
	public boolean startQueue(String queueName, Long queueId) {
		// The cached definition is copied so that setting queueId leaves the shared entry
		// unchanged; an unknown queueName gives NullPointerException here and in stopQueue.
		QueueBean queueBean = business.getCacheStore().getQueues().get(queueName).copy();
		queueBean.setQueueId(queueId);
		QueueSchedulerRegistry.getInstance().startQueue(queueBean, this);
		return true;
	}

	@Override
	public boolean stopQueue(String queueName, Long queueId) {
		QueueBean queueBean = business.getCacheStore().getQueues().get(queueName).copy();
		queueBean.setQueueId(queueId);
		// Scheduling is stopped before the executor for the same queue key is shut down.
		QueueSchedulerRegistry.getInstance().stopQueue(queueBean.getQueueKey());
		QueueExecutorRegistry.getInstance().shutdownQueue(queueBean.getQueueKey());
		return true;
	}

	@Override
	public int getStatus(String queueName, Long queueId) {
		// An unknown queue name reports 0 without asking the scheduler registry.
		QueueBean queueBean = business.getCacheStore().getQueues().get(queueName);
		if (queueBean == null) {
			return 0;
		}

		queueBean = queueBean.copy();
		queueBean.setQueueId(queueId);
		return QueueSchedulerRegistry.getInstance().isQueueRunning(queueBean);
	}

	@Override
	public TaskQueueManager getCache() {
		return business.getCacheStore();
	}

	@Override
	public void shutdown(Long id) {
		// Only unregisters the queue id from the cache store; in this class, scheduling and
		// executors are stopped by stopQueue.
		business.getCacheStore().unregisterQueue(id);
	}

	@Override
	public int getShutdownTimeout() {
		return shutdownTimeout;
	}

	@Override
	public void setShutdownTimeout(int shutdownInTimeout) {
		this.shutdownTimeout = shutdownInTimeout;
	}

	@Override
	public boolean isCluster() {
		return cluster;
	}

	@Override
	public void setCluster(boolean queueCluster) {
		this.cluster = queueCluster;
	}
}
