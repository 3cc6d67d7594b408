package app.crawler;

import java.util.List;

/**
 * One tick of a queue: takes up to getMaxRetry() stored tasks and hands them to the queue's
 * executor. The queue of one crawl (">id") is stopped once it is empty and idle, so its status
 * turns 0 and the crawl log can end.
 */
public class QueueTaskRunner implements Runnable {
	private QueueBean queueBean;
	private QueueTaskService queueTaskService;

	public QueueTaskRunner(QueueBean queueBean, QueueTaskService queueTaskService) {
		this.queueBean = queueBean;
		this.queueTaskService = queueTaskService;
	}

	@Override
	public void run() {
		// Nothing may escape: an exception would cancel the periodic run.
		try {
			String queueKey = queueBean.getQueueKey();
			if (queueBean.isStop()) {
				QueueSchedulerRegistry.getInstance().stopQueue(queueKey);
			} else if (queueTaskService.hasTasks(queueKey)) {
				List<UrlRequestTask> tasks = queueTaskService.pollTasks(queueKey, queueBean.getMaxRetry());
				if (tasks != null) {
					for (UrlRequestTask task : tasks) {
						QueueExecutorRegistry.getInstance().execute(queueBean, task);
					}
				}
			} else if (queueBean.getQueueId() != null && QueueExecutorRegistry.getInstance().isIdle(queueBean)) {
				queueTaskService.stopQueue(queueBean.getName(), queueBean.getQueueId());
				QueueSchedulerRegistry.getInstance().stopQueue(queueKey);
			}
		} catch (Throwable e) {
			ErrorHelper.logChecked(e);
		}
	}
}
