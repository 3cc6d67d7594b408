/*
 * Keeps crawl URL tasks in the database as QueueTaskTable rows grouped by queue key, and controls
 * queue runs through QueueBean entries in the business cache store. enqueue writes one row per
 * task, and pollTasks reads and deletes up to a limit of rows within one persistence manager.
 * startQueue, stopQueue and getStatus find a bean by buildQueueKey, fall back to the plain queue
 * name where they allow it, and signal QueueSynchronizer and the executor or scheduler registry.
 */
package app.crawler;

import com.evsaro.common.jdo.model.QueueTaskTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;

public class QueueManager implements QueueTaskService {
	private CrawlerBusiness2 business;
	private int queueCacheSize;
	private int shutdownTimeout = 15;// 关闭超时时间
	private boolean queueCluster;

	public QueueManager(CrawlerBusiness2 bussiness) {
		this.business = bussiness;
	}

	/**
	 * 入队保存到数据库
	 */
	@Override
	public void enqueue(String queueKey, String queueName, UrlRequestTask task) {
		QueueTaskTable queueTable = new QueueTaskTable();
		queueTable.setCreateDate(new Date());
		queueTable.setQueueTask(task);
		queueTable.setQueueName(queueName);
		queueTable.setQueueKey(queueKey);

		business.getBaseService().save(queueTable);
	}

	@Override
	public void enqueueAll(String queueKey, String queueName, List<UrlRequestTask> taskList) {
		// Tasks are saved one at a time. If a save throws, the earlier tasks stay stored and the
		// remaining ones are not saved.
		for (UrlRequestTask queueTask : taskList) {
			enqueue(queueKey, queueName, queueTask);
		}
	}

	@Override
	public boolean hasTasks(String queueKey) {
		String GQL = "select from " + QueueTaskTable.class.getName() + " where queueKey=='" + queueKey + "'";
		int count = business.getBaseService().countByQuery(GQL);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 从库中出队多条
	 */
	@Override
	public synchronized List<UrlRequestTask> pollTasks(String queueKey, int limit) {
		// synchronized stops two callers on this instance from reading the same rows before either
		// of them deletes those rows.
		String GQL = "select from " + QueueTaskTable.class.getName() + " where queueKey=='" + queueKey + "'";
		List<QueueTaskTable> list = null;
		List<UrlRequestTask> taskList = null;
		PersistenceManager pm = business.getBaseService().getPersistenceManager();
		try {
			// Adding the serializedField group to the fetch plan makes the query load each row's
			// serialized queueTask field along with the row.
			FetchGroup fetchGroup = pm.getFetchGroup(QueueTaskTable.class, "serializedField");
			fetchGroup.addMember("queueTask");
			pm.getFetchPlan().addGroup("serializedField");
			list = (List<QueueTaskTable>) business.getBaseService().queryForListRange(pm, GQL, 0, limit);
			// When no rows match, taskList stays null rather than becoming an empty list.
			if (list != null && !list.isEmpty()) {
				taskList = new ArrayList<UrlRequestTask>();
				for (QueueTaskTable queueTable : list) {
					taskList.add(queueTable.getQueueTask());
				}
				business.getBaseService().deleteAll(pm, list);
			}
		} finally {
			pm.close();
		}
		return taskList;
	}

	@Override
	public Integer getCacheSize() {
		return queueCacheSize;
	}

	@Override
	public void setCacheSize(Integer queueCacheSize) {
		this.queueCacheSize = queueCacheSize;
	}

	@Override
	public boolean isCluster() {
		return queueCluster;
	}

	@Override
	public void setCluster(boolean queueCluster) {
		this.queueCluster = queueCluster;
	}

	private String buildQueueKey(String queueName, Long queueId) {
		String queueKey = queueName;
		if (queueId != null) {
			// With an id, the key is ">" plus the id alone; for example, queueName "mail" and id 7
			// give ">7". With a null id, the key is the name itself.
			queueKey = ">" + queueId;
		}
		return queueKey;
	}

	@Override
	public boolean stopQueue(String queueName, Long queueId) {
		String queueKey = buildQueueKey(queueName, queueId);
		QueueBean queueBean = (QueueBean) business.getCacheStore().getQueues().get(queueKey);
		if (queueBean == null) {
			return false;
		}
		queueBean.setQueueId(queueId);
		queueBean.setStop(true);
		// The bean is stored with its stop flag set before the synchronizer and executor registry
		// are told. This order means the cache already shows the queue stopped when they are
		// called.
		business.getCacheStore().getQueues().put(queueBean.getQueueKey(), queueBean);
		QueueSynchronizer.forManager(this).notifyStop(queueBean.getQueueKey());
		QueueExecutorRegistry.getInstance().shutdownQueue(queueBean.getQueueKey());
		return true;
	}

	@Override
	public boolean startQueue(String queueName, Long queueId) {
		String queueKey = buildQueueKey(queueName, queueId);
		QueueBean queueBean = (QueueBean) business.getCacheStore().getQueues().get(queueKey);
		if (queueBean == null) {
			// With no bean under the id-specific key, the bean under the plain name serves as a
			// template and is copied, so the template itself is left unchanged. For example, if
			// ">7" is missing, the "mail" bean is copied and given id 7.
			queueBean = (QueueBean) business.getCacheStore().getQueues().get(queueName);
			if (queueBean == null) {
				return false;
			}
			queueBean = queueBean.copy();
			queueBean.setQueueId(queueId); // 消息队列Id
		} else {
			queueBean.setStop(false);
		}
		business.getCacheStore().getQueues().put(queueBean.getQueueKey(), queueBean);
		QueueSynchronizer.forManager(this).notifyStart(queueBean.getQueueKey());
		QueueSchedulerRegistry.getInstance().startQueue(queueBean, this);
		return true;
	}

	@Override
	public int getStatus(String queueName, Long queueId) {
		String queueKey = buildQueueKey(queueName, queueId);
		QueueBean queueBean = (QueueBean) business.getCacheStore().getQueues().get(queueKey);
		if (queueBean == null) {
			// Unlike startQueue, a null queueName returns 0 here. The copied bean is used only for
			// the running check and is never stored.
			if (queueName == null) {
				return 0;
			}
			queueBean = (QueueBean) business.getCacheStore().getQueues().get(queueName);
			if (queueBean == null) {
				return 0;
			}
			queueBean = queueBean.copy();
			queueBean.setQueueId(queueId);
		}
		return QueueSchedulerRegistry.getInstance().isQueueRunning(queueBean);
	}

	@Override
	public void shutdown(Long queueId) {
		LoggerFacade.error("shutdown not implements.");
	}

	@Override
	public TaskQueueManager getCache() {
		return business.getCacheStore();
	}

	@Override
	public int getShutdownTimeout() {
		return shutdownTimeout;
	}

	@Override
	public void setShutdownTimeout(int shutdownInTimeout) {
		this.shutdownTimeout = shutdownInTimeout;
	}
}
