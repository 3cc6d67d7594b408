package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.util.Map;

/**
 * The crawl logs of a site (or of all sites), removed in batches.
 */
public final class DataRemoveTaskSeven extends AbstractBatchTask implements DataRemoveService {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean removeData(int removeSize, Map<String, String> params) {
		return removeRows(Crawler_CrawlDataLogTable.class, removeSize, params) > 0;
	}

	@Override
	public void onEnd(Map<String, String> params) {
	}
}
