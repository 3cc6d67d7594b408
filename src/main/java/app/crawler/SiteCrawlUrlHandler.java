package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the crawl URL operations for one site through the shared CrawlerBusiness2 services.
 */
public final class SiteCrawlUrlHandler implements CrawlUrlApi2 {
	private CrawlerBusiness2 business;

	public SiteCrawlUrlHandler(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	/**
	 * 清空URL缓存
	 * 
	 * @param siteId
	 *            Long 站点 ID
	 * @return boolean
	 */
	@Override
	public boolean updateCache(Long siteId) {
		// Only logs; no cache is touched and the result is always true.
		LoggerFacade.info(Messages.format("site.update.urls.cache"));
		return true;
	}

	/**
	 * 清空URL列表
	 * 
	 * @param siteId
	 *            Long 站点 ID
	 * @return boolean
	 */
	@Override
	public boolean statistic(Long siteId) {
		// Queues the recount instead of counting now. The site id doubles as the CRAWL_URL
		// statistic remark.
		business.getSubscriberRegistry().getStatisticResetQueue().requestStatisticReset(siteId, Crawler_CrawlUrlTable.class.getName(), StatisticType.CRAWL_URL.name(), siteId.toString(), 0);
		return true;
	}

	/**
	 * 删除 URL 列表任务
	 * 
	 * @param siteId
	 *            Long 站点 ID
	 * @return boolean
	 */
	@Override
	public boolean remove(Long siteId) {
		// Deletion runs wherever the message is handled; true only means the message was sent.
		CrawlUrlCleaner crawlUrlRemoveService = new CrawlUrlCleaner();
		RemoveDataMessage removeMessage = new RemoveDataMessage();
		removeMessage.putData("siteId", siteId.toString());
		removeMessage.setDataRemoveService(crawlUrlRemoveService);
		business.getMessageService().send(removeMessage);
		return true;
	}

	/**
	 * 删除选中URL
	 * 
	 * @param siteId
	 *            Long 站点 ID
	 * @param ids
	 *            Long[]
	 * @return boolean
	 */
	@Override
	public boolean removeByIds(Long siteId, Long[] ids) {
		// Counts only ids that were found and deleted, so ids already gone leave the statistic
		// unchanged. Example: 5 ids with 2 missing lower the count by 3.
		int count = 0;
		BaseService baseService = business.getBaseService();
		for (Long id : ids) {
			Crawler_CrawlUrlTable crawlUrlTable = (Crawler_CrawlUrlTable) baseService.findDetachedById(Crawler_CrawlUrlTable.class, id);
			if (crawlUrlTable != null) {
				baseService.delete(crawlUrlTable);
				count++;
			}
		}
		business.getStatisticService().recordStatistic(-count, StatisticType.CRAWL_URL.name(), siteId.toString());
		return true;

	}

	/**
	 * 重新初始化选中URL
	 * 
	 * @param siteId
	 *            Long 站点 ID
	 * @param ids
	 *            Long[]
	 * @return boolean
	 */
	@Override
	public boolean resetStatus(Long siteId, Long[] ids) {
		BaseService baseService = business.getBaseService();
		for (Long id : ids) {
			Crawler_CrawlUrlTable crawlUrlTable = (Crawler_CrawlUrlTable) baseService.findDetachedById(Crawler_CrawlUrlTable.class, id);
			if (crawlUrlTable != null) {
				// Puts the URL back to status 0 with no digests, errors or update history.
				crawlUrlTable.setStatus(0);
				crawlUrlTable.setIsInvalid(false);
				crawlUrlTable.setNewMd5Digest(null);
				crawlUrlTable.setOldMd5Digest(null);
				crawlUrlTable.setCheckDigest(null);
				crawlUrlTable.setErrorTimes(0);
				crawlUrlTable.setMd5DigestUpdateCount(0);
				crawlUrlTable.setMd5DigestUpdateDate(null);
				baseService.update(crawlUrlTable);
			}
		}
		return true;
	}

	/**
	 * 抓取URL
	 * 
	 * @param siteId
	 *            Long 站点 ID
	 * @param originalUrlId
	 *            Long 原有URL ID 编号
	 * @param url
	 *            String URL 地址
	 * @return String 结果
	 */
	@Override
	public String crawl(Long siteId, Long originalUrlId, String url) {
		// The same id goes into the request and the returned JSON, linking the result to this
		// fetch's log lines.
		String logSeq = UUID.randomUUID().toString();
		CrawlRequest spiderFetchBo = new CrawlRequest(null, null, originalUrlId, null, url, logSeq, 1, false, null, 0, 0, 0, null, null, true, null, 0, false);
		String message = "";
		try {
			message = business.getCrawlService().fetch(spiderFetchBo, siteId, null);
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
			// On failure the exception message becomes the result, which may be null. The reply is
			// always a JSON object with "logSeq" and "message".
			message = e.getMessage();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("logSeq", logSeq);
		map.put("message", message);
		message = JsonModel.toJson(map);
		return message;
	}

	/**
	 * 获取URL列表
	 * 
	 * @param siteId
	 *            Long 站点 ID
	 * @param url
	 *            String URL 地址
	 * @param status
	 *            String URL 状态
	 * @param startIndex
	 *            Integer 起始索引
	 * @param size
	 *            Integer 数量
	 * @return String JSON 字符串
	 */
	@Override
	public String query(Long siteId, String url, String status, Integer startIndex, Integer size) {
		CrawlUrlService crawlUrlService = business.getCrawlUrlService();
		List<Crawler_CrawlUrlTable> list = crawlUrlService.listUrls(siteId, url, status, startIndex, size);
		// Returns null, not an empty JSON array, when nothing matches.
		if (list == null || list.isEmpty()) {
			return null;
		}
		List<CrawlUrlBo> result = toUrlBos(siteId, list);
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		// Dates use the configured format, and serializeNulls keeps null fields as keys in the
		// output.
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(business.getConfig().getDatePattern()));
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(result, gsonBuilder);
	}

	@Override
	public Integer count(Long siteId, String url, String status) {
		Integer count = 0;
		// With no filter the count comes from the CRAWL_URL statistic, not a query, so it is only
		// as exact as the code that updates that statistic.
		if ((url == null || "".equals(url)) && (status == null || "".equals(status))) {// url和状态均为空
			String statisticType = StatisticType.CRAWL_URL.name();
			String remark = siteId.toString();
			count = business.getStatisticService().getCount(statisticType, remark);
		} else {
			CrawlUrlService crawlUrlService = business.getCrawlUrlService();
			count = crawlUrlService.countUrls(siteId, url, status);
		}
		return count;
	}

	/**
	 * Copies only the listed fields into the returned objects.
	 */
	private List<CrawlUrlBo> toUrlBos(Long siteId, List<Crawler_CrawlUrlTable> list) {
		List<CrawlUrlBo> result = new ArrayList<CrawlUrlBo>();
		for (Crawler_CrawlUrlTable crawlUrlTable : list) {
			CrawlUrlBo crawlUrlBo = new CrawlUrlBo();
			crawlUrlBo.setUpdateDate(crawlUrlTable.getUpdateDate());
			crawlUrlBo.setCreateDate(crawlUrlTable.getCreateDate());
			crawlUrlBo.setId(crawlUrlTable.getId());
			crawlUrlBo.setSiteId(crawlUrlTable.getSiteId());
			crawlUrlBo.setStatus(crawlUrlTable.getStatus());
			crawlUrlBo.setUrl(crawlUrlTable.getUrl());
			result.add(crawlUrlBo);
		}
		return result;
	}

}
