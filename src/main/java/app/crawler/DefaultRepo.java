package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * The rules repository used when no business object is involved.
 */
public class DefaultRepo implements Repo<CrawlRule> {
}
