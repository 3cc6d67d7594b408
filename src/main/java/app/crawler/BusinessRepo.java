package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * The secondary rules repository SpiderBusinessHolder makes for a business object.
 */
public class BusinessRepo implements Repo<CrawlRule> {

	public BusinessRepo(CrawlerBusiness2 business) {
	}
}
