/*
 * Service facade for reading application logs. Each method fetches the AppLogsApi from the
 * business object's API factory on every call and passes the filename, limit and offset straight
 * to it. It returns the JSON text or file position that the API produces.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlerLogService extends BaseService2 implements Serializable {

	private static final long serialVersionUID = -4038275329651405411L;
	private CrawlerBusiness2 business;

	public CrawlerLogService(CrawlerBusiness2 crawlerBussiness) {
		business = crawlerBussiness;
	}

	public String query(Long webCrawlerId, int limit, String offset) {
		AppLogsApi appLogsApi = business.getApiFactory().getAppLogsApi();
		return appLogsApi.readRecentLogs(limit, offset);
	}

	public String readLogFile(Long webCrawlerId, String filename, int limit, long offset) {
		AppLogsApi appLogsApi = business.getApiFactory().getAppLogsApi();
		return appLogsApi.readLogFile(filename, limit, offset);
	}

	public Long readLogFilePointer(Long webCrawlerId, String filename) {
		AppLogsApi appLogsApi = business.getApiFactory().getAppLogsApi();
		return appLogsApi.readLogFilePointer(filename);
	}

	@Override
	protected CrawlerBusiness2 getBusiness() {
		return business;
	}
}
