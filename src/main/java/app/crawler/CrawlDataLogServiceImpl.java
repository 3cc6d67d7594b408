/*
 * Serves crawl-log counts and status reports, reaching every service through one CrawlerBusiness2
 * holder. countCrawlDataLog reads one counter, and logCrawlDataLog queues a statistic reset rather
 * than writing anything itself. The three status methods each build a list of CrawlDataLogVo
 * objects and turn it into JSON with a DateAdapter. getStatusJsonByIds uses live counters and the
 * cache. getStatusJsonPage uses stored rows and swaps in live counters for unfinished runs.
 * getRecentStatusJson uses stored rows only.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own beyond the business holder, so each call reads fresh values from the
 * services it exposes.
 */
public final class CrawlDataLogServiceImpl implements CrawlDataLogApi2 {
	
	/**
	 * Set once in the constructor; every method dereferences it, so a null holder fails on the
	 * first call.
	 */
	private CrawlerBusiness2 crawlerBusiness;
	
	public CrawlDataLogServiceImpl(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	/**
	 * 统计抓取记录总数。
	 */
	@Override
	public Integer countCrawlDataLog(Long siteId) {
		// The site id becomes the counter's remark, for example 42 becomes "42"; a null site id
		// passes a null remark to getCount.
		String statisticType = StatisticType.CRAWL_DATA_LOG.name();
		String remark = null;
		if(siteId != null){
			remark = String.valueOf(siteId);
		}
		Integer count = crawlerBusiness.getStatisticService().getCount(statisticType, remark);
		return count;
	}
	
	/**
	 * 保存抓取记录。
	 */
	@Override
	public boolean logCrawlDataLog(Long siteId) {
		String remark = null;
		if(siteId != null){
			remark = String.valueOf(siteId);
		}
		// Passes the site id, the table class name, the statistic type, the remark and 0 to the
		// reset queue; the method returns true whenever this call does not throw.
		crawlerBusiness.getSubscriberRegistry().getStatisticResetQueue().requestStatisticReset(siteId,
				Crawler_CrawlDataLogTable.class.getName(),
				StatisticType.CRAWL_DATA_LOG.name(), remark, 0);
		return true;
	}
	
	/**
	 * The site id is not used here. A null ids array throws on the loop, and an empty one
	 * serializes an empty list.
	 */
	@Override
	public String getStatusJsonByIds(Long siteId, Long[] ids){
		// Read once so every entry without a finish date gets the same end date.
		Date nowDate = new Date();
		StatisticService statisticService = crawlerBusiness.getStatisticService();
		QueueTaskService queueTaskService = crawlerBusiness.getQueueTaskService();
		CdlcMapStore crawlDataLogCacheService = crawlerBusiness.getCacheManager().getCrawlDataLogCache();
		
		List<CrawlDataLogVo> result = new ArrayList<CrawlDataLogVo>();
		
		for (Long id : ids) {
			// Each record id, as a string, is the remark that all seven counters are keyed by, for
			// example 7 becomes "7".
			String key = String.valueOf(id);
			CrawlDataLogVo crawlDataLogVo = new CrawlDataLogVo();
			crawlDataLogVo.setId(id);
			
			// Counter values are stored exactly as getCount returns them, including any null.
			Integer urlQueueIn = statisticService
					.getCount(StatisticType.SCHEDULE_URL_QUEUE_IN.name(),
							key);
			Integer urlQueueOut = statisticService
					.getCount(StatisticType.SCHEDULE_URL_QUEUE_OUT.name(),
							key);
			Integer urlQueueRunning = statisticService.getCount(
					StatisticType.SCHEDULE_URL_QUEUE_RUNNING.name(), key);
			Integer dataCount = statisticService.getCount(
					StatisticType.SCHEDULE_DATA_COUNT.name(), key);
			Integer deploySuccess = statisticService.getCount(
					StatisticType.SCHEDULE_URL_DEPLOY_SUCCESS.name(), key);
			Integer urlException = statisticService.getCount(
					StatisticType.SCHEDULE_URL_FETCH_EXCEPTION.name(), key);
			Integer rulesError = statisticService.getCount(
					StatisticType.SCHEDULE_URL_RULES_ERROR.name(), key);
			
	
			crawlDataLogVo.setUrlQueueIn(urlQueueIn);
			crawlDataLogVo.setUrlQueueOut(urlQueueOut);
			crawlDataLogVo.setUrlQueueRunning(urlQueueRunning);
			crawlDataLogVo.setDataCount(dataCount);
			crawlDataLogVo.setDeploySuccess(deploySuccess);
			crawlDataLogVo.setUrlException(urlException);
			crawlDataLogVo.setRulesError(rulesError);
			
			// The cached value is cast to Date, so any other type stored under FINISHEDDATE throws
			// ClassCastException.
			Date finishDate = (Date)crawlDataLogCacheService.getField(key, "FINISHEDDATE");
			// No queue name is known here, so the status is looked up by id alone.
			crawlDataLogVo.setStatus(queueTaskService.getStatus(null, id));
			crawlDataLogVo.setFinishDate(finishDate);
			// An unfinished run reports the request time as its end date.
			crawlDataLogVo.setEndDate((finishDate == null) ? nowDate : finishDate);
			
			result.add(crawlDataLogVo);
		}
		
		// Asks the builder to serialize nulls so that missing counters and dates still appear as
		// fields, and formats dates with the configured pattern.
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(
				crawlerBusiness.getConfig().getDatePattern()));
		gsonBuilder.serializeNulls();
		
		return JsonModel.toJson(result, gsonBuilder);
	}

	/**
	 * 分页列出抓取状态。
	 */
	@Override
	public String getStatusJsonPage(Long siteId, int startIndex,
			Integer maxSize) {
		List<Crawler_CrawlDataLogTable> list = crawlerBusiness.getCrawlDataLogService().listStatusPage(
				siteId, startIndex, maxSize);

		// A null or empty page returns null rather than an empty JSON array, so callers must
		// handle null.
		if (list != null && !list.isEmpty()) {
			QueueTaskService queueTaskService = crawlerBusiness.getQueueTaskService();
			Date nowDate = new Date();
			StatisticService statisticService = crawlerBusiness.getStatisticService();
			
			List<CrawlDataLogVo> result = new ArrayList<CrawlDataLogVo>();
			
			for (Crawler_CrawlDataLogTable crawlDataLogTable : list) {
				CrawlDataLogVo crawlDataLogVo = new CrawlDataLogVo();
				crawlDataLogVo.setId(crawlDataLogTable.getId());
				crawlDataLogVo.setCreateDate(crawlDataLogTable.getCreateDate());
				crawlDataLogVo.setTaskName(crawlDataLogTable.getTaskName());
				crawlDataLogVo
						.setUpdateDate(crawlDataLogTable.getUpdateDate());
				crawlDataLogVo.setSiteId(crawlDataLogTable.getSiteId());
				crawlDataLogVo
						.setFinishDate(crawlDataLogTable.getFinishDate());
				
				// Unlike getStatusJsonByIds, the row's queue name is passed to the status lookup.
				crawlDataLogVo.setStatus(queueTaskService.getStatus(crawlDataLogTable.getQueueName(), crawlDataLogTable.getId()));
				crawlDataLogVo.setQueueName(crawlDataLogTable.getQueueName());
				crawlDataLogVo.setRate(crawlDataLogTable.getRate());

				// A missing finish date marks a run still in progress, so its counters are read
				// live by record id. Finished rows use the counts stored on the row instead.
				if (crawlDataLogTable.getFinishDate() == null) {
					String strId = String.valueOf(crawlDataLogTable.getId());

					Integer urlQueueIn = statisticService
							.getCount(StatisticType.SCHEDULE_URL_QUEUE_IN
									.name(), strId);
					Integer urlQueueOut = statisticService
							.getCount(StatisticType.SCHEDULE_URL_QUEUE_OUT
									.name(), strId);
					Integer urlQueueRunning = statisticService.getCount(
							StatisticType.SCHEDULE_URL_QUEUE_RUNNING.name(), strId);
					Integer dataCount = statisticService.getCount(
							StatisticType.SCHEDULE_DATA_COUNT.name(), strId);
					Integer deploySuccess = statisticService.getCount(
							StatisticType.SCHEDULE_URL_DEPLOY_SUCCESS.name(), strId);
					Integer urlException = statisticService.getCount(
							StatisticType.SCHEDULE_URL_FETCH_EXCEPTION.name(), strId);
					Integer rulesError = statisticService.getCount(
							StatisticType.SCHEDULE_URL_RULES_ERROR.name(), strId);
					
					crawlDataLogVo.setUrlQueueIn(urlQueueIn);
					crawlDataLogVo.setUrlQueueOut(urlQueueOut);
					crawlDataLogVo.setUrlQueueRunning(urlQueueRunning);
					crawlDataLogVo.setDataCount(dataCount);
					
					// All unfinished rows on the page share the one nowDate as their end date.
					crawlDataLogVo.setEndDate(nowDate);

					crawlDataLogVo.setDeploySuccess(deploySuccess);
					crawlDataLogVo.setUrlException(urlException);
					crawlDataLogVo.setRulesError(rulesError);
					
				} else {
					crawlDataLogVo.setUrlQueueIn(crawlDataLogTable.getUrlQueueIn());
					crawlDataLogVo.setUrlQueueOut(crawlDataLogTable.getUrlQueueOut());
					// A finished run has nothing running, so this is fixed at 0 instead of being
					// read from the row.
					crawlDataLogVo.setUrlQueueRunning(0);

					crawlDataLogVo.setDataCount(crawlDataLogTable.getDataCount());
					
					crawlDataLogVo.setEndDate(crawlDataLogTable.getFinishDate());
					
					crawlDataLogVo.setDeploySuccess(crawlDataLogTable.getDeploySuccess());
					crawlDataLogVo.setUrlException(crawlDataLogTable.getUrlException());
					crawlDataLogVo.setRulesError(crawlDataLogTable.getRulesError());
				}
				
				result.add(crawlDataLogVo);
			}
			
			JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
			gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(
					crawlerBusiness.getConfig().getDatePattern()));
			gsonBuilder.serializeNulls();
			
			return JsonModel.toJson(result, gsonBuilder);
		}

		return null;
	}

	/**
	 * 根据站点，列出最近的采集状态。
	 */
	@Override
	public String getRecentStatusJson(Long siteId) {
		// Always fetches the first 20 rows; callers cannot page this list.
		int startIndex = 0;
		Integer maxSize = 20;
		List<Crawler_CrawlDataLogTable> list = crawlerBusiness.getCrawlDataLogService().listRecentStatus(
				siteId, startIndex, maxSize);

		if (list != null && !list.isEmpty()) {
			List<CrawlDataLogVo> result = new ArrayList<CrawlDataLogVo>();
			for (Crawler_CrawlDataLogTable crawlDataLogTable : list) {
				CrawlDataLogVo crawlDataLogVo = new CrawlDataLogVo();
				crawlDataLogVo.setId(crawlDataLogTable.getId());
				crawlDataLogVo.setCreateDate(crawlDataLogTable.getCreateDate());
				crawlDataLogVo.setTaskName(crawlDataLogTable.getTaskName());
				crawlDataLogVo
						.setUpdateDate(crawlDataLogTable.getUpdateDate());
				crawlDataLogVo.setSiteId(crawlDataLogTable.getSiteId());
				crawlDataLogVo
						.setFinishDate(crawlDataLogTable.getFinishDate());
				
				// Only the stored counts are used, even for a row with no finish date, whose end
				// date then stays null.
				crawlDataLogVo.setUrlQueueIn(crawlDataLogTable.getUrlQueueIn());
				crawlDataLogVo.setUrlQueueOut(crawlDataLogTable.getUrlQueueOut());
				crawlDataLogVo.setUrlQueueRunning(0);
				
				crawlDataLogVo.setDataCount(crawlDataLogTable.getDataCount());
				crawlDataLogVo.setEndDate(crawlDataLogTable.getFinishDate());
				crawlDataLogVo.setDeploySuccess(crawlDataLogTable.getDeploySuccess());
				crawlDataLogVo.setUrlException(crawlDataLogTable.getUrlException());
				crawlDataLogVo.setRulesError(crawlDataLogTable.getRulesError());
				
				result.add(crawlDataLogVo);
			}

			JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
			// Unlike the other two methods, this passes the short "MM-dd HH:mm" pattern as well as
			// the configured pattern.
			gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(
					"MM-dd HH:mm", crawlerBusiness.getConfig().getDatePattern()));
			gsonBuilder.serializeNulls();

			return JsonModel.toJson(result, gsonBuilder);
		}

		// An empty or null result gives null, as in getStatusJsonPage.
		return null;
	}

	
}
