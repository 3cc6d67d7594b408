/*
 * Forwards deploy-task queries, creation, updates, removal and test runs to the DataDeployApi,
 * which it takes from the shared CrawlerBusiness2 api factory on each call. Create and update
 * first reject a blank name or a name that already exists for the site. They then turn any status
 * other than ACTIVE into INACTIVE and pack all fields into a DeployTask.
 */
package app.crawler;

import java.io.Serializable;

public class DeployService extends BaseService2 implements Serializable {
	private static final long serialVersionUID = 7072083954106483420L;
	private CrawlerBusiness2 crawlerBusiness;

	public DeployService(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	public String query(Long webCrawlerId, Long siteId) {
		DataDeployApi api = crawlerBusiness.getApiFactory().getDataDeployApi();
		String jsonData = api.queryBySite(siteId);
		return jsonData;
	}

	public String query(Long webCrawlerId) {
		DataDeployApi api = crawlerBusiness.getApiFactory().getDataDeployApi();
		String jsonData = api.queryAll();
		return jsonData;
	}

	public Boolean remove(Long webCrawlerId, Long siteId, Long id) {
		DataDeployApi api = crawlerBusiness.getApiFactory().getDataDeployApi();
		return api.remove(id);
	}

	public Long create(Long webCrawlerId, String deployUrl, String when, String where, Long siteId, String name,
			String deployParams, Long httpRequestId, Long deployPluginId, String updateStatus, Long emailNoticeId,
			String isUploadImage, Long fileSavePluginId, String imageLabels, String message, String status,
			String fileSavePluginRegex, Long siteIdByURL, String labelByURL, String fileSaveSubDir, Long rulesVerId,
			String isUpdateUrlStatus, String conditionRules, Integer urlStatus) {
		// Blank means null or only whitespace; the untrimmed name is the one checked for
		// duplicates and stored.
		if (name == null || "".equals(name.trim())) {
			throw new SiteImportException(Messages.format("name.null"));
		}
		DataDeployApi api = crawlerBusiness.getApiFactory().getDataDeployApi();
		// A null id is passed here, whereas update passes the record's own id to existsName.
		if (api.existsName(siteId, null, name)) {
			throw new SiteImportException(Messages.format("isExist.name"));
		}
		// Only the exact string ACTIVE is kept; null, "active" or any other value becomes
		// INACTIVE.
		if (!DeployStatus.ACTIVE.name().equals(status)) {
			status = DeployStatus.INACTIVE.name();
		}
		// A null id marks a new task; the constructor takes fileSavePluginRegex right after
		// fileSavePluginId, so its argument order differs from this method's parameter list.
		DeployTask dataDeployVo = new DeployTask(null, deployUrl, when, where, siteId, name, deployParams,
				httpRequestId, deployPluginId, updateStatus, emailNoticeId, isUploadImage, fileSavePluginId,
				fileSavePluginRegex, imageLabels, message, status, siteIdByURL, labelByURL, fileSaveSubDir, rulesVerId,
				isUpdateUrlStatus, conditionRules, urlStatus);
		return api.create(dataDeployVo);
	}

	public Boolean update(Long webCrawlerId, Long id, String deployUrl, String when, String where, Long siteId,
			String name, String deployParams, Long httpRequestId, Long deployPluginId, String updateStatus,
			Long emailNoticeId, String isUploadImage, Long fileSavePluginId, String imageLabels, String message,
			String status, String fileSavePluginRegex, Long siteIdByURL, String labelByURL, String fileSaveSubDir,
			Long rulesVerId, String isUpdateUrlStatus, String conditionRules, Integer urlStatus) {
		if (name == null || "".equals(name.trim())) {
			throw new SiteImportException(Messages.format("name.null"));
		}
		DataDeployApi api = crawlerBusiness.getApiFactory().getDataDeployApi();
		if (api.existsName(siteId, id, name)) {
			throw new SiteImportException(Messages.format("isExist.name"));
		}
		if (!DeployStatus.ACTIVE.name().equals(status)) {
			status = DeployStatus.INACTIVE.name();
		}
		// Uses the same field order as in create, but with the existing id.
		DeployTask dataDeployVo = new DeployTask(id, deployUrl, when, where, siteId, name, deployParams, httpRequestId,
				deployPluginId, updateStatus, emailNoticeId, isUploadImage, fileSavePluginId, fileSavePluginRegex,
				imageLabels, message, status, siteIdByURL, labelByURL, fileSaveSubDir, rulesVerId, isUpdateUrlStatus,
				conditionRules, urlStatus);
		return api.update(dataDeployVo);
	}

	/**
	 * Returns whatever string the API produces for testing this deploy task on the site.
	 */
	public String test(Long webCrawlerId, Long siteId, Long deployId) {
		DataDeployApi api = crawlerBusiness.getApiFactory().getDataDeployApi();
		return api.test(siteId, deployId);
	}

	/**
	 * Gives BaseService2 the business object that was passed to the constructor.
	 */
	@Override
	protected CrawlerBusiness2 getCrawlerBusiness() {
		return this.crawlerBusiness;
	}

}
