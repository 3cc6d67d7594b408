/*
 * Moves crawl data export rows between sites as XML. Export writes every row of this type for the
 * given sites. Import parses the XML rows and remaps each row's site id and rules-version id
 * through the shared id map. It then matches each row to an existing target row by name and type,
 * to decide between update and insert. Each row's old and new id is written back into the map, so
 * later importers can follow the same rows.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataExportTable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dom4j.DocumentException;

public final class CrawlDataSync extends XmlDataTransfer implements SiteTransferService {
	/**
	 * The entity's fully qualified class name, also used as the query table and as this importer's
	 * key in the id map.
	 */
	public static final String entityClassName = Crawler_CrawlDataExportTable.class.getName();
	@Override
	public String getTableName() {
		return entityClassName;
	}

	@Override
	public String buildQuery(Long siteId) {
		// With siteId 7 this yields "select from <class name> where siteId==7"; a null siteId
		// leaves the filter off, so every row is selected.
		String GQL = "select from " + getTableName();
		if(siteId != null)
		GQL +=" where siteId==" + siteId; 
		return GQL;
	}
	@Override
	public String buildQueryForIds(Long[] siteIds) {
		// The ":p" placeholder takes the whole site-id array as one parameter.
		String GQL = "select from " + getTableName()+ " where :p.contains(siteId)";
		return GQL;
	}
	@Override
	public void applySiteFilters(ExportWriter out,
			Long[] siteIds, Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {
		exportAll(out, siteIds, startIndexMap);		
	}

	
	@Override
	public void importSitesFromXml(String xml, Long siteId,
			Map<String, Map<Long, Long>> map) throws IOException, DocumentException,
			TaskTimeoutException {
		List<?> list = importFromXml(xml);
		if(list == null || list.isEmpty()) return;
		BaseService baseService = serviceProvider.getBaseService();
		for(Iterator<?> iter = list.iterator(); iter.hasNext(); )
		{
			Crawler_CrawlDataExportTable model = (Crawler_CrawlDataExportTable)iter.next();
			Long originId = model.getId();
			// Rows whose site has no mapped target id are skipped entirely and get no entry in the
			// id map.
			Long newSiteId = lookupMappedId(app.crawler.SiteSyncService.MODEL_CLASS_NAME, map, model.getSiteId());
			if(model.getSiteId() != null && newSiteId != null)
			{
				String GQL = buildQuery(newSiteId);
				// Appends a name filter onto the site filter, so candidates share both site and
				// name; the type is then compared in the loop below, with null equal to null.
				GQL += " & name==nameParam parameters String nameParam";
				List<Crawler_CrawlDataExportTable> tempList = (List<Crawler_CrawlDataExportTable>)baseService.queryForList(GQL, model.getName()); 
				Crawler_CrawlDataExportTable tempDataRulesTable = null;
				if(tempList != null)
				{
					for(Crawler_CrawlDataExportTable candidate : tempList)
					{
						if(Objects.equals(model.getType(), candidate.getType()))
						{
							tempDataRulesTable = candidate;
							break;
						}
					}
				}
				if(tempDataRulesTable != null)
				{
					model.setId(tempDataRulesTable.getId());
				}
				else
				{
					// Clearing the id makes the row count as new, so it is inserted rather than
					// overwriting the source row's id on the target.
					model.setId(null);
				}
				// If the rules version was not remapped, the row keeps its original rulesVerId.
				Long rulesVerId = lookupMappedId(DataRulesVerSyncer.tableName, map, model.getRulesVerId());
				if(rulesVerId != null)
				{
					model.setRulesVerId(rulesVerId);
				}
			
				model.setSiteId(newSiteId);
				if(model.getId() == null)
				{
					baseService.save(model);
				}
				else 
				{
					baseService.update(model);
				}
				Long targetId = model.getId();
				String key = getTableName();
				putMappedId(map, key, originId, targetId);
			}
		}
		// Called once after the whole list has been written, not per row.
		checkNotAborted();
	}
	
	

}
