/*
 * Records crawl-run and daily counters through the business object's StatisticService. It also
 * archives daily counts as Crawler_StatisticTable rows, saved and paged through the base service.
 * Dates in daily remarks and in saved rows are formatted as yyyy-MM-dd in the configured time
 * zone, so a day boundary follows that zone, not the server's.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_StatisticTable;

import java.util.Date;
import java.util.List;

public final class CrawlerStatisticServiceImpl implements CrawlerStatisticService {

	private final CrawlerBusiness2 business;

	public CrawlerStatisticServiceImpl(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void addCount(int count, String statisticType, Long crawlDataLogId) {
		// A null crawlDataLogId becomes the remark "null".
		business.getStatisticService().recordStatistic(count, statisticType, String.valueOf(crawlDataLogId));
	}

	/**
	 * Counts for the site's day and for the all-site total of the day.
	 */
	@Override
	public void addDayCount(int count, String statisticType, Long siteId) {
		// For day D and site 7 this records the count under D and again under D_7; with a null
		// site it records only D.
		String day = DateUtils.formatDateInTimeZone(new Date(), "yyyy-MM-dd", business.getConfig().getTimeZone());
		StatisticService statisticService = business.getStatisticService();
		statisticService.recordStatistic(count, statisticType, day);
		if (siteId != null) {
			statisticService.recordStatistic(count, statisticType, day + "_" + siteId);
		}
	}

	@Override
	public Integer countByTypeAndRemark(String statisticType, String remark) {
		return business.getStatisticService().getCount(statisticType, remark);
	}

	@Override
	public void saveStatistic(String statisticType, Date date, Long siteId, Integer count) {
		Crawler_StatisticTable statisticTable = new Crawler_StatisticTable();
		statisticTable.setSiteId(siteId);
		statisticTable.setType(statisticType);
		statisticTable.setStatus(DeployStatus.D.name());
		statisticTable.setDate(DateUtils.formatDateInTimeZone(date, "yyyy-MM-dd", business.getConfig().getTimeZone()));
		statisticTable.setCount(count);
		// The creation stamp is the current time, independent of the given date.
		statisticTable.setCreateDate(new Date());
		business.getBaseService().save(statisticTable);
	}

	/**
	 * Newest day first; a null site means the all-site rows (stored with site id -1).
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_StatisticTable> listStatistics(Long siteId, String statisticType, String status, Integer startIndex, Integer size) {
		String GQL = "select from " + Crawler_StatisticTable.class.getName()
				+ " where siteId==:s && type==:t && status==:p order by date desc";
		// The upper bound is startIndex + size, so startIndex 20 and size 10 ask for rows 20 to
		// 30. A null startIndex or size throws NullPointerException on unboxing.
		return (List<Crawler_StatisticTable>) business.getBaseService().queryForListRange(GQL, startIndex,
				startIndex + size, siteId == null ? -1L : siteId, statisticType, status);
	}
}
