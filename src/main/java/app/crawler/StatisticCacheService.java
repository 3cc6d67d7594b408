package app.crawler;

/**
 * Cached statistic counts by type and remark.
 */
public interface StatisticCacheService {
	boolean hasStatistic(String statisticType, String remark);
	void recordCount(String statisticType, String remark, int count);
	Integer getCount(String statisticType, String remark);
	void clear(String statisticType);
}
