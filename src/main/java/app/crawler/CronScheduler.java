/*
 * Holds a single scheduler that, on construction, binds each task type to a subscriber from
 * CrawlerSubscribers and loads stored schedule IDs into the base dispatcher. Schedules are stored
 * and read through the schedule cache, and the time zone comes from the business config.
 * getInstance creates the instance lazily with double-checked locking, and reset replaces it with
 * a freshly registered one.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 定时计划管理
 */
public class CronScheduler extends ScheduleDispatcher {

	/**
	 * volatile lets the unsynchronised first null check in getInstance see a fully constructed
	 * instance.
	 */
	private static volatile CronScheduler instance;
	private CrawlerBusiness2 business;

    /**
     * 构造方法
     * @param bussiness 业务类实例
     */
	private CronScheduler(CrawlerBusiness2 bussiness) {
        this.business = (CrawlerBusiness2) bussiness;
		registerTasks(this.business);
	}

    /**
     * 获取对象实例
     * @param bussiness 业务类实例
     * @return 对象实例
     */
	public static CronScheduler getInstance(CrawlerBusiness2 bussiness) {

		// The argument is used only on the first call. Later calls return the existing instance
		// regardless of which business object they pass.
		if (instance == null) {

			synchronized (CronScheduler.class) {
				if (instance == null) {

					instance = new CronScheduler(bussiness);
				}
			}
		}
		return instance;
	}

    /**
     * 重置对象实例
     */
	public void reset() {

        // The new instance repeats registration and reloads schedule IDs. Callers still holding
        // the old reference keep using it.
        instance = new CronScheduler(this.business);
	}

    /**
     * 注册调度任务
     * @param bussiness 业务类实例
     */
	@Override
	protected void registerTasks(CrawlerBusiness2 bussiness) {
        CrawlerBusiness2 crawlerBussiness = (CrawlerBusiness2)bussiness;
		CrawlerSubscribers cronSubscriberFactory = crawlerBussiness.getCrawlerSubscribers();
		subscribe(TaskType.CRAWL, cronSubscriberFactory.getCrawlDataSubscriber());
		subscribe(TaskType.DEPOLY, cronSubscriberFactory.getDeploySubscriber());
		subscribe(TaskType.REMOVE_DATA, cronSubscriberFactory.getDataRemoveSubscriber());
		subscribe(TaskType.UPDATE_URL, cronSubscriberFactory.getUpdateCrawlUrlSubscriber());
		subscribe(TaskType.PERSISTENT_CACHE, cronSubscriberFactory.getPersistentCacheSubscriber());
		subscribe(TaskType.RETRY_DEPOLY, cronSubscriberFactory.getRetryDeploySubscriber());
		subscribe(TaskType.STATISTIC_INFO, cronSubscriberFactory.getStatisticInfoSubscriber());
		subscribe(TaskType.EVERY_MINS_TASK, cronSubscriberFactory.getEveryMinsTaskSubscriber());
		subscribe(TaskType.SPIDER_CHECK_FREE, cronSubscriberFactory.getSpiderCheckFreeSubscriber());
		subscribe(TaskType.SPIDER_RESET, cronSubscriberFactory.getSpiderResetSubscriber());

		// loadIds fills the supplied list. The base dispatcher's schedule list is only replaced
		// when at least one ID was loaded.
		List<Long> list = new ArrayList<Long>();
		crawlerBussiness.getScheduleManager().loadIds(list);

		if(!list.isEmpty()) {
			setScheduleList(list);
		}
	}

    /**
     * 获取时区
     * @return 时区
     */
	@Override
	protected TimeZone getTimeZone() {
		return this.business.getConfig().getTimeZone();
	}

    /**
     * 保存计划任务
     * @param scheduleBean 计划任务Bean
     */
	@Override
	protected void saveSchedule(ScheduleBean scheduleBean) {
		this.business.getCacheManager().getScheduleCache().putBySync(scheduleBean);
	}

    /**
     * 获取计划任务
     * @param id 计划任务ID
     * @return 计划任务Bean
     */
	@Override
	protected ScheduleBean findSchedule(Long id) {
		ScheduleBean scheduleBean = null;
		// Returns null, after logging an error, when the cache has no entry for the ID, so callers
		// must handle null.
		if(business.getCacheManager().getScheduleCache().hasEntries(id) ) {
			scheduleBean = this.business.getCacheManager().getScheduleCache().get(id);
		} else {
			LoggerFacade.error("Schedule[id="+id+"] not found.");
		}
		return scheduleBean;
	}

}
