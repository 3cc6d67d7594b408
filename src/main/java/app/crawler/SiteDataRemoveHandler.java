/*
 * Removes one site's data by sending a single RemoveDataMessage six times onto the message queue.
 * The message carries the siteId, and before each send it gets a different cleaner. After the six
 * sends the site record is deleted through the site service and a count of one is logged.
 */
package app.crawler;

import java.util.Map;

public final class SiteDataRemoveHandler extends AbstractBatchTask implements DataRemoveService {

	@Override
	public boolean removeData(int removeSize, Map<String, String> params) {
		// A missing siteId puts null in the message and makes Long.valueOf throw
		// NumberFormatException at deleteSite, which happens after all six sends.
		String siteId = params.get("siteId");
		MessageQueue messageQueue = ServiceLocator.getMessageQueue();
		RemoveDataMessage removeMessage = new RemoveDataMessage();
		removeMessage.putData("siteId", siteId);

		DataRemoveService dataRemoveService1 = new CrawlUrlCleaner();
		removeMessage.setDataRemoveService(dataRemoveService1);
		messageQueue.send(removeMessage);

		DataRemoveService dataRemoveService2 = new CrawlCacheCleaner();
		removeMessage.setDataRemoveService(dataRemoveService2);
		messageQueue.send(removeMessage);

		DataRemoveService dataRemoveService3 = new CrawlDataRemoveService();
		removeMessage.setDataRemoveService(dataRemoveService3);
		messageQueue.send(removeMessage);

		DataRemoveService dataRemoveService4 = new DataRulesCleaner();
		removeMessage.setDataRemoveService(dataRemoveService4);
		messageQueue.send(removeMessage);

		DataRemoveService dataRemoveService5 = new DeployTableCleaner();
		removeMessage.setDataRemoveService(dataRemoveService5);
		messageQueue.send(removeMessage);

		DataRemoveService dataRemoveService7 = new DataRemoveTaskSeven();
		removeMessage.setDataRemoveService(dataRemoveService7);
		messageQueue.send(removeMessage);

		SiteService siteService = ServiceLocator.getSiteService();
		siteService.deleteSite(Long.valueOf(siteId));
		LoggerFacade.info(Messages.format("data.remove.count", 1));
		// Returns false in every case.
		return false;
	}

	/**
	 * Has no work to do when the batch ends.
	 */
	@Override
	public void onEnd(Map<String, String> params) {

	}
}
