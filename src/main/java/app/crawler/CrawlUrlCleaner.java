/*
 * Deletes crawl URL records in batches, optionally for one site, and resets crawl URL statistics
 * once the run ends. removeData either counts or deletes matching rows and returns whether another
 * batch should follow; onEnd then queues a per-site statistic reset or wipes all crawl URL
 * statistics.
 */
package app.crawler;

import com.evsaro.common.jdo.model.StatisticTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;

import java.util.List;
import java.util.Map;

/**
 * 
 * @Description URL 清理任务
 * 
 */
public final class CrawlUrlCleaner extends AbstractBatchTask implements DataRemoveService {

	@Override
	public boolean removeData(int removeSize, Map<String, String> params) {
		String siteId = params.get("siteId");
		String GQL = "select from " + Crawler_CrawlUrlTable.class.getName();
		// A non-numeric siteId makes Long.valueOf throw NumberFormatException instead of building
		// the query.
		if (null != siteId && !"".equals(siteId)) {
			// 只拼接数值，防止查询注入
			GQL += " where siteId==" + Long.valueOf(siteId);
		}
		BaseService baseService = ServiceLocator.getBaseService();
		Long count = 0L;
		// With removeSize 0 nothing is deleted; count only reports how many rows match, and
		// statistics are left unchanged.
		if (removeSize == 0) {
			count = (long) baseService.countByQuery(GQL);
		} else {
			count = baseService.deleteByQueryRange(GQL, 0, removeSize);
		}

		LoggerFacade.info(Messages.format("data.remove.count", count));

		boolean isContinue = true;

		// 如果没有更多数据可以删除，返回 false
		if (count == null || count == 0L) {
			isContinue = false;
		}

		if (removeSize != 0) {
			// The deleted count is recorded as a negative delta, so 50 deleted rows lower the
			// site's statistic by 50.
			ServiceLocator.getStatisticService().recordStatistic(-count.intValue(), StatisticType.CRAWL_URL.name(), siteId);
		}
		return isContinue;
	}

	@Override
	public void onEnd(Map<String, String> params) {
		String strSiteId = params.get("siteId");
		Long siteId = null != strSiteId ? Long.valueOf(strSiteId) : null;
		if (null != siteId) {
			// With a site, the reset is queued for that site alone, and the global statistics are
			// kept.
			ServiceLocator.getSubscriberRegistry().getStatisticResetQueue().requestStatisticReset(siteId, Crawler_CrawlUrlTable.class.getName(), StatisticType.CRAWL_URL.name(), siteId.toString(), 0);
			return;
		}
		// 清空统计状态
		ServiceLocator.getStatisticService().clear(StatisticType.CRAWL_URL.name());
		// 删除统计记录
		BaseService baseService = ServiceLocator.getBaseService();
		String GQL = "select from " + StatisticTable.class.getName() + " where statisticType=='" + StatisticType.CRAWL_URL.name() + "'";
		List<?> list = baseService.queryForList(GQL);
		if (null == list || list.isEmpty()) {
			return;
		}
		// Each crawl URL statistic row is deleted separately.
		for (Object obj : list) {
			StatisticTable statisticTable = (StatisticTable) obj;
			baseService.delete(statisticTable);
		}
	}

}
