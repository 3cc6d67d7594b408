/*
 * Stores statistic counts in the shared cache, one hash per statistic type under
 * buildKey(statisticType). Each entry's field is the type itself, or type and remark joined by an
 * underscore when a remark is given. recordCount writes a StatisticBean to that field, and
 * getCount and hasStatistic look it up again with the same field rule.
 */
package app.crawler;

public final class CacheStatisticsStore extends CacheBase implements StatisticCacheService {

	public CacheStatisticsStore(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness.getCacheService());
	}

	private void storeStatistic(String mapKey, String field, StatisticBean value) {
		this.getQueueStore().put(buildKey(mapKey), field, value);
	}

	private StatisticBean loadStatistic(String mapKey, String field) {
		return (StatisticBean) this.getQueueStore().get(buildKey(mapKey), field);
	}

	@Override
	public boolean hasStatistic(String statisticType, String remark) {
		String key = statisticType;
		if (remark != null) {
			key = statisticType + "_" + remark;
		}
		// With type "visit" and remark "home", this checks field "visit_home" in the "visit" hash.
		// With a null remark it checks field "visit".
		return this.getQueueStore().hasField(buildKey(statisticType), key);
	}

	@Override
	public void recordCount(String statisticType, String remark, int count) {
		StatisticBean statisticBO = new StatisticBean();
		statisticBO.setNum(count);
		statisticBO.setStatisticType(statisticType);
		statisticBO.setRemark(remark);

		String key = statisticType;
		if (remark != null) {
			key = statisticType + "_" + remark;
		}
		// A second call with the same type and remark overwrites the earlier count instead of
		// adding to it.
		this.storeStatistic(statisticType, key, statisticBO);
	}

	@Override
	public Integer getCount(String statisticType, String remark) {
		String key = statisticType;
		if (remark != null) {
			key = statisticType + "_" + remark;
		}

		// getCount expects the field to exist already, and hasStatistic checks that same field.
		StatisticBean cacheStatisticBO = this.loadStatistic(statisticType, key);
		return cacheStatisticBO.getNum();
	}

	@Override
	public void clear(String statisticType) {
		// Drops the whole hash for the type, so every remark recorded under it goes at once.
		this.getQueueStore().remove(buildKey(statisticType));
	}
	@Override
	public String namespace() {
		return CacheNamespace.STAC.name();
	}
}
