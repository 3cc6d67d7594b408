/*
 * Scheduled job whose run only refreshes the crawler business's schedule manager; the locking base
 * class gets the same business object.
 */
package app.crawler;

/**
 * 定时执行的任务
 *
 */
public final class CrawlerScheduleJob extends ScheduleLocker {

	/**
	 * 爬虫业务
	 */
	private CrawlerBusiness2 business;

	public CrawlerScheduleJob(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness);
		this.business = crawlerBussiness;
	}
	
	@Override
	public void execute(final ScheduleBean scheduleBean) {
		business.getScheduleManager().refresh();
	}
	
}
