package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * The rules repository that reaches its rules through the business object.
 */
public class BusinessRepo implements Repo<CrawlRule> {

	private final CrawlerBusiness2 business;

	public BusinessRepo(CrawlerBusiness2 business) {
		this.business = business;
	}
}
