/*
 * Moves Crawler_CrawlUrlTable records between sites through the XML transfer base class. Export
 * delegates to exportAll, while import parses the XML, remaps each record's siteId through the
 * supplied id map, then saves or updates it.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

//对应数据表 Crawler_CrawlUrlTable
public final class CrawlUrlTableDao extends XmlDataTransfer implements SiteTransferService{
	public static final String SITE_TABLE_NAME = Crawler_CrawlUrlTable.class.getName();
	
	@Override
	public String getTableName() {		
		String tableName = Crawler_CrawlUrlTable.class.getName();
		return tableName;
	}
		
	@Override
	public String buildQuery(Long siteId){		
		// For siteId 7 this yields "select from " plus the class name plus " where siteId==7"; a
		// null siteId selects every row.
		String GQL = "select from " + getTableName();
		if(siteId != null){
			GQL += " where siteId==" + siteId;
		}
		return GQL;
	}
	
	@Override
	public String buildQueryForIds(Long[] siteIds) {
		
		// The :p parameter is bound outside this method; siteIds itself is not read here.
		String GQL = "select from " + getTableName() + " where :p.contains(siteId)";
		return GQL;
	}
	
	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap,
			boolean isBackPrivate) throws IOException, TaskTimeoutException{
		exportAll(out, siteIds, startIndexMap);
	}
	
	@Override
	public void importSitesFromXml(String xml, Long siteId,
			Map<String, Map<Long, Long>> map) throws IOException,
			DocumentException, TaskTimeoutException {
		
		List<?> list = importFromXml(xml);

		if(list == null || list.isEmpty()){
			return;
		}
		
		BaseService baseService = serviceProvider.getBaseService();
		
		for (Object obj : list) {

			Crawler_CrawlUrlTable crawlUrlTable = (Crawler_CrawlUrlTable) obj;
			
			// siteId映射到新值后与原值不同时，按新记录插入
			Long newSiteId = lookupMappedId(SiteSyncService.MODEL_CLASS_NAME, map, crawlUrlTable.getSiteId());
			// Records with no siteId, or whose site has no mapped id, are skipped.
			if(crawlUrlTable.getSiteId() == null || newSiteId == null){
				continue;
			}
			
			// Moving to another site clears the id, so the row is inserted as new instead of
			// overwriting the source site's row.
			if(!crawlUrlTable.getSiteId().equals(newSiteId)){
				crawlUrlTable.setId(null);
			}
			crawlUrlTable.setSiteId(newSiteId);
			
			
			// Inserts when the id is null or not found, counting each insert as one CRAWL_URL
			// statistic for the new site; otherwise it updates in place.
			if (crawlUrlTable.getId() == null || baseService.findDetachedById(Crawler_CrawlUrlTable.class, crawlUrlTable.getId()) == null) {
				baseService.save(crawlUrlTable);
				serviceProvider.getStatisticService().recordStatistic(1, StatisticType.CRAWL_URL.name(), crawlUrlTable.getSiteId().toString());
			} else {
				baseService.update(crawlUrlTable);
			}
			
		}
		
		// Checked once, after the whole list has been written.
		checkNotAborted();
		
	}

}
