package app.crawler;

import com.evsaro.crawler.model.Crawler_BackupTable;

import java.io.IOException;
import java.util.List;

import org.dom4j.DocumentException;

/**
 * Crawl Backup table service.
 */
public interface CrawlBackupService {
    /**
     * Save Crawl Backup table.
     */
    Long saveBackupTable(Long siteId, Long[] tableIds, String username, String key, String title);

    /**
     * Import back up data from an XML file.
     */
    String parseBackupFile(String xmlFileName, byte[] xmlFileBytes, Long siteId) throws IOException, DocumentException;

    /**
     * Find all backup tables of this site.
     */
    List<Crawler_BackupTable> findBackupTables(Long siteId);

    /**
     * Selects backup tables by their own ids rather than by site, unlike findBackupTables.
     */
    List<Crawler_BackupTable> findBackupTablesByIds(List<Long> backupTableIds);
}
