package app.crawler;

import com.evsaro.crawler.model.Crawler_FileDownloadStatusTable;

import java.util.Date;

/**
 * Creates the Crawler_FileDownloadStatusTable row of a first download; its progress and failures
 * are then saved as FileDownloadStatusSaver saves those of a retry (at retry count 0).
 */
public class FileStatusSaveServiceImpl extends FileDownloadStatusSaver implements FileStatusSaveService {
	private CrawlerBusiness2 business;

	public FileStatusSaveServiceImpl(CrawlerBusiness2 business) {
		super(business);
		this.business = business;
	}

	@Override
	public void initStatus(String crawlUrl, String originalFile, Long siteId, Long pluginId, String fileSaveSubDir) {
		Crawler_FileDownloadStatusTable table = new Crawler_FileDownloadStatusTable();
		table.setCrawlUrl(crawlUrl);
		table.setOriginalFile(originalFile);
		table.setSiteId(siteId);
		table.setPluginId(pluginId);
		table.setFileSaveSubDir(fileSaveSubDir);
		table.setStatus(0);
		table.setPercentage(0d);
		table.setRetryTimes(0);
		table.setCreateDate(new Date());
		table.setUpdateDate(table.getCreateDate());
		business.getBaseService().save(table);
		setRetryState(0, table);
	}
}
