package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;

/**
 * Writes the download state of a saved file (Crawler_FileDownloadStatusTable).
 */
public interface FileDownloadStatusService {
	void update(Crawler_FileDownloadStatusTable fileDownloadStatusTable);
	void updateRetryTimes(Long id, int retryTimes);
}
