/*
 * Carries a clear-cache request for one spider through the message queue. sendClearCacheMessage
 * packs the spider URL into a map and sends it; onMessage later unpacks that map, opens a remote
 * client for the URL and then closes it. Both sides share the "spiderUrl" key and the message
 * service.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles clearing cache on Spider.
 * 
 */
public class ClearSpiderCacheHandler extends MessageHandler {
	private CrawlerBusiness2 crawlerBusiness;

	/**
	 * Constructs the handler.
	 */
	public ClearSpiderCacheHandler(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	/**
	 * Handles the message.
	 * 
	 * @param message
	 *            {@link Message}
	 */
	@Override
	public void onMessage(Message message) {
		LoggerFacade.info(Messages.format("clear.spider.cache"));
		// The cast assumes a SimpleMessage whose payload is the string map built by
		// sendClearCacheMessage; a null payload ends handling after the log line.
		SimpleMessage msg = (SimpleMessage) message;
		Map<String, String> params = (Map<String, String>) msg.getMessage();
		if (params == null) {
			return;
		}
		String spiderUrl = params.get("spiderUrl");
		LoggerFacade.info(spiderUrl);
		CommandRunner spiderApi = new RemoteApiClient(
				crawlerBusiness.getProxy(), spiderUrl);
		spiderApi.close();
	}

	public static void sendClearCacheMessage(CrawlerBusiness2 crawlerBussiness,
			String spiderUrl) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("spiderUrl", spiderUrl);
		SimpleMessage simpleMessage = SimpleMessage.builder()
				.type(MessageType.CLEAR_SPIDER_CACHE)
				.queueName(QueueName.DEFAULT.name()).message(params).build();
		crawlerBussiness.getMessageService().send(simpleMessage);
	}

	@Override
	protected MessageQueue getMessageSender() {
		return crawlerBusiness.getMessageService();
	}
}
