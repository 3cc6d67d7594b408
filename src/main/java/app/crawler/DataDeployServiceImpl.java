/*
 * Applies deploy rules to crawled JSON data through several entry points: a batch over a site's
 * crawl data, a redeploy of stored deploy records, a single test run, one record sent to every
 * active rule, and raw JSON or a record id sent to a given rule list. Most paths end in runDeploy,
 * which parses the JSON into DataBean lists, hands them to CrawlDeployer.deploy and turns any
 * exception into a failed CrawlResponse. Results are written back per rule as status 1 for success
 * or -1 for failure, with optional log and statistic entries added in deployWithLog. The two
 * looping methods work in pages of 50 rows and, once crawlerBusiness reports a timeout, hand the
 * remaining work to a timeout subscriber.
 */
package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataDeployServiceImpl implements DataDeployService {
	/**
	 * Every service used here is obtained from this one object on each call.
	 */
	private CrawlerBusiness2 crawlerBusiness;

	public DataDeployServiceImpl(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	/** 批量部署规则 */
	@Override
	public void deployCrawlDataBatch(int startIndex, Long siteId,
			String when, String queueName) {
		// 1.查询规则对象
		DeployService2 deployService = crawlerBusiness.getDeployService();
		List<DeployCache> depolyList = deployService.findDeploys(siteId, when);
		// 2.遍历采集数据，然后对采集数据部署所有查到的规则
		if (depolyList == null || depolyList.isEmpty()) {
			// With no matching rules, nothing is read, scheduled or logged.
			return;
		}

		CrawlDataService3 crawlDataService = crawlerBusiness
				.getCrawlDataService3();
		while (true) {
			// Each pass asks for rows from startIndex to startIndex + 50, e.g. 0 and 50.
			// startIndex is not advanced between passes, so every pass reads from the same start.
			int endIndex = startIndex + 50;
			List<Crawler_CrawlDataTable> dataTableList = crawlDataService
					.listCrawlData(siteId, startIndex, endIndex);
			if (dataTableList == null || dataTableList.isEmpty())
				break;
			for (Crawler_CrawlDataTable crawlDataTable : dataTableList) {
				// Null logSeq and crawlDataLogId mean no log entry or statistic is written, but
				// the status is still updated for each rule.
				deployTableToRules(crawlDataTable, null, depolyList, null);
				if (crawlerBusiness.isTimeout()) {
					// This break only leaves the inner loop; the same timeout check below ends the
					// outer loop.
					break;
				}
			}
			if (crawlerBusiness.isTimeout()) {
				DeployTimeoutSubscriber deployDataByTimeoutSubscriber = crawlerBusiness
						.getSubscriberRegistry().createTimeoutSubscriber();
				// Deployed rows leave the status 0 list, so the rest starts again at startIndex.
				deployDataByTimeoutSubscriber.schedule(startIndex, siteId,
						queueName, true);
				break;
			}
		}
		// Reached on both normal completion and timeout.
		LoggerFacade.info("Data deploy finished.");
	}

	/**
	 * 重发布。
	 */
	@Override
	public void deploy(int startIndex) {
		// 1.查询规则对象
		DeployService2 deployService = crawlerBusiness.getDeployService();
		// Null site and time arguments are passed, unlike the batch method, which filters by both.
		List<DeployCache> depolyList = deployService.findDeploys(null, null);
		// 2.遍历待发布数据，然后按对应规则重新部署
		if (depolyList == null || depolyList.isEmpty()) {
			return;
		}

		// Maps rule id to rule so each record can find its rule; if two rules share an id, the
		// later one wins.
		Map<Long, DeployCache> deployMap = new HashMap<Long, DeployCache>(
				depolyList.size());
		for (DeployCache deployBo : depolyList) {
			deployMap.put(deployBo.getId(), deployBo);
		}

		CrawlDataService3 crawlDataService = crawlerBusiness
				.getCrawlDataService3();
		CrawlDataDeployService crawlDataDeployService = crawlerBusiness
				.getCrawlDataDeployService();

		int endIndex;
		do {
			endIndex = startIndex + 50;
			List<Crawler_CrawlDataDeployTable> list = crawlDataDeployService
					.listCrawlDataDeploys(startIndex,
							endIndex);
			if (list == null || list.isEmpty()) {
				// An empty page ends the method directly, with no continuation scheduled.
				return;
			}
			for (Crawler_CrawlDataDeployTable crawlDataDeployTable : list) {
				String url = crawlDataDeployTable.getUrl();
				String dataDigest = crawlDataDeployTable.getDataDigest();
				Long originalUrlId = crawlDataDeployTable.getOriginalUrlId();
				// getJson() is dereferenced without a check, so every record is expected to carry
				// JSON.
				String json = crawlDataDeployTable.getJson().getValue();
				Long crawlDataId = crawlDataDeployTable.getCrawlDataId();

				DeployCache deployBo = null;
				CrawlResponse deployResponseBo = null;
				if (deployMap.containsKey(crawlDataDeployTable.getDeployId())) {
					deployBo = deployMap.get(crawlDataDeployTable.getDeployId());
					// Null crawlDataId and siteId keep runDeploy from saving a failed record for a
					// row that is already a deploy record.
					deployResponseBo = runDeploy(null, null, originalUrlId,
							json, url, dataDigest, deployBo);
				} else {
					// A record whose rule id is absent from the map is marked failed with this
					// text.
					deployResponseBo = new CrawlResponse();
					deployResponseBo.setSuccess(false);
					deployResponseBo.setResponseText("Deploy rules not found.");
				}

				int status = -1;
				if (deployResponseBo.isSuccess()) {
					status = 1;
					crawlDataDeployService.markDeployed(crawlDataDeployTable);
				} else {
					crawlDataDeployService.markFailed(crawlDataDeployTable);
				}
				// The crawl data status is written back only when the record links to a crawl data
				// row.
				if (crawlDataId != null) {
					crawlDataService.updateCrawlDataStatus(crawlDataId,
							crawlDataDeployTable.getDeployId(), status);
				}
			}

		} while (!crawlerBusiness.isTimeout());

		// Reached only when the do-while ends on a timeout. Handled rows leave the status 0 list,
		// so the rest starts again at startIndex.
		DeployTimeoutSubscriber deployDataByTimeoutSubscriber = crawlerBusiness
				.getSubscriberRegistry().createTimeoutSubscriber();
		// Unlike the batch continuation, which passes true with its site and queue, this call
		// passes false and nulls.
		deployDataByTimeoutSubscriber.schedule(startIndex,
				null, null, false);
	}

	/**
	 * 发布数据 --> 测试解析规则
	 */
	@Override
	public String queryDeployJson(Long siteId, Long deployId) {
		// 1.找到对应的发布规则
		DeployService2 deployService = crawlerBusiness.getDeployService();
		Crawler_DeployTable deployTable = deployService.getDeployTable(deployId);
		// Converts the rule row into the cached form that runDeploy and CrawlDeployer take.
		DeployCache deployBo = deployService.toDeployBo(deployTable);

		// 2.查询出相应的采集数据
		CrawlDataService3 crawlDataService = crawlerBusiness
				.getCrawlDataService3();
		Crawler_CrawlDataTable crawlDataTable = crawlDataService
				.findCrawlDataBySite(siteId);
		String msg = null;
		if (crawlDataTable != null) {
			String url = crawlDataTable.getCrawlUrl();
			String dataDigest = crawlDataTable.getMd5Digest();
			Long originalUrlId = crawlDataTable.getCrawlUrlId();
			String json = crawlDataTable.getData().getValue();
			CrawlResponse deployResponseBo = runDeploy(null, null,
					originalUrlId, json, url, dataDigest, deployBo);
			// Null ids mean no failed record is saved and no status is changed; only the response
			// text is returned.
			msg = deployResponseBo.getResponseText();
		} else {
			CrawlResponse deployResponseBo = new CrawlResponse();
			// Runs with no URL id, a placeholder URL and digest, and null data. Exceptions here
			// are not caught, unlike in runDeploy.
			CrawlDeployer.deploy(deployResponseBo, crawlerBusiness, null,
					"Deploy test", null, deployBo, "Deploy test dataDigest");
			msg = deployResponseBo.getResponseText();
		}
		LoggerFacade.info(msg);
		return msg;
	}

	/**
	 * 数据部署到启用状态中的所有规则。
	 */
	@Override
	@SuppressWarnings("unchecked")
	public String deployCrawlDataToActiveRules(Long siteId, Long crawlDataId) {
		// 1.查询active状态的规则对象
		DeployService2 deployService = crawlerBusiness.getDeployService();
		// The result is cast below to Crawler_DeployTable rows without a check.
		List<?> depolyList = deployService.findDeploysByStatus(siteId,
				DeployStatus.ACTIVE.name(), null);
		if (depolyList == null || depolyList.isEmpty()) {
			// Returns a localized message, not an empty string, when there are no active rules.
			return Messages.format("crawldata.notfound.deploy");
		}
		// 2.查询指定的采集数据
		CrawlDataService3 crawlDataService = crawlerBusiness
				.getCrawlDataService3();
		Crawler_CrawlDataTable crawlDataTable = crawlDataService
				.findCrawlDataById(crawlDataId);
		// A row without data yields an empty string. The row returned by findCrawlDataById is
		// dereferenced without a null check.
		if (crawlDataTable.getData() == null) {
			return "";
		}
		String url = crawlDataTable.getCrawlUrl();
		String dataDigest = crawlDataTable.getMd5Digest();
		Long originalUrlId = crawlDataTable.getCrawlUrlId();
		String json = crawlDataTable.getData().getValue();

		// 关联规则
		List<Crawler_DeployTable> listAll = (List<Crawler_DeployTable>) depolyList;
		int len = listAll.size();
		String messages = "";
		for (int i = 0; i < len; i++) {
			Crawler_DeployTable deployTable = listAll.get(i);
			DeployCache deployBo = deployService.toDeployBo(deployTable);
			// Real ids are passed, so an exception during deploy also saves a failed record.
			CrawlResponse deployResponseBo = runDeploy(crawlDataId, siteId,
					originalUrlId, json, url, dataDigest, deployBo);
			int status = -1;
			if (deployResponseBo.isSuccess()) {
				status = 1;
				// Builds one HTML line per rule: a green success or a red failure with the error
				// text, each followed by <br/>. Two rules give two such lines.
				messages += Messages.format("deployData.to")
						+ deployBo.getName()
						+ "，<span style='color:#00FC00;'>success</span>";
			} else {
				messages += Messages.format("deployData.to")
						+ deployBo.getName()
						+ "，<span style='color:#FD4343;'>failure，message："
						+ deployResponseBo.getResponseText() + "</span>";
			}
			// Each rule's status is written against the crawl data row separately.
			crawlDataService.updateCrawlDataStatus(crawlDataTable,
					deployBo.getId(), status);
			messages += "<br/>";
		}
		return messages;
	}

	/**
	 * 根据抓取结果的Json字符串解析并保存数据
	 */
	@Override
	public void deployJsonToRules(Long siteId, Long originalUrlId, String json,
			String url, String dataDigest, String logSeq,
			List<DeployCache> deployList, String crawlDataLogId) {
		// crawlDataId is null here, so no failed record is saved and no crawl data status is
		// updated; only logs and statistics come from this path.
		for (DeployCache deployBo : deployList)
			deployWithLog(null, siteId, originalUrlId, json, url, dataDigest,
					deployBo, logSeq, crawlDataLogId);
	}

	/**
	 * 根据采集数据的id保存数据
	 */
	@Override
	public void deployCrawlDataById(Long crawlDataId, String logSeq,
			List<DeployCache> deployList, String crawlDataLogId) {
		CrawlDataService3 crawlDataService = crawlerBusiness
				.getCrawlDataService3();
		Crawler_CrawlDataTable crawlDataTable = crawlDataService
				.findCrawlDataById(crawlDataId);
		// Passes the log ids through, unlike the batch method, which passes nulls.
		deployTableToRules(crawlDataTable, logSeq, deployList, crawlDataLogId);
	}

	private void deployTableToRules(Crawler_CrawlDataTable crawlDataTable,
			String logSeq, List<DeployCache> deployList, String crawlDataLogId) {
		// A row without data skips every rule and leaves its statuses untouched.
		if (crawlDataTable.getData() == null) {
			return;
		}
		String url = crawlDataTable.getCrawlUrl();
		String dataDigest = crawlDataTable.getMd5Digest();
		Long originalUrlId = crawlDataTable.getCrawlUrlId();
		String json = crawlDataTable.getData().getValue();
		Long siteId = crawlDataTable.getSiteId();
		Long crawlDataId = crawlDataTable.getId();
		CrawlDataService3 crawlDataService = crawlerBusiness
				.getCrawlDataService3();

		for (DeployCache deployBo : deployList) {
			CrawlResponse deployResponseBo = deployWithLog(crawlDataId, siteId,
					originalUrlId, json, url, dataDigest, deployBo, logSeq,
					crawlDataLogId);
			int status = -1;
			if (deployResponseBo.isSuccess()) {
				status = 1;
			}
			// A status of 1 or -1 is recorded for each rule id on this row.
			crawlDataService.updateCrawlDataStatus(crawlDataTable,
					deployBo.getId(), status);
		}
	}

	/** 发布 */
	private CrawlResponse deployWithLog(Long crawlDataId, Long siteId,
			Long originalUrlId, String json, String url, String dataDigest,
			DeployCache deployBo, String logSeq, String crawlDataLogId) {
		CrawlResponse deployResponseBo = runDeploy(crawlDataId, siteId,
				originalUrlId, json, url, dataDigest, deployBo);
		String messages = null;
		// The statistic counter is raised by 1 only on success and only when a queue log id is
		// given.
		if (deployResponseBo.isSuccess()) {
			// 成功的话更新队列日志
			if (crawlDataLogId != null)
				crawlerBusiness.getStatisticService().recordStatistic(1,
						StatisticType.SCHEDULE_URL_DEPLOY_SUCCESS.name(),
						crawlDataLogId);
			messages = Messages.format("deployData.to") + deployBo.getName()
					+ "，<span style='color:#00FC00;'>success</span>";
		} else {
			messages = Messages.format("deployData.to") + deployBo.getName()
					+ "，<span style='color:#FD4343;'>failure，message："
					+ deployResponseBo.getResponseText() + "</span>";
		}
		// Every message is debug-logged; it is also saved to the log service when logSeq is
		// present.
		LoggerFacade.debug(messages);
		if (logSeq != null) {
			LogService logService = crawlerBusiness.getLogService();
			logService.saveLog(logSeq, messages);
		}
		return deployResponseBo;
	}

	/**
	 * 用规则解析json
	 * 
	 * @param crawlDataId
	 *            为空时表示不记录失败解析
	 * @param siteId
	 *            为空时表示不记录失败解析
	 */
	private CrawlResponse runDeploy(Long crawlDataId, Long siteId,
			Long originalUrlId, String json, String url, String dataDigest,
			DeployCache deployBo) {
		// The empty braces create an anonymous subclass, so List<DataBean> is kept as its generic
		// superclass type at runtime.
		JsonModel<List<DataBean>> jsonUtil = new JsonModel<List<DataBean>>() {
		};
		// Parsing happens outside the try, so a parse failure propagates to the caller instead of
		// becoming a failed response.
		List<DataBean> dataBeanList = jsonUtil.fromJson(json);
		CrawlResponse deployResponseBo = new CrawlResponse();
		try {
			CrawlDeployer.deploy(deployResponseBo, crawlerBusiness,
					originalUrlId, url, dataBeanList, deployBo, dataDigest);
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
			String message = e.getMessage();
			// Some exceptions carry no message, so toString is used as a fallback to keep the
			// response text non-null.
			if (message == null)
				message = e.toString();
			// A failed record is saved only when both ids are present.
			if (crawlDataId != null && siteId != null) {
				CrawlDataDeployService crawlDataDeployService = crawlerBusiness
						.getCrawlDataDeployService();
				crawlDataDeployService.saveFailedRecord(crawlDataId, deployBo,
						siteId, originalUrlId, json, url, dataDigest);
			}

			// The failure is reported through the response instead of being rethrown, so callers
			// always get a result.
			deployResponseBo.setSuccess(false);
			deployResponseBo.setResponseText(message);
		}
		return deployResponseBo;
	}
}
