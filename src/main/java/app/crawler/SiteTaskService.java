/*
 * Handles listing, creating, updating, deleting, cache resetting and delete checks of site tasks.
 * Each method gets SiteTaskApi from the API factory on the CrawlerBusiness2 given to the
 * constructor. It then forwards the call and returns the API's JSON string, id or Boolean
 * unchanged. create and update first reject a null or blank name and a name the API reports as
 * taken, throwing SiteImportException with a message from Messages. Only after both checks pass do
 * they pack their arguments into a CrawlSiteConfig.
 */
package app.crawler;

import java.io.Serializable;

/**
 * 站点任务的增删改查。
 */

public class SiteTaskService extends BaseService2 implements Serializable {

	private static final long serialVersionUID = -4728409711880525205L;
	/**
	 * The same instance is returned by getBusiness to the base class.
	 */
	private CrawlerBusiness2 crawlerBusiness;

	public SiteTaskService(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	/**
	 * 列出所有站点任务
	 */
	public String query(Long webCrawlerId) {
		SiteTaskApi api = crawlerBusiness.getApiFactory().getSiteTaskApi();
		String jsonData = api.listAll();
		return jsonData;
	}

	/**
	 * 查询站点任务
	 */
	public String query(Long webCrawlerId, Long siteId) {
		SiteTaskApi api = crawlerBusiness.getApiFactory().getSiteTaskApi();
		// Only the tasks of the given site are listed, returned as the JSON text the API produces.
		String jsonData = api.listBySite(siteId);
		return jsonData;
	}

	/**
	 * 新建站点任务
	 */
	public Long create(Long webCrawlerId, String name, String url,
			String desc, Integer maxSize, String isAuto, String isRepeat, String isRepeatData, String isLoop,
			String isMerge, String isReverse, Integer expiredDaysUrl, String isRealtimeCrawl, Integer crawlNumLimit, String urlCheckRegex, String isNotSaveData, String isNotSaveRepeatData, 
	        Long urlfetchPluginId, Long httpRequestId, String queueName, String deployQueueName, Long urlOriginSiteId, Integer maxCrawlQueueLimit, Integer updateMode, Long urlCheckId, Integer sessionMode) {
		// Because of the trim, a name of only spaces counts as blank and is rejected like null.
		if(name ==null || "".equals(name.trim())){
			throw new SiteImportException(Messages.format("siteTask.name.null"));
		}
		SiteTaskApi api = crawlerBusiness.getApiFactory().getSiteTaskApi();
		// create passes null where update passes the task's own id.
		if(api.isNameExist(null, name)){
			throw new SiteImportException(Messages.format("isExist.name"));
		}
		// The id is null for a new task, and the argument after urlOriginSiteId is fixed at false
		// here as it is in update.
		CrawlSiteConfig siteTasksVo = new CrawlSiteConfig(null,name,url,desc,maxSize,isAuto,isRepeat,isRepeatData,isLoop,isMerge,isReverse, expiredDaysUrl, isRealtimeCrawl, crawlNumLimit, urlCheckRegex, isNotSaveData, isNotSaveRepeatData, urlfetchPluginId, httpRequestId, queueName, deployQueueName, urlOriginSiteId, false, maxCrawlQueueLimit, updateMode, urlCheckId, sessionMode);
		// The id assigned by the API is returned as the result.
		return api.insert(siteTasksVo);
	}

	/**
	 * 修改站点任务
	 */
	public Boolean update(Long webCrawlerId, Long id, String name, String url,
			String desc, Integer maxSize, String isAuto, String isRepeat, String isRepeatData, String isLoop,
			String isMerge, String isReverse, Integer expiredDaysUrl, String isRealtimeCrawl, Integer crawlNumLimit, String urlCheckRegex, String isNotSaveData, String isNotSaveRepeatData,
			Long urlfetchPluginId, Long httpRequestId, String queueName, String deployQueueName, Long urlOriginSiteId, Integer maxCrawlQueueLimit, Integer updateMode, Long urlCheckId, Integer sessionMode) {
		if(name ==null || "".equals(name.trim())){
			throw new SiteImportException(Messages.format("siteTask.name.null"));
		}
		SiteTaskApi api = crawlerBusiness.getApiFactory().getSiteTaskApi();
		// The task's own id goes along with the name, unlike the null used in create.
		if(api.isNameExist(id, name)){
			throw new SiteImportException(Messages.format("isExist.name"));
		}
		// This uses the same argument order as create, but with the existing id in first place.
		CrawlSiteConfig siteTasksVo = new CrawlSiteConfig(id,name,url,desc,maxSize,isAuto,isRepeat,isRepeatData,isLoop,isMerge,isReverse, expiredDaysUrl, isRealtimeCrawl, crawlNumLimit, urlCheckRegex, isNotSaveData, isNotSaveRepeatData, urlfetchPluginId, httpRequestId, queueName, deployQueueName, urlOriginSiteId, false, maxCrawlQueueLimit, updateMode, urlCheckId, sessionMode);
		return api.update(siteTasksVo);
	}

	/**
	 * 删除站点任务
	 */
	public Boolean remove(Long webCrawlerId, Long id) {
		SiteTaskApi api = crawlerBusiness.getApiFactory().getSiteTaskApi();
		// The API's Boolean result is returned as it is.
		return api.delete(id);
	}


	/**
	 * 重置站点缓存
	 */
	public Boolean resetCache(Long webCrawlerId, Long siteId) {
		SiteTaskApi api = crawlerBusiness.getApiFactory().getSiteTaskApi();
		return api.resetCache(siteId);
	}

	/**
	 * 校验删除站点
	 */
	public String removeCheck(Long webCrawlerId, Long siteId) {
		SiteTaskApi api = crawlerBusiness.getApiFactory().getSiteTaskApi();
		// The API's string answer is returned unchanged for the caller to show or act on.
		return api.checkRemove(siteId);
	}

	@Override
	protected CrawlerBusiness2 getBusiness() {
		return crawlerBusiness;
	}
}
