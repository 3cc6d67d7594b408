/*
 * Wires each message type to its handler when it is constructed, and gives the inherited routing a
 * queue service that stores tasks through the business.
 */
package app.crawler;

/**
 * The message queue of the business: every handler subscribed to its topic, messages sent through
 * the task queues of the business's queue store.
 */
public class MessageQueueImpl extends MessageRouter {
	private QueueService queueService;

	public MessageQueueImpl(CrawlerBusiness2 business) {
		// Each instance builds its own queue service around the same business.
		this.queueService = new QueueServiceImpl(business);
		SubscriberRegistry registry = business.getSubscriberRegistry();
		subscribe(MessageType.CRAWL_DATA, registry.getCrawlData());
		subscribe(MessageType.REMOVE_DATA, registry.getDataRemove());
		subscribe(MessageType.BACKUP, registry.getBackupTask());
		subscribe(MessageType.RESTORE, registry.getRestoreTask());
		subscribe(MessageType.DEPOLY, registry.getDeployData());
		subscribe(MessageType.TEST, registry.getConcurrentTest());
		subscribe(MessageType.UPDATE_URL, registry.getUpdateCrawlUrl());
		subscribe(MessageType.STATISTIC_CACHE, registry.getStatisticCacheQueue());
		subscribe(MessageType.STATISTIC_RESET, registry.getStatisticResetQueue());
		// This subscriber comes from a create call rather than from a getter like the others
		// around it.
		subscribe(MessageType.DEPLOY_TIMEOUT, registry.createTimeoutSubscriber());
		subscribe(MessageType.CRAWL_URL, registry.getCrawlUrl());
		subscribe(MessageType.FILE_SAVE_RETRY, registry.getFileSaveRetry());
		subscribe(MessageType.SPIDER_CRAWL_DATA_RETURN, registry.getCrawlDataReturn());
		// The last two handlers are constructed here with the business instead of being taken from
		// the registry.
		subscribe(MessageType.CHECK_SPIDER, new SpiderCheckHandler(business));
		subscribe(MessageType.CLEAR_SPIDER_CACHE, new ClearSpiderCacheHandler(business));
	}

	@Override
	protected QueueService getQueue() {
		return queueService;
	}
}
