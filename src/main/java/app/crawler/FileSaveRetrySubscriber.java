/*
 * Handles file save retry messages.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;

/**
 * Downloads once more the file of the Crawler_FileDownloadStatusTable row whose "id" the message
 * carries, with its file-save plugin.
 */
public class FileSaveRetrySubscriber extends MessageHandler {
	private CrawlerBusiness2 business;

	public FileSaveRetrySubscriber(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void onMessage(Message message) {
		// The message must be a SimpleMessage whose "id" entry is numeric.
		Long id = Long.valueOf(((SimpleMessage) message).getMessage().get("id"));
		Crawler_FileDownloadStatusTable table = (Crawler_FileDownloadStatusTable) business.getBaseService()
				.findDetachedById(Crawler_FileDownloadStatusTable.class, id);
		// If the row has been deleted, the retry is dropped.
		if (table == null) {
			return;
		}
		// A null count counts as zero, so the first retry is 1; a row at 2 retries goes to 3.
		int retryTimes = table.getRetryTimes() == null ? 1 : table.getRetryTimes() + 1;
		// The retry uses the plugin recorded on the row.
		business.getFileSavePluginService().retryDownload(business.getPluginService().getPluginInfo(table.getPluginId()),
				table, retryTimes);
	}

	@Override
	protected MessageQueue getMessageSender() {
		return business.getMessageService();
	}
}
