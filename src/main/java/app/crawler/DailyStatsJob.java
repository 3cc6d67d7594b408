/*
 * Records yesterday's counts of four statistic types, first for each site and then once for all
 * sites together. execute reads the site list through the CrawlerBusiness2 passed to the
 * constructor and stops if the list is null or empty. Otherwise it calls recordStatistic for each
 * type and site, then once per type with a null site id. recordStatistic builds a remark key,
 * counts the entries that match the type and remark, saves that count, and then saves the type and
 * remark through StatisticService.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Date;
import java.util.List;

/**
 * 统计前一天每个站点及全部站点的各类统计数
 */
public final class DailyStatsJob extends ScheduleLocker {

	private CrawlerBusiness2 crawlerBusiness6;
	public DailyStatsJob(CrawlerBusiness2 crawlerBussiness){
		super(crawlerBussiness);
		this.crawlerBusiness6 = crawlerBussiness;
	}
	@Override
	public void execute(ScheduleBean scheduleBean) {
		SiteService siteService = crawlerBusiness6.getSiteService();
		List<Crawler_SiteTable> list = siteService.getAllSites();
		if(list==null || list.isEmpty()) {
			return ;
		}
		// The date is one day back from the moment the job runs, and it is used both for the
		// remark and for the saved statistic.
		Date date = DateUtils.addDays(new Date(), -1);
		for(Crawler_SiteTable site : list) {
			//出队列数(推送队列数)
			recordStatistic(StatisticType.DAY_URL_QUEUE_OUT.name(), date, site.getId());
			//入队列数
			recordStatistic(StatisticType.DAY_URL_QUEUE_IN.name(), date, site.getId());
			//入新闻库数
			recordStatistic(StatisticType.DAY_NEW_DATA.name(), date, site.getId());
			//解析新闻数
			recordStatistic(StatisticType.DAY_NEW_URL.name(), date, site.getId());
		}
		//将所有站之和汇总为一个
		//出队列数(推送队列数)
		recordStatistic(StatisticType.DAY_URL_QUEUE_OUT.name(), date, null);
		//入队列数
		recordStatistic(StatisticType.DAY_URL_QUEUE_IN.name(), date, null);
		//入新闻库数
		recordStatistic(StatisticType.DAY_NEW_DATA.name(), date, null);
		//解析新闻数
		recordStatistic(StatisticType.DAY_NEW_URL.name(), date, null);
	}

	private void recordStatistic(String type, Date date, Long siteId) {
		String remark = DateUtils.formatDateInTimeZone(date, "yyyy-MM-dd", crawlerBusiness6.getConfig().getTimeZone());
		// For site 7 the remark becomes the formatted day followed by "_7". With a null site id it
		// stays the bare day, which is the key the all-site totals count under.
		if(siteId!=null) {
			remark += "_"+siteId;
		}
		//统计该类型的数量
		CrawlerStatisticService crawlerStatisticService = crawlerBusiness6.getCrawlerStatisticService();
		// When the site id is null, the count is saved below with site id -1.
		Integer count = crawlerStatisticService.countByTypeAndRemark(type, remark);
		//记录统计信息
		crawlerStatisticService.saveStatistic(type, date, siteId==null? -1L : siteId, count);
		//保存统计信息
		StatisticService statisticService = crawlerBusiness6.getStatisticService();
		statisticService.save(type, remark);
	}

}
