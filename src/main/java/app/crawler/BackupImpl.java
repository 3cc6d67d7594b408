/*
 * Carries out the backup API through one CrawlerBusiness2's services. A backup is refused without
 * modules or while a RUNNING row exists. Otherwise it gets a file path, saves a RUNNING row for it
 * and sends a BACKUP message with the path, row id, sites, modules and start indexes, so the
 * export runs after the call returns. Queries give the rows as JSON.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_BackupTable;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class BackupImpl implements BackupApi {

	/** Status of a backup still being written; "1" is done, "2" failed. */
	private static final String RUNNING = "0";

	private final CrawlerBusiness2 business;

	public BackupImpl(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	/**
	 * Records the backup and queues its export. Returns "0" when no module is chosen and "1" while
	 * another backup is still running; null once queued.
	 */
	@Override
	public String backup(BackupConfig backupVo) {
		if (backupVo.getBackModules() == null || backupVo.getBackModules().length == 0) {
			return "0";
		}
		// Counting RUNNING rows allows only one backup in progress at a time.
		String GQL = "select from " + Crawler_BackupTable.class.getName() + " where status==:p";
		if (business.getBaseService().countByQuery(GQL, RUNNING) > 0) {
			return "1";
		}
		// The path is built before the row is saved, so the row and the message name the same
		// file.
		String filename = business.getSubscriberRegistry().getBackupTask().buildBackupPath("backup");
		Long backupId = business.getCrawlBackupService().saveBackupTable(null, backupVo.getSiteIds(), filename, RUNNING,
				backupVo.getRemark());
		BackupManager backupManager = new BackupManager(backupVo.getSiteIds(), backupVo.getBackModules());
		business.getMessageService().send(new ExportRequest.Builder().filename(filename).backupId(backupId)
				.siteIds(backupVo.getSiteIds()).backModules(backupVo.getBackModules()).backPrivate(backupVo.getBackPrivate())
				.topic(MessageType.BACKUP.name()).startIndexMap(backupManager.createStartIndexMap()).build());
		return null;
	}

	@Override
	public String queryBackup(Long siteId) {
		return toJson(business.getCrawlBackupService().findBackupTables(siteId));
	}

	@Override
	public String queryBackup(Long siteId, Long[] ids) {
		return toJson(business.getCrawlBackupService().findBackupTablesByIds(Arrays.asList(ids)));
	}

	@Override
	public Boolean removeBackup(Long id) {
		// deleteById hands back the removed row, whose file name locates the file to delete; the
		// result of that file deletion is returned.
		Crawler_BackupTable backupTable = (Crawler_BackupTable) business.getBaseService().deleteById(Crawler_BackupTable.class, id);
		return business.getFileService().deleteFile(backupTable.getFilename());
	}

	@Override
	public Boolean restoreBackup(Long siteId, String fileName) {
		UploadFile2 file = business.getFileService().getFileInfo(fileName);
		if (file == null) {
			return false;
		}
		try {
			// The parse result is only logged; any exception while parsing is logged and reported
			// as false.
			LoggerFacade.info(business.getCrawlBackupService().parseBackupFile(fileName, file.getFileContent(), siteId));
			return true;
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
			return false;
		}
	}

	private String toJson(List<Crawler_BackupTable> list) {
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		// Dates use the configured pattern, and serializeNulls writes empty fields as JSON null so
		// every row has all its keys.
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(business.getConfig().getDatePattern()));
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(list, gsonBuilder);
	}
}
