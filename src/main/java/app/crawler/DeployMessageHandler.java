/*
 * Sends and handles deploy queue messages. sendDeployTask and sendCrawlDataDeploy both build their
 * message through newDeployMessage, which always sets siteId and logSeq, so onMessage sends those
 * messages down the per-record path. Messages without logSeq, such as those
 * DeployTimeoutSubscriber.schedule sends, must carry startIndex instead. Every message goes out
 * through the business object's message service.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Deploys crawled data from a DeployQueueMessage: the site's data from startIndex on ("batch"),
 * else the data still waiting for deployment; or one crawled record, by id or as json, to the site's
 * deploy rules that run right after a crawl (all but the URL imports, which run in place).
 */
public class DeployMessageHandler extends MessageHandler {
	/** The deploy rules run on schedule; "1" are those run right after a crawl (CrawlDataManager). */
	private static final String SCHEDULED = "2";
	private CrawlerBusiness2 business;

	public DeployMessageHandler(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void onMessage(Message message) {
		DeployQueueMessage msg = (DeployQueueMessage) message;
		Map<String, String> params = msg.getParams();
		// The presence of the logSeq key selects this path, not its value: newDeployMessage puts
		// "" when logSeq is null.
		if (params.containsKey("logSeq")) {
			Long siteId = Long.valueOf(params.get("siteId"));
			String rulesVerId = params.get("rulesVerId");
			List<DeployCache> deployList = new ArrayList<DeployCache>();
			// Only the after-crawl deploys ("1") are read. A deploy with no rules version matches
			// every version; otherwise its version must equal the message's rulesVerId as text. A
			// message without rulesVerId therefore keeps only unversioned deploys. Deploys of type
			// "4" are always left out.
			for (DeployCache deployBo : business.getDeployService().findDeploys(siteId, "1")) {
				if ((deployBo.getRulesVerId() == null || deployBo.getRulesVerId().toString().equals(rulesVerId))
						&& !"4".equals(deployBo.getDeployType())) {
					deployList.add(deployBo);
				}
			}
			// Only sendDeployTask puts crawlDataId, so this key tells the two kinds of sent
			// message apart.
			if (params.containsKey("crawlDataId")) {
				business.getDataDeployService().deployCrawlDataById(Long.valueOf(params.get("crawlDataId")),
						params.get("logSeq"), deployList, params.get("crawlDataLogId"));
			} else {
				String urlId = params.get("originalUrlId");
				business.getDataDeployService().deployJsonToRules(siteId, urlId == null ? null : Long.valueOf(urlId),
						params.get("json"), params.get("url"), params.get("dataDigest"), params.get("logSeq"), deployList,
						params.get("crawlDataLogId"));
			}
			return;
		}
		// startIndex must be present and numeric here; parseInt throws NumberFormatException on
		// null.
		int startIndex = Integer.parseInt(params.get("startIndex"));
		// parseBoolean gives false for a missing value or any text other than "true" in any case,
		// so such messages go to deploy(startIndex).
		if (Boolean.parseBoolean(params.get("batch"))) {
			String siteId = params.get("siteId");
			business.getDataDeployService().deployCrawlDataBatch(startIndex, siteId == null ? null : Long.valueOf(siteId),
					SCHEDULED, msg.getQueueName());
		} else {
			business.getDataDeployService().deploy(startIndex);
		}
	}

	public void sendDeployTask(Long siteId, Long crawlDataId, String logSeq, String queueName, Long rulesVerId,
			Long crawlDataLogId) {
		DeployQueueMessage msg = newDeployMessage(siteId, logSeq, queueName, rulesVerId, crawlDataLogId);
		// crawlDataId must not be null, since toString is called on it.
		msg.putParam("crawlDataId", crawlDataId.toString());
		getMessageSender().send(msg);
	}

	public void sendCrawlDataDeploy(Long siteId, Long originalUrlId, String json, String url, String dataDigest,
			String logSeq, String queueName, Long rulesVerId, Long crawlDataLogId) {
		DeployQueueMessage msg = newDeployMessage(siteId, logSeq, queueName, rulesVerId, crawlDataLogId);
		if (originalUrlId != null) {
			msg.putParam("originalUrlId", originalUrlId.toString());
		}
		msg.putParam("json", json);
		msg.putParam("url", url);
		msg.putParam("dataDigest", dataDigest);
		getMessageSender().send(msg);
	}

	private DeployQueueMessage newDeployMessage(Long siteId, String logSeq, String queueName, Long rulesVerId,
			Long crawlDataLogId) {
		// A null queue name sends to the DEFAULT queue.
		DeployQueueMessage msg = new DeployQueueMessage(null, queueName == null ? QueueName.DEFAULT.name() : queueName);
		// siteId must not be null.
		msg.putParam("siteId", siteId.toString());
		msg.putParam("logSeq", logSeq == null ? "" : logSeq);
		if (rulesVerId != null) {
			msg.putParam("rulesVerId", rulesVerId.toString());
		}
		if (crawlDataLogId != null) {
			msg.putParam("crawlDataLogId", crawlDataLogId.toString());
		}
		return msg;
	}

	@Override
	protected MessageQueue getMessageSender() {
		return business.getMessageService();
	}
}
