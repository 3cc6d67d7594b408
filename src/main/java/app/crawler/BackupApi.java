package app.crawler;

/**
 * Backups of sites: start one, list them, delete one and restore from one.
 */
public interface BackupApi {
	String backup(BackupConfig backupVo);
	String queryBackup(Long siteId);
	String queryBackup(Long siteId, Long[] ids);
	Boolean removeBackup(Long id);
	Boolean restoreBackup(Long siteId, String fileName);
}
