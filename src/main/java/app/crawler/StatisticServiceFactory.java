/*
 * Keeps counters as StatisticTable rows with the statistic cache in front. getCount reads the
 * cache first and on a miss loads the row, caching the result. saveStatistic is the only method
 * that writes rows, and it puts the new total in the cache. recordStatistic and recordStat build a
 * bean for it. save pushes a cached count back as a reset, and clear only drops cached counts.
 */
package app.crawler;

import com.evsaro.common.jdo.model.StatisticTable;

import java.util.Date;
import java.util.List;

/**
 * Builds the statistic service: the counters are stored in StatisticTable and read through the
 * statistic cache.
 */
public final class StatisticServiceFactory implements StatisticService {

	private final CrawlerBusiness2 business;

	private StatisticServiceFactory(CrawlerBusiness2 business) {
		this.business = business;
	}

	public static StatisticService create(CrawlerBusiness2 business) {
		return new StatisticServiceFactory(business);
	}

	@Override
	public void recordStatistic(int count, String statisticType, String remark) {
		StatisticBean statisticBean = new StatisticBean();
		statisticBean.setNum(count);
		statisticBean.setStatisticType(statisticType);
		statisticBean.setRemark(remark);
		saveStatistic(statisticBean);
	}

	@Override
	public void recordStat(int count, String statisticType) {
		recordStatistic(count, statisticType, null);
	}

	@Override
	public Integer getCount(String statisticType, String remark) {
		StatisticCacheService cache = business.getCacheManager().getStatisticCache();
		if (cache.hasStatistic(statisticType, remark)) {
			return cache.getCount(statisticType, remark);
		}
		StatisticTable statisticTable = find(statisticType, remark);
		// A missing row or null number is cached as 0, so a repeat read is answered by the cache.
		int count = (statisticTable == null || statisticTable.getNum() == null) ? 0 : statisticTable.getNum();
		cache.recordCount(statisticType, remark, count);
		return count;
	}

	/**
	 * A reset bean replaces the stored count; any other bean adds its number to it.
	 */
	@Override
	public synchronized void saveStatistic(StatisticBean statisticBean) {
		// The method is synchronized on this instance, so the find-then-write of a counter is not
		// interleaved with other calls on the same object.
		String statisticType = statisticBean.getStatisticType();
		String remark = statisticBean.getRemark();
		StatisticTable statisticTable = find(statisticType, remark);
		Date now = new Date();
		// A null number counts as 0, so such a bean creates a row of 0 or leaves the total
		// unchanged.
		int num = statisticBean.getNum() == null ? 0 : statisticBean.getNum();
		BaseService baseService = business.getBaseService();
		if (statisticTable == null) {
			statisticTable = new StatisticTable();
			statisticTable.setStatisticType(statisticType);
			statisticTable.setRemark(remark);
			statisticTable.setNum(num);
			statisticTable.setCreateDate(now);
			statisticTable.setUpdateDate(now);
			baseService.save(statisticTable);
		} else {
			int old = statisticTable.getNum() == null ? 0 : statisticTable.getNum();
			// Example: a stored 10 and a bean of 3 give 13, or 3 when the bean is a reset.
			statisticTable.setNum(statisticBean.isReset() ? num : old + num);
			statisticTable.setUpdateDate(now);
			baseService.update(statisticTable);
		}
		// The cache gets the stored total, not the bean's number, so it matches the row.
		business.getCacheManager().getStatisticCache().recordCount(statisticType, remark, statisticTable.getNum());
	}

	/**
	 * Writes the cached count of one counter back to StatisticTable.
	 */
	@Override
	public void save(String statisticType, String remark) {
		StatisticCacheService cache = business.getCacheManager().getStatisticCache();
		if (cache.hasStatistic(statisticType, remark)) {
			StatisticBean statisticBean = new StatisticBean();
			statisticBean.setNum(cache.getCount(statisticType, remark));
			statisticBean.setStatisticType(statisticType);
			statisticBean.setRemark(remark);
			// As a reset, the cached count replaces the row's number instead of being added to it
			// again.
			statisticBean.setReset(true);
			saveStatistic(statisticBean);
		}
	}

	/**
	 * Drops the cached counts of a type, so they are read from StatisticTable again.
	 */
	@Override
	public void clear(String statisticType) {
		business.getCacheManager().getStatisticCache().clear(statisticType);
	}

	private StatisticTable find(String statisticType, String remark) {
		// A null remark is matched with remark==null and binds only the type. When several rows
		// match, the first one returned is used.
		String GQL = "select from " + StatisticTable.class.getName() + " where statisticType==:t && "
				+ (remark == null ? "remark==null" : "remark==:r");
		BaseService baseService = business.getBaseService();
		List<?> list = remark == null ? baseService.queryForList(GQL, statisticType)
				: baseService.queryForList(GQL, statisticType, remark);
		return (list == null || list.isEmpty()) ? null : (StatisticTable) list.get(0);
	}
}
