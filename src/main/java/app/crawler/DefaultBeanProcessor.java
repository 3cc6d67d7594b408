package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;
import java.util.Map;

/**
 * Runs a rule's filters in the order of its filter sort keys. Keys "0" to "15" are the default
 * chain; "16" (image OCR) runs only when a rule's filter sort names it.
 */
public final class DefaultBeanProcessor implements FilterChain2<CrawlRule> {

	private CrawlerBusiness2 business;

	public DefaultBeanProcessor(CrawlerBusiness2 business) {
		this.business = business;
	}

	/**
	 * Hands the bean to the filter of its next sort key; unknown keys are skipped and the chain
	 * ends after the last key.
	 */
	@Override
	public void doFilter(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> list, Map<String, String> vMap) {
		String[] keys = bean.getFilterSortArray();
		while (keys != null && bean.getFilterIndex() < keys.length) {
			Filter3<CrawlRule> filter = getFilter(keys[bean.getFilterIndex()].trim());
			bean.setFilterIndex(bean.getFilterIndex() + 1);
			if (filter != null) {
				filter.filter(bean, labelList, list, vMap, this);
				return;
			}
		}
	}

	private Filter3<CrawlRule> getFilter(String key) {
		CrawlerServices filters = business.getFilterFactory();
		switch (key) {
		case "0": return filters.getLogLister(); // HTML tags
		case "1": return filters.getLogRetrier(); // replace text
		case "2": return filters.getLogTimeline(); // exclude text
		case "3": return filters.getLogTypeIndex(); // regex filter
		case "4": return filters.getLogFilter(); // encoding conversion
		case "5": return filters.getLogStatusIndex(); // must contain
		case "6": return filters.getLogPurger(); // must not contain
		case "7": return filters.getLogSummary(); // text length
		case "8": return filters.getLogSyncer(); // math expression
		case "9": return filters.getLogMerger(); // JavaScript
		case "10": return filters.getLogCleaner(); // custom filter interface
		case "11": return filters.getLogExporter(); // filter plugin
		case "12": return filters.getLogArchiver(); // absolute URL
		case "13": return filters.getLogReader(); // fetch URL
		case "14": return filters.getLogNotifier(); // default value
		case "15": return filters.getLogIndexer(); // ${this} composition
		case "16": return filters.getLogCounter(); // image OCR
		default: return null;
		}
	}
}
