/*
 * Exports and imports page rule version records as XML. Export hands the requested site ids to
 * exportAll. Import parses the XML into records and moves each one to its new site id, looked up
 * in the shared id map. It then matches an existing record on that site by name, adds or updates
 * it, and stores the old-to-new id in the same map under this table's key. Queries are GQL strings
 * built on the model class name.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * 页面规则的import和export
 */
public final class DataRulesVerSyncer extends XmlDataTransfer implements SiteTransferService{
	/**
	 * The fully qualified model class name is used as the query target and also as the key of this
	 * table's id mappings in the import map.
	 */
	public static final String tableName = Crawler_DataRulesVerTable.class.getName();
	
	@Override
	public String getTableName(){
		return tableName;
	}
	/**
	 * 当siteId为null，则返回所有站点数据
	 */
	@Override
	public String buildQuery(Long siteId) {
		// With a null siteId no where clause is added, so every row of the table is selected.
		String GQL ="select from "+ this.getTableName();
		if(siteId != null)
			GQL += " where siteId=="+siteId;
		
		return GQL;
	}
	
	@Override
	public String buildQueryForIds(Long[] siteIds) {
		// The id list is not concatenated into the string; it is left as the :p placeholder tested
		// with contains on siteId.
		String GQL ="select from "+ this.getTableName() +" where :p.contains(siteId)";
		return GQL;
	}
	
	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap, boolean isBackPrivate)
		throws IOException, TaskTimeoutException {
		// The site ids and the start index map are passed straight to exportAll.
		this.exportAll(out, siteIds, startIndexMap);
	}

	/**
	 * 
	 * @param xml
	 * @param siteId 站点Id
	 * @param map 记录所有表的ID映射
	 * @throws IOException
	 * @throws DocumentException
	 * @throws TaskTimeoutException
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void importSitesFromXml(String xml, Long siteId, Map<String,Map<Long,Long>> map)
			throws IOException,	DocumentException, TaskTimeoutException {
		
		List<?> list = this.importFromXml(xml);
		
		// A null or empty parse result returns at once, so no mapping is added and checkNotAborted
		// is not reached.
		if(list == null || list.isEmpty()){
			return;
		}
		
		
		//创建Service
		CrawlRulesVerService crawlRulesVerService = this.serviceProvider.getCrawlRulesVerService();
		BaseService baseService = this.serviceProvider.getBaseService();
		for(Object obj : list){
			Crawler_DataRulesVerTable dataRulesVerTable = (Crawler_DataRulesVerTable)obj;
			// The incoming id is kept here because setId below overwrites it, and the mapping
			// needs the old id as its key.
			Long originId = dataRulesVerTable.getId();
			
            //查找映射后的新站点ID
            Long newSiteId = lookupMappedId(SiteSyncService.MODEL_CLASS_NAME, map, dataRulesVerTable.getSiteId());
            
            //检查数据，原SiteId和现SiteId值必须都不为空才能导入
            if(dataRulesVerTable.getSiteId() == null || newSiteId == null)
            {
            	// Records with no site id, or whose site was never mapped, are skipped and get no
            	// id mapping.
            	continue;
            }
			
			String GQL = this.buildQuery(newSiteId);
			List<Crawler_DataRulesVerTable> tempList = (List<Crawler_DataRulesVerTable>)baseService.queryForList(GQL);
			
			String ruleName = dataRulesVerTable.getName();
			Crawler_DataRulesVerTable tempDataRulesTable = null;
			// The first same-named record on the target site wins; a null rule name never matches,
			// so that record is always added as new.
			if(tempList != null && ruleName != null){
				for(Crawler_DataRulesVerTable candidate : tempList){
					if(ruleName.equals(candidate.getName())){
						tempDataRulesTable = candidate;
						break;
					}
				}
			}
			//如果为空，则会新增，否者执行更新
			if(tempDataRulesTable == null){
				// A null id sends the record down the add path below, and a matched id sends it
				// down the update path, overwriting the existing row.
				dataRulesVerTable.setId(null);
			}else{
				dataRulesVerTable.setId(tempDataRulesTable.getId());
			}
			
			//更新站点ID
			dataRulesVerTable.setSiteId(newSiteId);
			
			if(dataRulesVerTable.getId() == null){
				crawlRulesVerService.add(dataRulesVerTable);
			}else{
				crawlRulesVerService.update(dataRulesVerTable);
			}
			// The id is read after add or update so the mapping records the stored id; on the
			// update path this is the matched record's id.
			Long targetId = dataRulesVerTable.getId();
			
			String key = this.getTableName();
			putMappedId(map, key, originId, targetId);
			
		}
		// The abort check runs once after the whole loop, not per record.
		this.checkNotAborted();
	}
}
