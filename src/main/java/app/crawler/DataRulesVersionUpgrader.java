/*
 * Upgrade step that ties every site's data rules to that site's latest rules version. For each
 * site it looks up the newest version record and the site's rules, then sets each rule's version
 * id and saves the rule. The same success message is returned whether or not any site exists.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;

public class DataRulesVersionUpgrader implements CrawlerSiteSource {

	@Override
	public String getSiteUrl() {
		return "1.0";
	}

	@Override
	public String getSiteName() {
		return "1.1";
	}

	@Override
	public String fetchSiteContent(CrawlerBusiness2 crawlerBussiness)
			throws UpdateException {

		List<Crawler_SiteTable> siteList = crawlerBussiness.getSiteService()
				.findAll();

		if (siteList == null || siteList.isEmpty()) {
			return "Successfully updated to 1.1 version.";
		}

		for (Crawler_SiteTable siteTable : siteList) {
			Crawler_DataRulesVerTable dataRulesVerTable = crawlerBussiness
					.getCrawlRulesVerService().findLatestRulesVer(
							siteTable.getId());
			List<Crawler_DataRulesTable> dataRulesList = crawlerBussiness
					.getCrawlRulesService().findRulesBySiteId(siteTable.getId());
			// The latest version is looked up before this check, but it is only read when the site
			// has at least one rule.
			if (dataRulesList == null || dataRulesList.isEmpty()) {
				continue;
			}
			for (Crawler_DataRulesTable dataRulesTable : dataRulesList) {
				dataRulesTable.setRulesVerId(dataRulesVerTable.getId());
				crawlerBussiness.getCrawlRulesService().updateRule(dataRulesTable);
			}

		}

		return "Successfully updated to 1.1 version.";
	}
}
