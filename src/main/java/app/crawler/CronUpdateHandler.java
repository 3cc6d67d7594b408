/*
 * Scheduled job that reads the "siteId" parameter from the schedule bean, looks up that site, and,
 * when the site is not marked repeat, logs the event and enqueues a URL update for the site
 * through the subscriber registry.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * 此截器负责更新完成事件的调度
 */
public final class CronUpdateHandler extends ScheduleLocker {
	private CrawlerBusiness2 crawlerBusiness8;

	public CronUpdateHandler(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness);
		crawlerBusiness8 = crawlerBussiness;
	}

	@Override
	public void execute(ScheduleBean scheduleBean) {
		Long siteId = (Long) scheduleBean.getParam("siteId");
		SiteService siteService = crawlerBusiness8.getSiteService();
		Crawler_SiteTable siteTable = siteService.findSite(siteId);
		if (!siteTable.isRepeat()) {
			LoggerFacade.info(Messages.format("cron.update.url", siteId));
			
			crawlerBusiness8.getSubscriberRegistry().getUpdateCrawlUrl().enqueueUpdate(siteId, 0);
			
		}
	
	}

}
