package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.Map;

/**
 * Filters the value of one crawl rule; values holds the record's other values by name.
 */
public abstract class DataFilterService {

	public abstract String runFilter(CrawlRule bean, Map<String, String> values);
}
