/*
 * Deletes cached crawl-info records in batches, optionally only those of one site, and once the
 * batch run ends deletes that site or every site. removeData is called repeatedly and its boolean
 * result decides whether another pass runs; onEnd reads the same siteId parameter afterwards.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlInfoCacheTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.List;
import java.util.Map;

public final class CrawlCacheCleaner extends AbstractBatchTask implements DataRemoveService {

	@Override
	public boolean removeData(int removeSize, Map<String, String> params) {
		String siteId=params.get("siteId");
		String GQL="select from "+Crawler_CrawlInfoCacheTable.class.getName();
		// A missing or empty siteId leaves the query unfiltered, so every cached record is counted
		// or deleted.
		if(null!=siteId&&!"".equals(siteId)){
			// parsed as a number so that no query text can be injected
			GQL+=( " where siteId=="+Long.parseLong(siteId));
		}
		BaseService baseService=ServiceLocator.getBaseService();
		Long count=0L;
		// A removeSize of zero only counts the matching records and deletes nothing, yet it still
		// returns true whenever any exist.
		if(removeSize==0){
			count=(long)baseService.countByQuery(GQL);
		}else{
			count=baseService.deleteByQueryRange(GQL,0,removeSize);
		}
		
		LoggerFacade.info(Messages.format("data.remove.count", count));
		boolean isContinue=true;
		// A null or zero count is what ends the batch loop.
		if(count==null||count.longValue()==0){
			isContinue=false;
		}
		return isContinue;
	}

	@Override
	public void onEnd(Map<String, String> params) {
		String siteId=params.get("siteId");
		SiteService siteService=ServiceLocator.getSiteService();
		if(null!=siteId&&!"".equals(siteId)){
			siteService.deleteSite(Long.valueOf(siteId));
		}else{
			// Without a siteId, each site returned by findAll is deleted one at a time.
			List<?> list=siteService.findAll();
			if(null!=list&&!list.isEmpty()){
				for(Object obj:list){
					Crawler_SiteTable siteTable=(Crawler_SiteTable)obj;
					siteService.deleteSite(siteTable.getId());
				}
			}
		}
	}

}
