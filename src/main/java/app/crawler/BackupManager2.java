/*
 * Persists and lists backup records and hands uploaded backup files to the restore task.
 * saveBackupTable either changes the status of a record loaded by id or creates a new record
 * stamped with the current date. parseBackupFile puts the file bytes in the cache under the file
 * name, then calls the restore handler with a snapshot built from the site id, an empty counter
 * map and that file name. The two finders build query strings over the backup class, and all
 * persistence goes through the base service of the shared CrawlerBusiness2.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_BackupTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public final class BackupManager2 implements CrawlBackupService {
	private CrawlerBusiness2 crawlerBusiness;

	public BackupManager2(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness= crawlerBussiness;
	}
	@Override
	public Long saveBackupTable(Long id, Long[] siteIds, String filename,
			String status, String remark) {
		BaseService baseService = crawlerBusiness.getBaseService();
		Crawler_BackupTable backupTable = null;
		// A non-null id means update only: just the status changes, the filename, remark and site
		// arguments are ignored, and a missing record raises SiteImportException.
		if (id != null) {// Update backup status
			backupTable = (Crawler_BackupTable) baseService.findDetachedById(Crawler_BackupTable.class, id);
			if (backupTable == null)
				throw new SiteImportException("Object with id \"" + id
						+ "\" not found ! ");
			backupTable.setStatus(status);
			baseService.update(backupTable);
		} else {// New backup table
			backupTable = new Crawler_BackupTable();
			// id is null in this branch, so the record is saved without an id and the value
			// returned below is read from it after save.
			backupTable.setId(id);
			backupTable.setRemark(remark);
			// A site id is recorded only when exactly one site is given; with no sites or several,
			// the record has none.
			if (siteIds != null && siteIds.length == 1)
				backupTable.setSiteId(siteIds[0]);
			backupTable.setCreateDate(new Date());
			backupTable.setFilename(filename);
			backupTable.setStatus(status);
			baseService.save(backupTable);
		}
		return backupTable.getId();
	}

	@Override
	public String parseBackupFile(String fileName, byte[] data,	Long siteId) throws IOException, DocumentException {
		// The bytes go into the cache before the restore call because the snapshot carries only
		// the file name, not the data.
		crawlerBusiness.getCacheService().putBytes(fileName, data);
		Map<String, Map<Long, Long>> map = new HashMap<String, Map<Long, Long>>();
		RestoreTaskHandler restoreTaskSubscriber = crawlerBusiness.getSubscriberRegistry().getRestoreTask();
		restoreTaskSubscriber.restoreData(new CacheSnapshot.SnapshotBuilder().siteId(siteId).counters(map).fileName(fileName).build());
		return Messages.format("file.upload.restore");
	}

	@Override
	public List<Crawler_BackupTable> findBackupTables(Long siteId) {
		String GQL= "select from " + Crawler_BackupTable.class.getName();
		if (siteId != null) {
			// With a null siteId every backup record is listed; either way the newest come first.
			GQL+= " where siteId==" + siteId;
		}
		GQL+= " order by createDate desc";
		BaseService baseService = crawlerBusiness.getBaseService();
		List<Crawler_BackupTable> list = (List<Crawler_BackupTable>) baseService.queryForList(GQL);
		return list;
	}

	@Override
	public List<Crawler_BackupTable> findBackupTablesByIds(List<Long> ids) {
		// A null or empty id list yields null rather than an empty list, so callers must check for
		// null.
		if (ids == null || ids.isEmpty())
			return null;
		String GQL= "select from " + Crawler_BackupTable.class.getName()
				+ " where :p.contains(id) order by createDate asc";
		BaseService baseService = crawlerBusiness.getBaseService();
		List<Crawler_BackupTable> list = (List<Crawler_BackupTable>) baseService.queryForList(GQL, ids);
		return list;
	}

	


}
