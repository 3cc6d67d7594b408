/*
 * Stores per-site export settings as name/value rows through the base service's JDO persistence
 * manager, and serves them back as a map cached under a key made of a namespace, the site id and
 * the type. saveExportConfig upserts each entry and then evicts the cached map, so the next
 * getFieldMap call rebuilds it from the stored rows. getFieldMap reads through the cache; on a
 * miss it loads rows via findExportData and caches the result, including an empty map when no rows
 * exist.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataExportTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * 抓取数据导出器
 */
public final class CrawlDataExportStore implements CrawlDataStore {
	/**
	 * Supplies both the base service (persistence manager, save, queries) and the cache service;
	 * set once by the constructor.
	 */
	private CrawlerBusiness2 crawlerBusiness;
	
	public CrawlDataExportStore(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}
	
	@Override
	public void saveExportConfig(Long siteId, Long rulesVerId, String type, Map<String, String> configMap) {
		// Each entry is upserted on its own, and the cache is evicted only after the whole loop
		// has run.
		for(String name : configMap.keySet()) {
			saveOrUpdate(siteId, rulesVerId, type, name, configMap.get(name));
		}
		// Dropping the cached map makes the next getFieldMap reload from the store, so readers see
		// the values just written.
		evictConfigCache(siteId, type);
	}
	
	/**
	 * Upserts by (siteId, type, name): a matching row gets a new value and update date, otherwise
	 * a new row is inserted. rulesVerId is written only on insert; an existing row keeps its old
	 * one.
	 */
	private void saveOrUpdate(Long siteId, Long rulesVerId, String type, String name, String value) {
		boolean isExist = false;
		// siteId is appended as its number text, while type and name are bound as query
		// parameters.
		String GQL = "select from " + Crawler_CrawlDataExportTable.class.getName() + " where siteId==" 
				+ siteId + " & type==typeParam & name==nameParam parameters String typeParam, String nameParam";
		PersistenceManager pm = crawlerBusiness.getBaseService().getPersistenceManager();
		try {
			Query query = pm.newQuery(GQL);
			List<?> list = (List<?>) query.execute(type, name);
			if(list != null && !list.isEmpty()) {
				// When several rows match, only the first returned is changed.
				Crawler_CrawlDataExportTable crawlDataExportTable = (Crawler_CrawlDataExportTable)list.get(0);
				crawlDataExportTable.setValue(value); // 重新设值，不是关联操作
				crawlDataExportTable.setUpdateDate(new Date());
				isExist = true;
			}
		}finally {
			pm.close();
		}
		// The insert runs after the persistence manager is closed and goes through the base
		// service's own save.
		if(!isExist) { // 进行insert操作
			Crawler_CrawlDataExportTable crawlDataExportTable = new Crawler_CrawlDataExportTable();
			crawlDataExportTable.setValue(value);
			crawlDataExportTable.setName(name);
			crawlDataExportTable.setRulesVerId(rulesVerId);
			crawlDataExportTable.setSiteId(siteId);
			crawlDataExportTable.setType(type);
			crawlDataExportTable.setCreateDate(new Date());
			// A new row starts with its update date equal to its creation date.
			crawlDataExportTable.setUpdateDate(crawlDataExportTable.getCreateDate());
			crawlerBusiness.getBaseService().save(crawlDataExportTable);
		}
	}
	
	@Override
	public List<Crawler_CrawlDataExportTable> findExportData(Long siteId, String type) {
		String GQL = "select from " + Crawler_CrawlDataExportTable.class.getName() + " where siteId==" + siteId 
				+ " & type==typeParam parameters String typeParam";
		List<Crawler_CrawlDataExportTable> list = new ArrayList<Crawler_CrawlDataExportTable>();
		PersistenceManager pm = crawlerBusiness.getBaseService().getPersistenceManager();
		try {
			// Rows are copied into a fresh list before the finally block closes the persistence
			// manager.
			List<?> result = crawlerBusiness.getBaseService().queryForList(pm, GQL, type);
			if(result != null) {
				for(Object obj : result) {
					list.add((Crawler_CrawlDataExportTable)obj);
				}
			}
		}finally {
			pm.close();
		}
		return list;
	}
	
	@Override
	public Map<String, String> getFieldMap(Long siteId, String type) {
		// For site 12 and type "csv" the key is the namespace name followed by ">12>csv";
		// evictConfigCache builds the same string and must stay in step.
		String key = CacheNamespace.CDE.name() + ">" + siteId + ">" + type;
		Map<String, String> map = null;
		if (crawlerBusiness.getCacheService().contains(key)) {
			map = (Map<String, String>) crawlerBusiness.getCacheService().get(key);
		}else {
			map = new HashMap<String, String>();
			List<Crawler_CrawlDataExportTable> list = findExportData(siteId, type);
			if (list != null && !list.isEmpty()) {
				for (Crawler_CrawlDataExportTable crawlDataExportTable : list) {
					// If two rows share a name, the one read later overwrites the earlier one in
					// the map.
					map.put(crawlDataExportTable.getName(), crawlDataExportTable.getValue());
				}
			}
			// An empty map is cached as well, so a site with no settings is not queried again
			// until eviction.
			crawlerBusiness.getCacheService().put(key, map);
		}
		return map;
	}

	@Override
	public void evictConfigCache(Long siteId, String type) {
		String key = CacheNamespace.CDE.name() + ">" + siteId + ">" + type;
		crawlerBusiness.getCacheService().remove(key);
	}
}
