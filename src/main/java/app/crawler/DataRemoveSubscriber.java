package app.crawler;

/**
 * Runs one batch of the message's data remover; sends the message again while rows remain.
 */
public class DataRemoveSubscriber extends MessageHandler {
	private CrawlerBusiness2 business;

	public DataRemoveSubscriber(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void onMessage(Message message) {
		RemoveDataMessage msg = (RemoveDataMessage) message;
		DataRemoveService service = msg.getDataRemoveService();
		if (service.removeData(business.getBatchSize(), msg.getData())) {
			getMessageSender().send(msg);
		} else {
			service.onEnd(msg.getData());
		}
	}

	@Override
	protected MessageQueue getMessageSender() {
		return business.getMessageService();
	}
}
