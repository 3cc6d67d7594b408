package app.crawler;

/**
 * Stores each task in the business's QueueTaskService and makes sure its queue runs.
 */
public class QueueServiceImpl implements QueueService {
	private CrawlerBusiness2 business;

	public QueueServiceImpl(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void add(QueueTask task) {
		enqueue(task, new HttpQueueTask(business.getAppUrl(), task, null));
	}

	@Override
	public void addMessage(QueueTask task, byte[] payload, String contentType) {
		enqueue(task, new CrawlMessageTask(business.getAppUrl(), task, payload));
	}

	@Override
	public void addGet(QueueTask task) {
		enqueue(task, new HttpQueueTask(business.getAppUrl(), task, null));
	}

	/** A pull task waits in the store until its queue is started. */
	@Override
	public void addPull(QueueTask task, byte[] payload) {
		business.getQueueTaskService().enqueue(task.getQueueKey(), task.getName(),
				new CrawlMessageTask(business.getAppUrl(), task, payload));
	}

	private void enqueue(QueueTask task, UrlRequestTask requestTask) {
		QueueTaskService store = business.getQueueTaskService();
		store.enqueue(task.getQueueKey(), task.getName(), requestTask);
		if (store.getStatus(task.getName(), task.getQueueId()) == 0) {
			store.startQueue(task.getName(), task.getQueueId());
		}
	}
}
