package app.crawler;

/**
 * Starts and stops the tickers and executors of the task queues around a queue store.
 */
public class QueueSynchronizer {
	private QueueTaskService queueTaskService;

	private QueueSynchronizer(QueueTaskService queueTaskService) {
		this.queueTaskService = queueTaskService;
	}

	public static QueueSynchronizer forQueueStore(QueueTaskService queueTaskService) {
		return new QueueSynchronizer(queueTaskService);
	}

	public static QueueSynchronizer forManager(QueueTaskService queueTaskService) {
		return new QueueSynchronizer(queueTaskService);
	}

	/** Starts a ticker for every configured queue. */
	public void start() {
		for (QueueBean queueBean : queueTaskService.getCache().getQueues().values().toArray(new QueueBean[0])) {
			QueueSchedulerRegistry.getInstance().startQueue(queueBean, queueTaskService);
		}
	}

	/** Stops all tickers, then lets running tasks end within the store's shutdown timeout. */
	public void stop() {
		QueueSchedulerRegistry.getInstance().stopAll();
		try {
			QueueExecutorRegistry.getInstance().shutdownAll(queueTaskService.getShutdownTimeout());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * A queue started on this node. Nodes of a cluster share the store, so each node's own ticker
	 * takes the tasks; nothing is sent to the others.
	 */
	public void notifyStart(String queueKey) {
		LoggerFacade.debug("Queue '" + queueKey + "' started" + (queueTaskService.isCluster() ? " in cluster." : "."));
	}

	public void notifyStop(String queueKey) {
		LoggerFacade.debug("Queue '" + queueKey + "' stopped" + (queueTaskService.isCluster() ? " in cluster." : "."));
	}
}
