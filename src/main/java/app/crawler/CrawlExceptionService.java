/*
 * Serves the fetch-exception records of a crawl log, using services from the CrawlerBusiness2
 * given to the constructor. count reads the statistic keyed by SCHEDULE_URL_FETCH_EXCEPTION and
 * the log id, which statistic queues for a reset. query serializes one page of exception rows to
 * JSON. crawl fetches one recorded URL again and returns JSON holding a fresh logSeq and the
 * outcome.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlExceptionTable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 
 * URL异常管理接口
 *
 */
public final class CrawlExceptionService implements
		CrawlUrlExceptionApi {

	private CrawlerBusiness2 crawlerBusiness;
	
	public CrawlExceptionService(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}
	
	@Override
	public Integer count(Long crawlDataLogId) {
		StatisticService statisticService = crawlerBusiness.getStatisticService();
		// The log id is passed as text, matching the key that statistic() resets.
		Integer urlException = statisticService.getCount( 
				StatisticType.SCHEDULE_URL_FETCH_EXCEPTION.name(), String.valueOf(crawlDataLogId));
		return urlException;
	}
	
	@Override
	public boolean statistic(Long crawlDataLogId) {
		// Recounts the fetch-exception rows of this log and always reports true.
		this.crawlerBusiness.getSubscriberRegistry().getStatisticResetQueue()
				.requestStatisticReset(crawlDataLogId,
						Crawler_CrawlUrlExceptionTable.class.getName(),
						StatisticType.SCHEDULE_URL_FETCH_EXCEPTION.name(),
						crawlDataLogId.toString(), 0);
		return true;
	}
	
	@Override
	public String query(Long crawlDataLogId, String url,
			Integer startIndex,Integer size) {
		
		List<Crawler_CrawlUrlExceptionTable> list = crawlerBusiness.getUrlExceptionService().queryPage(crawlDataLogId, url,startIndex,size);
		
		// A null or empty page yields null, not an empty JSON array.
		if(list != null && !list.isEmpty()){
			JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
			// Dates are written in the configured time zone, and serializeNulls keeps null fields
			// in the output.
			gsonBuilder.registerTypeAdapter(Date.class, 
					new DateAdapter(
							crawlerBusiness.getConfig().getTimeZone()));
			gsonBuilder.serializeNulls();
			return JsonModel.toJson(list, gsonBuilder);
		}else{
			return null;
		}
		
		
	}
	@Override
	public String crawl(Long id) {
		
		// If no row matches the id, the result carries an empty message with the new logSeq.
		String message = "";
		// A new logSeq per call goes into the request and the reply, so callers can link the two.
		String logSeq = UUID.randomUUID().toString();
		
		Crawler_CrawlUrlExceptionTable crawlUrlExceptionTable = crawlerBusiness.getUrlExceptionService().findById(id);
		if(crawlUrlExceptionTable!=null){
			
			
			CrawlRequest spiderFetchBo = new CrawlRequest(
					null,
					null,
					crawlUrlExceptionTable.getOriginalUrlId(),
					null,
					crawlUrlExceptionTable.getCrawlUrl(),
					logSeq, 1, 
					false, null
		,
					0, 0, 0, null,null,true,null, 0,false);
			
			try {
				
				message = crawlerBusiness.getCrawlService().fetch(spiderFetchBo, crawlUrlExceptionTable.getSiteId(), null);
				
			} catch (Exception e) {
				
				ErrorHelper.logChecked(e);
				
				// The message may be null, giving a null "message" value.
				message = e.getMessage();
				
			}
			
		} 
		Map<String,String> map = new HashMap<String,String>();
		map.put("logSeq", logSeq);
		map.put("message",message);
		message = JsonModel.toJson(map);
		
		return message;
	}
	
}
