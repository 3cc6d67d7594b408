package app.crawler;

import java.util.Calendar;
import java.util.Date;

/**
 * Runs every minute (built-in schedule -5): adds to the spider rate cache today's count of URLs
 * taken from the crawl queues so far.
 */
public class ScheduledCacheTask extends ScheduleLocker {
	private CrawlerBusiness2 crawlerBusiness;

	public ScheduledCacheTask(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness);
		this.crawlerBusiness = crawlerBusiness;
	}

	@Override
	public void execute(ScheduleBean scheduleBean) {
		Calendar day = Calendar.getInstance();
		long now = day.getTimeInMillis();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		String remark = DateUtils.formatDateInTimeZone(new Date(now), "yyyy-MM-dd", crawlerBusiness.getConfig().getTimeZone());
		Integer count = crawlerBusiness.getCrawlerStatisticService()
				.countByTypeAndRemark(StatisticType.DAY_URL_QUEUE_OUT.name(), remark);
		crawlerBusiness.getCacheManager().getSpiderRateCache().addRecord(day.getTimeInMillis(), now, count == null ? 0 : count);
	}
}
