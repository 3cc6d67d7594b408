package app.crawler;

/**
 * Counters by statistic type and remark (usually a site or crawl-run id), kept in StatisticTable
 * and mirrored in the statistic cache.
 */
public interface StatisticService {
	void recordStatistic(int count, String statisticType, String remark);
	void recordStat(int count, String statisticType);
	Integer getCount(String statisticType, String remark);
	void saveStatistic(StatisticBean statisticBean);
	void save(String statisticType, String remark);
	void clear(String statisticType);
}
