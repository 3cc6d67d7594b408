/*
 * Saves file download status rows through the base service and stamps updateDate with the current
 * time on each write.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;

import java.util.Date;

public final class FileDownloadStatusServiceImpl implements FileDownloadStatusService {

	private final CrawlerBusiness2 business;

	public FileDownloadStatusServiceImpl(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void update(Crawler_FileDownloadStatusTable fileDownloadStatusTable) {
		fileDownloadStatusTable.setUpdateDate(new Date());
		business.getBaseService().update(fileDownloadStatusTable);
	}

	@Override
	public void updateRetryTimes(Long id, int retryTimes) {
		// Loads a detached copy of the row, changes it, then writes it back through update.
		Crawler_FileDownloadStatusTable fileDownloadStatusTable = (Crawler_FileDownloadStatusTable) business.getBaseService()
				.findDetachedById(Crawler_FileDownloadStatusTable.class, id);
		// An unknown id is ignored and nothing is written.
		if (fileDownloadStatusTable != null) {
			fileDownloadStatusTable.setRetryTimes(retryTimes);
			fileDownloadStatusTable.setUpdateDate(new Date());
			business.getBaseService().update(fileDownloadStatusTable);
		}
	}
}
