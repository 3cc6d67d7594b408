/*
 * Keeps one Crawler_CrawlDataLogTable row per crawl run. createLog inserts the row and bumps the
 * run counters. Unfinished rows have a null finishDate, which countCrawlQueue relies on.
 * markFinished copies the run's SCHEDULE_* counters, keyed by the run id, onto the row and sets
 * finishDate. Listing pages newest first, either per site or over all sites.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.util.Date;
import java.util.List;

public final class CrawlDataLogService implements CrawlDataLogApi {

	private final CrawlerBusiness2 business;

	public CrawlDataLogService(CrawlerBusiness2 business) {
		this.business = business;
	}

	/**
	 * Counted under the site and under the all-site total (null remark).
	 */
	@Override
	public Long createLog(Long siteId, String taskName, String queueName) {
		Crawler_CrawlDataLogTable crawlDataLogTable = new Crawler_CrawlDataLogTable();
		Date now = new Date();
		crawlDataLogTable.setSiteId(siteId);
		crawlDataLogTable.setTaskName(taskName);
		crawlDataLogTable.setQueueName(queueName);
		crawlDataLogTable.setCreateDate(now);
		crawlDataLogTable.setUpdateDate(now);
		business.getBaseService().save(crawlDataLogTable);
		StatisticService statisticService = business.getStatisticService();
		statisticService.recordStatistic(1, StatisticType.CRAWL_DATA_LOG.name(), String.valueOf(siteId));
		// The second call, with a null key, keeps the total over all sites; creating one run adds
		// 1 to both counters.
		statisticService.recordStatistic(1, StatisticType.CRAWL_DATA_LOG.name(), null);
		return crawlDataLogTable.getId();
	}

	/**
	 * Runs of the site and task that have not finished yet.
	 */
	@Override
	public int countCrawlQueue(Long siteId, String taskName) {
		// finishDate stays null until markFinished sets it, so this counts runs of the site and
		// task still in progress.
		String GQL = "select from " + Crawler_CrawlDataLogTable.class.getName()
				+ " where siteId==:s && taskName==:t && finishDate==null";
		return business.getBaseService().countByQuery(GQL, siteId, taskName);
	}

	@Override
	public Crawler_CrawlDataLogTable getCrawlDataLog(Long id) {
		// The detached copy is changed and then written back through update in the methods below.
		return (Crawler_CrawlDataLogTable) business.getBaseService().findDetachedById(Crawler_CrawlDataLogTable.class, id);
	}

	@Override
	public void markProcessed(Long id) {
		Crawler_CrawlDataLogTable crawlDataLogTable = getCrawlDataLog(id);
		// An unknown id is skipped silently; only the update time changes.
		if (crawlDataLogTable != null) {
			crawlDataLogTable.setUpdateDate(new Date());
			business.getBaseService().update(crawlDataLogTable);
		}
	}

	/**
	 * Closes the run and keeps its live counters on the row.
	 */
	@Override
	public void markFinished(Long id, Date finishDate) {
		Crawler_CrawlDataLogTable crawlDataLogTable = getCrawlDataLog(id);
		if (crawlDataLogTable == null) {
			return;
		}
		StatisticService statisticService = business.getStatisticService();
		// The SCHEDULE_* counters are keyed by the run id, not the site id, so each run keeps its
		// own figures.
		String key = String.valueOf(id);
		crawlDataLogTable.setUrlQueueIn(statisticService.getCount(StatisticType.SCHEDULE_URL_QUEUE_IN.name(), key));
		crawlDataLogTable.setUrlQueueOut(statisticService.getCount(StatisticType.SCHEDULE_URL_QUEUE_OUT.name(), key));
		crawlDataLogTable.setDataCount(statisticService.getCount(StatisticType.SCHEDULE_DATA_COUNT.name(), key));
		crawlDataLogTable.setDeploySuccess(statisticService.getCount(StatisticType.SCHEDULE_URL_DEPLOY_SUCCESS.name(), key));
		crawlDataLogTable.setUrlException(statisticService.getCount(StatisticType.SCHEDULE_URL_FETCH_EXCEPTION.name(), key));
		crawlDataLogTable.setRulesError(statisticService.getCount(StatisticType.SCHEDULE_URL_RULES_ERROR.name(), key));
		// The finish time also becomes the update time, so both match on a finished row.
		crawlDataLogTable.setFinishDate(finishDate);
		crawlDataLogTable.setUpdateDate(finishDate);
		business.getBaseService().update(crawlDataLogTable);
	}

	/**
	 * Newest run first; startIndex and size select the page. A null site lists all sites.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_CrawlDataLogTable> listStatusPage(Long siteId, int startIndex, Integer size) {
		String GQL = "select from " + Crawler_CrawlDataLogTable.class.getName();
		BaseService baseService = business.getBaseService();
		if (siteId == null) {
			// The range end is startIndex plus size; startIndex 20 and size 10 select rows 20 to
			// 30 of the newest-first order.
			return (List<Crawler_CrawlDataLogTable>) baseService.queryForListRange(GQL + " order by createDate desc", startIndex, startIndex + size);
		}
		GQL += " where siteId==:s order by createDate desc";
		return (List<Crawler_CrawlDataLogTable>) baseService.queryForListRange(GQL, startIndex, startIndex + size, siteId);
	}

	@Override
	public List<Crawler_CrawlDataLogTable> listRecentStatus(Long siteId, int startIndex, Integer size) {
		// Recent status uses the same newest-first paging as listStatusPage.
		return listStatusPage(siteId, startIndex, size);
	}
}
