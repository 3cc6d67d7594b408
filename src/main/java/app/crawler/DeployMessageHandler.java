package app.crawler;

import java.util.Map;

/**
 * Deploys crawled data from a DeployQueueMessage: the site's data from startIndex on ("batch"),
 * else the data still waiting for deployment.
 */
public class DeployMessageHandler extends MessageHandler {
	/** The deploy rules run on schedule; "1" are those run right after a crawl (CrawlDataManager). */
	private static final String SCHEDULED = "2";
	protected CrawlerBusiness2 business;

	public DeployMessageHandler(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void onMessage(Message message) {
		DeployQueueMessage msg = (DeployQueueMessage) message;
		Map<String, String> params = msg.getParams();
		int startIndex = Integer.parseInt(params.get("startIndex"));
		if (Boolean.parseBoolean(params.get("batch"))) {
			String siteId = params.get("siteId");
			business.getDataDeployService().deployCrawlDataBatch(startIndex, siteId == null ? null : Long.valueOf(siteId),
					SCHEDULED, msg.getQueueName());
		} else {
			business.getDataDeployService().deploy(startIndex);
		}
	}

	@Override
	protected MessageQueue getMessageSender() {
		return business.getMessageService();
	}
}
