/*
 * Builds an ordered list of backup module keys from the chosen module codes and whether site ids
 * were given, then uses that list to drive export and import through a SiteTransferService per
 * key. Export walks the list in order and hands each selected module the shared writer, site ids,
 * start-index map and private-data flag. Import reads zip entries, picks each entry's service from
 * the name prefix, feeds it the entry's XML and then deletes the sites recorded in the shared
 * counter map. The no-argument constructor leaves the list empty, so createStartIndexMap returns
 * an empty map and exportBackup does nothing.
 */
package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.DocumentException;

public final class BackupManager {
	/**
	 * Ordered keys that set both export order and the keys of createStartIndexMap; only the
	 * two-argument constructor fills it.
	 */
	private List<String> moduleNames = new ArrayList<String>();

	public BackupManager() {
	}

	/**
	 * Key order is readme.txt, then the selected optional modules, then the queue table, then
	 * seven site-related keys if siteIds is non-empty. For example, backModules {"3","1"} gives
	 * readme.txt, the crawl-bot key, the email-notice key and then the queue key; codes outside
	 * "1" to "6" add nothing.
	 */
	public BackupManager(Long[] siteIds, String[] backModules) {
		moduleNames.add("readme.txt");
		if (backModules != null && backModules.length > 0) {
			// Sorts the caller's array in place, so modules are added in string order of their
			// codes whatever order they arrive in.
			Arrays.sort(backModules);
			for (String module : backModules) {
				if ("1".equals(module)) {
					moduleNames.add(CrawlBotImporter.CRAWL_BOT_CLASS_NAME);
				}
				if ("2".equals(module)) {
					moduleNames.add(SystemConfigDataHandler.SYSTEM_CONFIG_CLASS_NAME);
				}
				if ("3".equals(module)) {
					moduleNames.add(EmailNoticeHandler.TABLE_NAME);
				}
				if ("4".equals(module)) {
					moduleNames.add(HttpRequestSyncService.tableName);
				}
				if ("5".equals(module)) {
					moduleNames.add(HttpInterImporter.tableName);
				}
				if ("6".equals(module)) {
					moduleNames.add(PluginConfigTask.KIND);
				}
			}
		}
		moduleNames.add(QueueTableService.TABLE_NAME);
		// Only whether siteIds is non-empty matters here; the ids themselves are not stored.
		if (siteIds != null && siteIds.length > 0) { // 用于站点备份
			moduleNames.add(SiteSyncService.MODEL_CLASS_NAME);
			moduleNames.add(DataRulesVerSyncer.tableName);
			moduleNames.add(CrawlerRulesTransfer.dataRulesTableName);
			moduleNames.add(DeployTableImporter.deployTableClassName);
			moduleNames.add(CrawlUrlTableDao.SITE_TABLE_NAME);
			moduleNames.add(CrawlDataSync.entityClassName);
			moduleNames.add(UrlCheckImporter.URL_CHECK_TABLE_NAME);
		}
	}

	/**
	 * Creates new service instances on each call; its keys are the same constants the constructor
	 * adds, so every key the constructor can add has an entry here.
	 */
	private Map<String, SiteTransferService> createModuleMap() {
		Map<String, SiteTransferService> moduleMap = new HashMap<String, SiteTransferService>();
		moduleMap.put("readme.txt", new ReadmeTransferService());
		moduleMap.put(CrawlBotImporter.CRAWL_BOT_CLASS_NAME, new CrawlBotImporter());
		moduleMap.put(SystemConfigDataHandler.SYSTEM_CONFIG_CLASS_NAME, new SystemConfigDataHandler());
		moduleMap.put(EmailNoticeHandler.TABLE_NAME, new EmailNoticeHandler());
		moduleMap.put(HttpRequestSyncService.tableName, new HttpRequestSyncService());
		moduleMap.put(HttpInterImporter.tableName, new HttpInterImporter());
		moduleMap.put(PluginConfigTask.KIND, new PluginConfigTask());
		moduleMap.put(SiteSyncService.MODEL_CLASS_NAME, new SiteSyncService());
		moduleMap.put(DataRulesVerSyncer.tableName, new DataRulesVerSyncer());
		moduleMap.put(CrawlerRulesTransfer.dataRulesTableName, new CrawlerRulesTransfer());
		moduleMap.put(DeployTableImporter.deployTableClassName, new DeployTableImporter());
		moduleMap.put(UrlCheckImporter.URL_CHECK_TABLE_NAME, new UrlCheckImporter());
		moduleMap.put(CrawlUrlTableDao.SITE_TABLE_NAME, new CrawlUrlTableDao());
		moduleMap.put(CrawlDataSync.entityClassName, new CrawlDataSync());
		moduleMap.put(QueueTableService.TABLE_NAME, new QueueTableService());
		return moduleMap;
	}

	// 导出系统备份数据（可导出全部站点数据或可导出指定站点数据，可以选择是否备份私有数据）
	public void exportBackup(ExportWriter zipOutStreamTaskAdapter, Long[] siteIds, String backPrivate, Map<String, Integer> startIndexMap) throws IOException, TaskTimeoutException {
		// Only "true" in any letter case turns on private data; null or any other value leaves it
		// off.
		boolean isBackPrivate = false; // 备份私有数据
		if ("true".equalsIgnoreCase(backPrivate)) {
			isBackPrivate = true;
		}
		Map<String, SiteTransferService> moduleMap = createModuleMap();
		for (String tableName : moduleNames) { // 获取导出方法
			// The caller's startIndexMap chooses which listed modules run, and the same map object
			// is passed to each service in turn.
			if (!startIndexMap.containsKey(tableName)) {
				continue;
			}
			SiteTransferService exportService = moduleMap.get(tableName);
			exportService.applySiteFilters(zipOutStreamTaskAdapter, siteIds, startIndexMap, isBackPrivate);
		}
	}

	/**
	 * The import can be resumed: bo's skip counter counts every entry already consumed, including
	 * directories, readme.txt and entries with no matching service. The counter is raised before
	 * an entry is handled, so it also counts the entry in progress.
	 */
	public void importBackup(ZipInputStream in, CrawlCounters bo) throws IOException, DocumentException, TaskTimeoutException {
		Long siteId = bo.getSiteId();
		Map<String, Map<Long, Long>> map = bo.getCounterMap();
		byte[] buffer = new byte[2048]; // 读取缓冲区数组
		for (int i = 0; i < bo.getSkipCounter(); i++) {
			in.getNextEntry();
		}
		ZipEntry entry = in.getNextEntry();
		Map<String, SiteTransferService> moduleMap = createModuleMap();
		while (entry != null) {
			bo.setSkipCounter(bo.getSkipCounter() + 1L);
			if (entry.isDirectory()) {
				entry = in.getNextEntry();
				continue;
			}
			String tableName = entry.getName();
			if (tableName.equals("readme.txt")) {
				entry = in.getNextEntry();
				continue;
			}
			// Every other entry name is read as "<module key>/..."; for example, "X/part.xml"
			// selects the service under key "X".
			tableName = tableName.substring(0, tableName.indexOf("/"));
			SiteTransferService importService = moduleMap.get(tableName);
			if (importService == null) {
				entry = in.getNextEntry();
				continue;
			}
			// The whole entry is buffered in memory. read returns no more data at the end of the
			// current zip entry, so only that entry's bytes are decoded as UTF-8.
			ByteArrayOutputStream data = new ByteArrayOutputStream(); // 条目数据
			int len = 0; // 记录读取的长度
			while ((len = in.read(buffer)) > 0) {
				data.write(buffer, 0, len);
			}
			String xml = data.toString("UTF-8");
			importService.importSitesFromXml(xml, siteId, map);
			entry = in.getNextEntry();
		}
		// Sites are deleted only after every entry has been imported, using the ids the import
		// services put into the counter map.
		CrawlerBusiness2 crawlerBussiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		SiteService siteService = crawlerBussiness.getSiteService();
		// 删除映射中记录的站点
		Map<Long, Long> idMap = map.get(CrawlUrlTableDao.SITE_TABLE_NAME);
		// Runs after all entries are imported: every id stored as a value under the site-removal
		// module's key is passed to deleteSite.
		if (idMap != null && !idMap.isEmpty()) {
			for (Long id : idMap.values()) {
				siteService.deleteSite(id);
			}
		}
	}

	/**
	 * Maps every listed key to 0, which makes exportBackup run every module from its start;
	 * duplicate keys collapse into one entry.
	 */
	public Map<String, Integer> createStartIndexMap() {
		Map<String, Integer> startIndexMap = new HashMap<String, Integer>();
		for (String tableName : moduleNames) {
			startIndexMap.put(tableName, 0);
		}
		return startIndexMap;
	}
}
