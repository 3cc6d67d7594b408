package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataTable;

import java.util.Map;

/**
 * The crawled data of a site (or of all sites), removed in batches.
 */
public final class CrawlDataRemoveService extends AbstractBatchTask implements DataRemoveService {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean removeData(int removeSize, Map<String, String> params) {
		long count = removeRows(Crawler_CrawlDataTable.class, removeSize, params);
		ServiceLocator.getStatisticService().recordStatistic(-(int) count, StatisticType.CRAWL_DATA.name(), params.get("siteId"));
		return count > 0;
	}

	@Override
	public void onEnd(Map<String, String> params) {
		String siteId = params.get("siteId");
		if (siteId != null) {
			ServiceLocator.getSubscriberRegistry().getStatisticResetQueue().requestStatisticReset(Long.valueOf(siteId),
					Crawler_CrawlDataTable.class.getName(), StatisticType.CRAWL_DATA.name(), siteId, 0);
		} else {
			ServiceLocator.getStatisticService().clear(StatisticType.CRAWL_DATA.name());
		}
	}
}
