/*
 * Handles the result map sent back after a crawl attempt: buildUrl parses its string fields, marks
 * the source URL as fetching, loads the site, and branches on the reported status. For a site with
 * a URL-check rule, errors first go through updateErrorStatus. It raises the URL's error count,
 * may deploy an error report or change the URL status, and writes flags into a shared statusMap
 * that buildUrl reads back. Fetched results go to a retry, rule errors update statistics and
 * status, and parsed results are saved or followed to the next link. Every outcome, including
 * exceptions, returns a string to the caller.
 */
package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 抓取结果回调
 */
public final class CrawlCallback implements UrlBuilder {

	/**
	 * Supplies every service, cache and DAO used here; it is set once by the constructor.
	 */
	private CrawlerBusiness2 business;

	public CrawlCallback(CrawlerBusiness2 crawlerBussiness) {
		business = crawlerBussiness;
	}

	@Override
	public String buildUrl(Map<String, String> map, String logSeq) {
		LogService logService = business.getLogService();// 有 logSeq 时改用系列日志
		if (StringUtils.isNotEmpty(logSeq)) {
			logService = business.getLogService();
		}

		try {
			if (map == null)
				throw new SiteImportException(
						Messages.format("site.crawl.data.notfound"));

			// A missing or non-numeric siteId, rulesVerId, originalUrlId, exceptionTimes or status
			// makes parsing throw, and the catch block turns that into a logged "success" result.
			Long siteId = Long.parseLong(map.get("siteId"));
			Long rulesVerId = Long.parseLong(map.get("rulesVerId"));
			String crawlData = map.get("crawlData");
			String crawlUrl = map.get("crawlUrl");
			String nextLink = map.get("nextLink");
			String originalUrl = map.get("originalUrl");
			Long originalUrlId = Long.parseLong(map.get("originalUrlId"));
			
			// Optional flags default to false when absent; a shared URL skips the status writes on
			// the crawl URL record below.
			boolean isShareUrl = false;
			if (map.containsKey("isShareUrl"))
				isShareUrl = Boolean.parseBoolean(map.get("isShareUrl"));

			int exceptionTimes = Integer.parseInt(map.get("exceptionTimes"));

			Integer status = Integer.valueOf(map.get("status"));
			String errorLog = map.get("errorLog");

			boolean isError = false;
			if (map.containsKey("isError"))
				isError = Boolean.parseBoolean(map.get("isError"));

			Long crawlDataLogId = null;
			String strCrawlDataLogId = map.get("crawlDataLogId");
			if (strCrawlDataLogId != null)
				crawlDataLogId = Long.parseLong(strCrawlDataLogId);

			String strPageTimes = map.get("pageTimes");
			// pageTimes defaults to 1 when missing or empty, so the first next-page request
			// carries 2.
			Integer pageTimes = 1;
			if (strPageTimes != null && !"".equals(strPageTimes))
				pageTimes = Integer.valueOf(strPageTimes);
			boolean isFirstReturn = true;
			String strIsFirstReturn = map.get("isFirstReturn");
			if (strIsFirstReturn != null)
				isFirstReturn = Boolean.parseBoolean(strIsFirstReturn);

			int startPosition = 0;

			// This runs before the site lookup, so the URL is flagged even if the site later turns
			// out to be missing.
			business.getCacheManager().getUrlCheckCache()
					.markFetching(originalUrlId.toString());

			// 获取抓取的日志内容
			String log = map.get("log");
			String logEnd = map.get("logEnd");
			LoggerFacade.debug(log);

			String returnMsg = "success";

			SiteService siteService = business.getSiteService();
			Crawler_SiteTable siteTable = siteService.findSite(siteId);
			if (siteTable == null)
				throw new SiteImportException(Messages.format("site.not.found"));

			// 添加系列日志
			logService.appendLog(logSeq, log);
			// 错误处理结果标志
			Map<String, Object> statusMap = new HashMap<String, Object>();
			// These are the defaults when no error handling runs: update status, no exception
			// trigger, no error-record save. updateErrorStatus overwrites them in place.
			statusMap.put("IS_UPDATE_STATUS", true);
			statusMap.put("IS_TRIGGER_EXCEPTION", false);
			statusMap.put("IS_SAVE", false);
			CrawlUrlService crawlUrlService = business.getCrawlUrlService();
			// Only errors on sites with a URL-check rule take this path; otherwise the reported
			// status is used unchanged.
			if (isError && siteTable.getUrlCheckId() != null) {// 抓取出现异常，
				RuleConfig urlCheckBo = business.getUrlCheckDao()
						.findStatusById(siteTable.getUrlCheckId());
				// 处理错误状态
				updateErrorStatus(statusMap, siteTable, urlCheckBo, isError,
						errorLog, originalUrlId, crawlUrl, crawlData,
						crawlDataLogId);
				boolean isTriggerException = (boolean) statusMap
						.get("IS_TRIGGER_EXCEPTION");
				// When the rule does not trigger an exception, the error is stored as an
				// ERROR_REPORT record and processing stops here.
				if (!isTriggerException) {
					// 不触发异常时直接记录错误，返回成功。
					business.getCrawlDataService3()
							.createCrawlData(originalUrlId, null, crawlUrl,
									"ERROR_REPORT", siteTable.getId(), 1,
									new Date(), crawlDataLogId, errorLog);
					return "success";
				}
				// A triggered exception is routed through the fetched branch, so retryFetch
				// decides whether to fetch again.
				status = CrawlStatus.FETCHED;// 按抓取成功处理
			}

			if (status == CrawlStatus.FETCHED
					|| status == CrawlStatus.FETCHED_PAGE) {
				boolean isUpdateStatus = (boolean) statusMap
						.get("IS_UPDATE_STATUS");
				boolean isSave = (boolean) statusMap.get("IS_SAVE");
				// True when the crawled address is a follow-up page rather than the original URL.
				boolean isNextLink = !crawlUrl.equals(originalUrl);
				CrawlRequest spiderFetchBo = new CrawlRequest(null, null,
						originalUrlId, originalUrl, crawlUrl, logSeq, pageTimes,
						isNextLink, crawlDataLogId, 0,exceptionTimes, 0, null, null,isFirstReturn, null, 0,isShareUrl);
				boolean isRetry = business.getCrawlService().retryFetch(
						spiderFetchBo, siteId, siteTable.getQueueName(),
						status, isUpdateStatus);
				// The error record is saved only when no retry was scheduled and the rule asked
				// for saving.
				if (!isRetry && isSave) {
					business.getCrawlDataService3()
							.createCrawlData(originalUrlId, null, crawlUrl,
									"ERROR_REPORT", siteTable.getId(), 1,
									new Date(), crawlDataLogId, errorLog);
				}
				return returnMsg;
			} else if (status == CrawlStatus.RULES_ERROR) {
				// The rules-error statistic is keyed by the crawl data log id, so it is skipped
				// when none was sent.
				if (crawlDataLogId != null)
					business.getStatisticService().recordStatistic(1,
							StatisticType.SCHEDULE_URL_RULES_ERROR.name(),
							String.valueOf(crawlDataLogId));

				if (!isShareUrl)
					crawlUrlService.updateStatus(originalUrlId, status);
				return returnMsg;
			} else if (status == CrawlStatus.PARSED) {// 抓取完成

				Crawler_CrawlUrlTable crawlUrlTable = null;
				// Shared URLs pass a null table to saveCrawlData.
				if (!isShareUrl) {
					crawlUrlTable = crawlUrlService.getCrawlUrlTable(
							originalUrlId, status);
				}

				// Below, empty data or a false result from saveCrawlData leads to following
				// nextLink; a true result is answered with the repeat-data message and
				// "NotAllowRepeatData".
				CrawlDataService3 crawlDataService = business
						.getCrawlDataService3();

				// 保存抓取到的正文数据
				if (crawlData == null
						|| "".equals(crawlData)
						|| !crawlDataService.saveCrawlData(siteTable,
								crawlUrlTable, originalUrlId, originalUrl,
								crawlUrl, crawlData, status, pageTimes,
								rulesVerId, logSeq, crawlDataLogId,
								isFirstReturn)) {
					/***************************************************************
					 * 开始爬下一页
					 */
					if (nextLink != null && !"".equals(nextLink)) {
						LoggerFacade.debug("下一页:" + nextLink);

						logService.appendLog(logSeq,
								Messages.format("callback.fetch.nextPage"));
						logService.appendLog(logSeq, nextLink);

						// pageTimes is incremented before enqueueing on the site's queue, e.g.
						// page 1 queues the next link as page 2.
						business.getSubscriberRegistry().getCrawlData()
								.enqueueCrawl(siteId, originalUrlId, originalUrl,
										nextLink, true, isShareUrl, logSeq,
										++pageTimes, siteTable.getQueueName(),
										crawlDataLogId, 0,0);
						return returnMsg;
					}
					// Without a next link, the series log is closed only when the crawler sent
					// logEnd "end".
					if (logEnd != null && "end".equals(logEnd)) {
						logService.appendLog(logSeq, "end");//抓取无结果，系列日志写end返回
					}
				} else {
					logService.appendLog(logSeq, Messages.format("callback.data.repeat"));
					logService.appendLog(logSeq, "end");
					return "NotAllowRepeatData";
				}
				return returnMsg;
			}
		} catch (Exception e) {
			// Any failure is logged and closes the series log, yet the caller still receives
			// "success".
			ErrorHelper.logChecked(e);
			logService.appendLog(logSeq, e.getMessage());
			logService.appendLog(logSeq, "end");
			return "success";
		}

		// Reached for statuses that none of the branches handle.
		return "success";
	}

	/**
	 * 根据异常检测规则累加出错次数，必要时部署错误报告、修改抓取状态，
	 * 并写回是否触发异常、是否保存的标志。
	 */
	private void updateErrorStatus(Map<String, Object> statusMap,
			Crawler_SiteTable siteTable, RuleConfig urlCheckBo, boolean isError,
			String errorLog, Long originalUrlId, String url, String crawlData,
			Long crawlDataLogId) {

		CrawlUrlService crawlUrlService = business.getCrawlUrlService();
        //获取crawlUrlTable
		Crawler_CrawlUrlTable crawlUrlTable = crawlUrlService
				.findCrawlUrlTable(originalUrlId);
		// The stored count is incremented; e.g. a stored 2 with 2 allowed gives 3, which exceeds
		// the limit and enables reporting and status change.
		Integer errorTimes = crawlUrlTable.getErrorTimes() == null ? 0
				: crawlUrlTable.getErrorTimes();
		Integer previousErrorTimes = errorTimes;
		errorTimes++;
		// 判断次数
		String checkDigest = Md5Util.md5Hex(errorLog);
		// crawlData is parsed as a list of record lists; only the first record receives the
		// appended ERROR_REPORT field.
		JsonModel<List<List<DataBean>>> jsonUtil = new JsonModel<List<List<DataBean>>>() {
		};
		List<List<DataBean>> dataBeanList2 = null;
		if (crawlData != null && !"".equals(crawlData))
			dataBeanList2 = jsonUtil.fromJson(crawlData);
		// Above the allowed count, a report is deployed only when deployment is enabled and the
		// MD5 of errorLog differs from the digest stored on the URL record, so an identical error
		// is reported once.
		if (errorTimes > 0 && errorTimes > urlCheckBo.getErrorTimesAllowed()) {
			if (urlCheckBo.isDeployTrue()
					&& !checkDigest.equals(crawlUrlTable.getCheckDigest())) {
				// 部署错误报告
				DeployService2 deployService = business.getDeployService();
				DeployCache deployBo = deployService.getDeploy(
						urlCheckBo.getDeployId());
				List<DataBean> dataBeanList = null;
				if (dataBeanList2 != null && !dataBeanList2.isEmpty())
					dataBeanList = dataBeanList2.get(0);
				if (dataBeanList == null)
					dataBeanList = new ArrayList<DataBean>();
				errorLog = "Check site: " + siteTable.getName() + "\r\n"
						+ errorLog;
				DataBean dataBean = new DataBean();
				dataBean.setName("ERROR_REPORT");
				dataBean.setValue(errorLog);
				dataBeanList.add(dataBean);
				CrawlResponse deployResponseBo = new CrawlResponse();
				
				
				// When the rule also changes the URL status, the deploy gets a null URL id instead
				// of the record's id.
				CrawlDeployer.deploy(deployResponseBo, business,
						urlCheckBo.isChangeUrlStatusTrue() ? null
								: crawlUrlTable.getId(), url, dataBeanList,
						deployBo, null);
				// 记录本次错误摘要
				crawlUrlTable.setCheckDigest(checkDigest);
			}
			// Status -44 marks the record invalid; any other configured status clears the flag.
			// IS_UPDATE_STATUS set to false is passed as isUpdateStatus to retryFetch in buildUrl.
			if (urlCheckBo.isChangeUrlStatusTrue()
					&& crawlUrlTable != null
					&& urlCheckBo.getChangeUrlStatus() != null) {
				crawlUrlTable.setStatus(urlCheckBo.getChangeUrlStatus());

				if (crawlUrlTable.getStatus().intValue() == -44)
					crawlUrlTable.setIsInvalid(true);
				else
					crawlUrlTable.setIsInvalid(false);

				statusMap.put("IS_UPDATE_STATUS", false);
			}
		}
		// The count and any status or digest change are persisted on every call, even below the
		// limit.
		crawlUrlTable.setErrorTimes(errorTimes);
		crawlUrlService.updateCrawlUrl(crawlUrlTable);
		// These flags come from the rule whether or not the limit was exceeded.
		statusMap.put("IS_TRIGGER_EXCEPTION", urlCheckBo.isTriggerExceptionSet());// 触发异常
		statusMap.put("IS_SAVE", urlCheckBo.isSaveTrue());
	}
}
