package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.util.Map;

/**
 * The crawl rules and rule versions of a site (or of all sites), removed in batches.
 */
public final class DataRulesCleaner extends AbstractBatchTask implements DataRemoveService {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean removeData(int removeSize, Map<String, String> params) {
		String siteId = params.get("siteId");
		if (siteId == null || "".equals(siteId)) {
			return removeRows(Crawler_DataRulesTable.class, removeSize, params)
					+ removeRows(Crawler_DataRulesVerTable.class, removeSize, params) > 0;
		}
		CrawlerBusiness2 business = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		for (Crawler_DataRulesVerTable rulesVer : business.getCrawlRulesVerService().listBySite(Long.valueOf(siteId))) {
			business.getCrawlRulesService().deleteByVerId(rulesVer.getId());
			business.getCrawlRulesVerService().delete(rulesVer.getId());
		}
		return false;
	}

	@Override
	public void onEnd(Map<String, String> params) {
	}
}
