/*
 * Handles one scheduled crawl trigger for the site named by the "siteId" schedule parameter. It
 * picks the site's queue, falling back to R5 when none is set. It stops without enqueuing when the
 * site's pending crawl count for this task already reaches the site's limit. Otherwise it creates
 * a crawl data log and sends a crawl message carrying that log's id.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

public final class CrawlScheduleHandler extends ScheduleLocker {
	private CrawlerBusiness2 crawlerBusiness2;

	public CrawlScheduleHandler(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness);
		this.crawlerBusiness2 = crawlerBussiness;
	}

	@Override
	public void execute(ScheduleBean scheduleBean) {
		Long siteId = (Long) scheduleBean.getParam("siteId");
		SiteService siteService = crawlerBusiness2.getSiteService();
		Crawler_SiteTable siteTable = siteService.findSite(siteId);
		// An unknown site id is logged and ends the run, so no log row is created and no message
		// is sent.
		if (siteTable == null) {
			LoggerFacade.info(Messages.format("site.not.found.id", siteId));
			return;
		}
		String queueName = siteTable.getQueueName();
		if (queueName == null || queueName.isEmpty()) {
			queueName = QueueName.R5.name();
		}
		CrawlDataLogApi crawlDataLogService = crawlerBusiness2
				.getCrawlDataLogService();

		// A null or non-positive limit turns the check off; e.g. a limit of 3 with 3 queued
		// entries returns here.
		if (siteTable.getMaxCrawlQueueLimit() != null
				&& siteTable.getMaxCrawlQueueLimit() > 0) {
			// check crawler queue if reach the max limit
			int count = crawlDataLogService.countCrawlQueue(
					siteId, scheduleBean.getTaskName());
			if (siteTable.getMaxCrawlQueueLimit() <= count) {
				// exceed the max limit
				LoggerFacade.warn(Messages.format("crawl.max.queue.limit",
						siteTable.getMaxCrawlQueueLimit()));
				return;
			}
		}

		Long crawlDataLogId = crawlDataLogService.createLog(
				siteId, scheduleBean.getTaskName(),
				queueName);

		crawlerBusiness2.getSubscriberRegistry().getCrawlUrl().sendCrawlMessage(siteId, queueName, 0,
				crawlDataLogId);

	}

}
