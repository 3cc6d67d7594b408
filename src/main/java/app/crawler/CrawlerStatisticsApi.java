/*
 * Serves crawler statistics as JSON strings or counts, reading from the spider-rate cache and the
 * statistic service that CrawlerBusiness2 supplies. Spider-rate records are returned whole or
 * filtered by timestamp. Daily queries build a "today" key from the configured time zone and an
 * optional site id, then count matches for it, and queryDay merges that live count with stored
 * rows.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_StatisticTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class CrawlerStatisticsApi implements CrawlStatisticApi {
	private CrawlerBusiness2 crawlerBusiness;

	public CrawlerStatisticsApi(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	@Override
	public String querySpiderRate() {
		List<Long[]> result = crawlerBusiness.getCacheManager().getSpiderRateCache().getRecords();

	        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
	        gsonBuilder.serializeNulls();
	        return JsonModel.toJson(result,gsonBuilder);

	}
	@Override
	public String querySpiderRateNew(long timestamp) {
		List<Long[]> result = new ArrayList<Long[]>();
		// Walks the cache from its last record back, so matches come out in reverse cache order;
		// the comparison is strict, so with timestamp 100 a record starting 100 is dropped and one
		// starting 110 kept.
		List<Long[]> list=crawlerBusiness.getCacheManager().getSpiderRateCache().getRecords();
		for(int i=list.size()-1;i>=0;i--) {
			long newTimestamp=list.get(i)[0];
			if(newTimestamp>timestamp)result.add(list.get(i));
		}
        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        gsonBuilder.serializeNulls();
		return JsonModel.toJson(result,gsonBuilder);
	}
	
    @Override
    public Integer queryDayOne(Long siteId,String type) {
        CrawlerStatisticService crawlerStatisticService=crawlerBusiness.getCrawlerStatisticService();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting in the configured zone makes "today" follow that zone rather than the JVM
        // default.
        df.setTimeZone(crawlerBusiness.getConfig().getTimeZone());
        Date createDate = new Date();
        String strDate = df.format(createDate);
        String remark=strDate;
        // The remark key is the date alone, or the date plus "_" and the id, so site 7 gives
        // "<date>_7".
        if(siteId!=null) {
        	remark=remark+"_"+siteId;
        }
        //今日 当前任务
        Integer count=crawlerStatisticService.countByTypeAndRemark(type,remark);
        
        return count;
    }

	@Override
	public String queryDay(Long siteId,String type,Integer startIndex,Integer size) {
        CrawlerStatisticService crawlerStatisticService=crawlerBusiness.getCrawlerStatisticService();
		List<Crawler_StatisticTable> list=crawlerStatisticService.listStatistics(siteId,type,DeployStatus.D.name(),startIndex,size);

		// A null result becomes empty so the merge below still yields today's row.
		if (list==null) {
            list=new ArrayList<Crawler_StatisticTable>();
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        df.setTimeZone(crawlerBusiness.getConfig().getTimeZone());
        Date createDate = new Date();
        String strDate = df.format(createDate);
        String remark=strDate;
        if(siteId!=null) {
        	remark=remark+"_"+siteId;
        }
        //今日 当前任务
        Integer count=crawlerStatisticService.countByTypeAndRemark(type,remark);
        Crawler_StatisticTable statisticTable=new Crawler_StatisticTable();
        statisticTable.setCount(count);
        statisticTable.setDate(strDate);
        statisticTable.setCreateDate(createDate);
        List<Crawler_StatisticTable> result=new ArrayList<Crawler_StatisticTable>();
        // Today's row goes first, then the reverse puts it last: stored [A,B] becomes [T,A,B],
        // then [B,A,T].
        result.add(statisticTable);
        result.addAll(list);
        Collections.reverse(result);//reverse 
        

        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        // Dates are serialized in the same configured zone used for the date key.
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(crawlerBusiness.getConfig().getTimeZone()));
        gsonBuilder.serializeNulls();
        return JsonModel.toJson(result,gsonBuilder);
	}
	

}
