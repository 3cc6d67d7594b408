/*
 * Upgrade step from version 1.1 to 1.2; getSiteUrl and getSiteName return those two version
 * strings. For each site it takes the first rules version listed for it and assigns that id to
 * every URL check of the site that has definition error rules. Checks without such rules, and
 * sites with no rules version, are left unchanged.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.crawler.model.Crawler_UrlCheckTable;

import java.util.List;

public class VersionUpgrader implements CrawlerSiteSource
{

	@Override
	public String getSiteUrl()
	{
		return "1.1";
	}

	@Override
	public String getSiteName()
	{
		return "1.2";
	}

	@Override
	public String fetchSiteContent(CrawlerBusiness2 app) throws UpdateException
	{
		List<Crawler_SiteTable> siteList = app.getSiteService().findAll();
		if(siteList != null && !siteList.isEmpty())
		{
			for(Crawler_SiteTable siteTable : siteList)
			{
				List<Crawler_DataRulesVerTable> dataRulesVerList = app.getCrawlRulesVerService().listBySite(siteTable.getId());
				if(dataRulesVerList != null && !dataRulesVerList.isEmpty())
				{
					// The first entry from listBySite is used, so the chosen version depends on
					// that service's ordering.
					Long rulesVerId = dataRulesVerList.get(0).getId();
					List<Crawler_UrlCheckTable> urlCheckList = app.getUrlCheckDao().listBySiteId(siteTable.getId());
					if(urlCheckList != null && !urlCheckList.isEmpty())
					{
						for(Crawler_UrlCheckTable uct : urlCheckList)
						{
							if(uct.getDefinitionErrorRules() != null)
							{
								uct.setRulesVerId(rulesVerId);
								app.getUrlCheckDao().update(uct);
							}
						}
					}
				}
			}
		}
		return "Successfully updated to 1.2 version.";
	}
}
