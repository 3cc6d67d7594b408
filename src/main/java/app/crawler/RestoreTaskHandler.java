/*
 * Handles a cache-snapshot message by reading a zipped backup from the cache service under the
 * snapshot's file name and importing it with BackupManager, with counters seeded from the
 * snapshot. After a full import the cache manager is refreshed. On a TaskTimeoutException a new
 * snapshot with the same file name and the current counters is sent through the message service,
 * so a later message continues the import. Any other failure ends up logged by onMessage.
 */
package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import org.dom4j.DocumentException;

public final class RestoreTaskHandler extends MessageHandler
{

	private CrawlerBusiness2 crawlerBusiness;

	public RestoreTaskHandler(CrawlerBusiness2 crawlerBusiness)
	{
		this.crawlerBusiness = crawlerBusiness;
	}

	@Override
	public void onMessage(Message message)
	{
		try
		{
			// A message that is not a CacheSnapshot fails this cast, and the exception is logged
			// like any import failure.
			restoreData((CacheSnapshot)message);
		}catch(Exception e)
		{
			ErrorHelper.logWithCause(Messages.format("restoreTask.data.failure"), e);
		}
	}

	public void restoreData(CacheSnapshot msg)
		throws IOException, DocumentException
	{
		// The same counters object goes to importBackup and, on timeout, into the requeued snapshot,
		// so any progress recorded in it carries over.
		CrawlCounters crawlCounters = new CrawlCounters();
		crawlCounters.setCounterMap(msg.getCounters());
		crawlCounters.setSkipCounter(msg.getSkipCounter());
		crawlCounters.setSiteId(msg.getSiteId());
		try
		{
			LoggerFacade.info((new StringBuilder()).append("Import Filename:").append(msg.getFileName()).append(", FileCounter: ").append(msg.getFileCounter()).toString());
			byte data[] = crawlerBusiness.getCacheService().getBytes(msg.getFileName());
			ByteArrayInputStream inputData = new ByteArrayInputStream(data);
			ZipInputStream in = new ZipInputStream(inputData);
			BackupManager importBusiness = new BackupManager();
			importBusiness.importBackup(in, crawlCounters);
			in.close();
			// The cache is refreshed only after importBackup returns normally, not after a
			// timeout.
			crawlerBusiness.getCacheManager().refresh();
			LoggerFacade.info("Import finished. ");
		}catch(TaskTimeoutException e)
		{
			// 导入超时：按当前计数重新加入导入任务
			getMessageSender().send((new CacheSnapshot.SnapshotBuilder()).fileName(msg.getFileName()).skipCounter(crawlCounters.getSkipCounter()).siteId(crawlCounters.getSiteId()).counters(crawlCounters.getCounterMap()).build());
			LoggerFacade.info("Added new import task ");
		}
	}

	/**
	 * This queue also receives the requeued snapshot after a timeout.
	 */
	@Override
	protected  MessageQueue getMessageSender()
	{
		return crawlerBusiness.getMessageService();
	}
}
