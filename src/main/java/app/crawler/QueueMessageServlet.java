package app.crawler;

/**
 * Serves /_ah/queue/*: the messages posted there go on the business's message queue.
 */
public class QueueMessageServlet extends MessageServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public MessageQueue getMessageQueue() {
		return CrawlerBusinessHolder.getInstance().getCrawlerBusiness().getMessageService();
	}
}
