/*
 * Handles a statistic message by writing its count into the statistic cache under the message's
 * type and remark; the database is not touched.
 */
package app.crawler;

/**
 * Records the count a StatisticMessage carries in the statistic cache.
 */
public class StatisticMessageHandler2 extends MessageHandler {
	private CrawlerBusiness2 business;

	public StatisticMessageHandler2(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void onMessage(Message message) {
		StatisticMessage msg = (StatisticMessage) message;
		// count must be a decimal integer string; parseInt throws on null or any other text.
		business.getCacheManager().getStatisticCache().recordCount(msg.getParam("statisticType"),
				msg.getParam("remark"), Integer.parseInt(msg.getParam("count")));
	}

	@Override
	protected MessageQueue getMessageSender() {
		return business.getMessageService();
	}
}
