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
		return removeRows(Crawler_CrawlDataTable.class, removeSize, params);
	}

	@Override
	public void onEnd(Map<String, String> params) {
	}
}
