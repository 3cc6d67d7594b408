package app.crawler;

/**
 * Continues a deployment that ran out of time: queues the rest from startIndex on and deploys it
 * when the message comes back.
 */
public class DeployTimeoutSubscriber extends DeployMessageHandler {

	public DeployTimeoutSubscriber(CrawlerBusiness2 business) {
		super(business);
	}

	public void schedule(int startIndex, Long siteId, String queueName, boolean batch) {
		DeployQueueMessage msg = new DeployQueueMessage(null, queueName == null ? QueueName.DEFAULT.name() : queueName);
		msg.setTopic(MessageType.DEPLOY_TIMEOUT.name());
		msg.putParam("startIndex", String.valueOf(startIndex));
		msg.putParam("batch", String.valueOf(batch));
		if (siteId != null) {
			msg.putParam("siteId", siteId.toString());
		}
		getMessageSender().send(msg);
	}
}
