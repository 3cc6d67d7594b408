/*
 * Builds ten job and handler objects from one CrawlerBusiness2 and keeps each in a named slot with
 * its own getter and setter. The holder does no scheduling, dispatch or null checks of its own, so
 * what runs, and when, depends on the objects and on the code that reads these slots. Several slot
 * names differ from their types, and the accessor pairs follow the field names rather than the
 * type names.
 */
package app.crawler;

/**
 * Holds one of each scheduled job or handler, all built in the constructor around the same
 * CrawlerBusiness2. A setter replaces a single instance without touching the others, and a getter
 * returns whatever was last set, including null.
 */
public class CrawlerSubscribers {

	private CrawlScheduleHandler crawlDataSubscriber;
	private DataRemoveHandler dataRemoveSubscriber;
	private DeployScheduleJob deploySubscriber;
	/**
	 * Holds a CrawlerScheduleJob even though the field is named for a cache;
	 * getPersistentCacheSubscriber reaches it.
	 */
	private CrawlerScheduleJob persistentCacheSubscriber;
	/**
	 * Holds a CronUpdateHandler; getUpdateCrawlUrlSubscriber reaches it.
	 */
	private CronUpdateHandler updateCrawlUrlSubscriber;
	private RetryDeployTask retryDeploySubscriber;
	private DailyStatsJob statisticInfoSubscriber;
	/**
	 * Holds a SpiderScheduler; the SpiderCheckFree accessors reach it.
	 */
	private SpiderScheduler spiderCheckFreeSubscriber;
	/**
	 * Holds a CrawlerCleanupTask; the SpiderReset accessors reach it.
	 */
	private CrawlerCleanupTask spiderResetSubscriber;
	// 每分钟执行订阅者
	private ScheduledCacheTask everyMinsTaskSubscriber;

	/**
	 * The same crawlerBussiness reference goes unchanged into all ten constructors, with no null
	 * check here, so every subscriber shares one business object and any state it carries.
	 */
	public CrawlerSubscribers(final CrawlerBusiness2 crawlerBussiness) {
		statisticInfoSubscriber = new DailyStatsJob(crawlerBussiness);

		retryDeploySubscriber = new RetryDeployTask(crawlerBussiness);

		crawlDataSubscriber = new CrawlScheduleHandler(crawlerBussiness);
		dataRemoveSubscriber = new DataRemoveHandler(crawlerBussiness);
		deploySubscriber = new DeployScheduleJob(crawlerBussiness);
		persistentCacheSubscriber = new CrawlerScheduleJob(crawlerBussiness);
		updateCrawlUrlSubscriber = new CronUpdateHandler(crawlerBussiness);
		spiderCheckFreeSubscriber = new SpiderScheduler(crawlerBussiness);
		spiderResetSubscriber = new CrawlerCleanupTask(crawlerBussiness);
		everyMinsTaskSubscriber = new ScheduledCacheTask(crawlerBussiness);
	}

	
	public DailyStatsJob getStatisticInfoSubscriber() {
		return statisticInfoSubscriber;
	}


	/**
	 * Any value is stored as given, null included, and code that already fetched the old instance
	 * keeps using it.
	 */
	public void setStatisticInfoSubscriber(
			DailyStatsJob statisticInfoSubscriber) {
		this.statisticInfoSubscriber = statisticInfoSubscriber;
	}


	public RetryDeployTask getRetryDeploySubscriber() {
		return retryDeploySubscriber;
	}

	public void setRetryDeploySubscriber(RetryDeployTask retryDeploySubscriber) {
		this.retryDeploySubscriber = retryDeploySubscriber;
	}

	public CrawlerScheduleJob getPersistentCacheSubscriber() {
		return persistentCacheSubscriber;
	}

	public void setPersistentCacheSubscriber(
			CrawlerScheduleJob persistentCacheSubscriber) {
		this.persistentCacheSubscriber = persistentCacheSubscriber;
	}

	public CronUpdateHandler getUpdateCrawlUrlSubscriber() {
		return updateCrawlUrlSubscriber;
	}

	public void setUpdateCrawlUrlSubscriber(
			CronUpdateHandler updateCrawlUrlSubscriber) {
		this.updateCrawlUrlSubscriber = updateCrawlUrlSubscriber;
	}

	public SpiderScheduler getSpiderCheckFreeSubscriber() {
		return spiderCheckFreeSubscriber;
	}

	public void setSpiderCheckFreeSubscriber(
			SpiderScheduler spiderCheckFreeSubscriber) {
		this.spiderCheckFreeSubscriber = spiderCheckFreeSubscriber;
	}

	public CrawlerCleanupTask getSpiderResetSubscriber() {
		return spiderResetSubscriber;
	}

	public void setSpiderResetSubscriber(CrawlerCleanupTask spiderResetSubscriber) {
		this.spiderResetSubscriber = spiderResetSubscriber;
	}

	public ScheduledCacheTask getEveryMinsTaskSubscriber() {
		return everyMinsTaskSubscriber;
	}

	public void setEveryMinsTaskSubscriber(
			ScheduledCacheTask everyMinsTaskSubscriber) {
		this.everyMinsTaskSubscriber = everyMinsTaskSubscriber;
	}

	public DeployScheduleJob getDeploySubscriber() {
		return deploySubscriber;
	}

	public void setDeploySubscriber(DeployScheduleJob deploySubscriber) {
		this.deploySubscriber = deploySubscriber;
	}

	public CrawlScheduleHandler getCrawlDataSubscriber() {
		return crawlDataSubscriber;
	}

	public void setCrawlDataSubscriber(CrawlScheduleHandler crawlDataSubscriber) {
		this.crawlDataSubscriber = crawlDataSubscriber;
	}

	public DataRemoveHandler getDataRemoveSubscriber() {
		return dataRemoveSubscriber;
	}

	public void setDataRemoveSubscriber(
			DataRemoveHandler dataRemoveSubscriber) {
		this.dataRemoveSubscriber = dataRemoveSubscriber;
	}


}
