/*
 * Maps the DataDeployApi calls onto the deploy services of a shared CrawlerBusiness2. The queries
 * serialize deploy rows to JSON with JsonModel. create and update copy a DeployTask field by field
 * into a Crawler_DeployTable and hand it to the deploy service. remove, test and existsName
 * forward their arguments directly to single service calls. Services are fetched from
 * crawlerBusiness on every call rather than kept in fields.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.List;

 /**
 * Deploy controller.
 *
 */
public final class DeployController implements DataDeployApi {
	
	/**
	 * The only state; each method reads its service from it at call time.
	 */
	private CrawlerBusiness2 crawlerBusiness;
	
	/**
	 * New instance.
	 * @param crawlerBusiness
	 */
	public DeployController(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}
	
	/**
	 * List deploys by site.
	 * @param siteId Site id.
	 * @return List of deploys as JSON String.
	 */
	@Override
	public String queryBySite(Long siteId) {
		
		DeployService2 deployService = crawlerBusiness.getDeployService();
		// Returns the rows for the given site id; queryAll below differs only in listing every
		// deploy.
		List<Crawler_DeployTable> list = deployService.listDeploysBySite(siteId);
		
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(list, gsonBuilder);
	}
	
	/**
	 * List all deploys.
	 * @return List of deploys as JSON String.
	 */
	@Override
	public String queryAll() {
		
		DeployService2 deployService = crawlerBusiness.getDeployService();
		List<Crawler_DeployTable> list = deployService.listAllDeploys();
		
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(list, gsonBuilder);
	}
	
	/**
	 * Add deploy.
	 * @param dataDeployVo
	 * @return Deploy id.
	 */
	@Override
	public Long create(DeployTask dataDeployVo) {
		
		// Arguments are positional and must follow the constructor's parameter order; the fifth is
		// always null whatever the request holds.
		Crawler_DeployTable deployTable = new Crawler_DeployTable(
			dataDeployVo.getDeployTaskId(),
			dataDeployVo.getUrlStatus(),
			dataDeployVo.getWhen(),
			dataDeployVo.getWhere(),
			null,
			dataDeployVo.getSiteId(),
			dataDeployVo.getName(),
			dataDeployVo.getDeployParams(),
			dataDeployVo.getHttpRequestId(),
			dataDeployVo.getDeployPluginId(),
			dataDeployVo.getUpdateStatus(),
			dataDeployVo.getEmailNoticeId(),
			dataDeployVo.getIsUploadImage(),
			dataDeployVo.getFileSavePluginId(),
			dataDeployVo.getFileSavePluginRegex(),
			dataDeployVo.getImageLabels(),
			dataDeployVo.getMessage(),
			dataDeployVo.getStatus(),
			dataDeployVo.getSiteIdByURL(),
			dataDeployVo.getLabelByURL(),
			dataDeployVo.getFileSaveSubDir(),
			dataDeployVo.getRulesVerId(),
			dataDeployVo.getIsUpdateUrlStatus(),
			dataDeployVo.getConditionRules(),
			dataDeployVo.getDeployUrl()
		);
		
		DeployService2 deployService = crawlerBusiness.getDeployService();
		// Returns whatever id addDeploy yields for the new row.
		return deployService.addDeploy(deployTable);
	}
	
	/**
	 * Update deploy.
	 * @param dataDeployVo
	 * @return Update result.
	 */
	@Override
	public boolean update(DeployTask dataDeployVo) {
		
		// Same mapping as create, including the null fifth argument; any change to one mapping
		// must be repeated in the other.
		Crawler_DeployTable deployTable = new Crawler_DeployTable(
			dataDeployVo.getDeployTaskId(),
			dataDeployVo.getUrlStatus(),
			dataDeployVo.getWhen(),
			dataDeployVo.getWhere(),
			null,
			dataDeployVo.getSiteId(),
			dataDeployVo.getName(),
			dataDeployVo.getDeployParams(),
			dataDeployVo.getHttpRequestId(),
			dataDeployVo.getDeployPluginId(),
			dataDeployVo.getUpdateStatus(),
			dataDeployVo.getEmailNoticeId(),
			dataDeployVo.getIsUploadImage(),
			dataDeployVo.getFileSavePluginId(),
			dataDeployVo.getFileSavePluginRegex(),
			dataDeployVo.getImageLabels(),
			dataDeployVo.getMessage(),
			dataDeployVo.getStatus(),
			dataDeployVo.getSiteIdByURL(),
			dataDeployVo.getLabelByURL(),
			dataDeployVo.getFileSaveSubDir(),
			dataDeployVo.getRulesVerId(),
			dataDeployVo.getIsUpdateUrlStatus(),
			dataDeployVo.getConditionRules(),
			dataDeployVo.getDeployUrl()
		);
		
		DeployService2 deployService = crawlerBusiness.getDeployService();
		// The boolean from updateDeploy is returned unchanged.
		return deployService.updateDeploy(deployTable);
	}
	
	/**
	 * Delete deploy.
	 * @param id Deploy id.
	 * @return Remove result.
	 */
	@Override
	public boolean remove(Long id) {
		
		DeployService2 deployService = crawlerBusiness.getDeployService();
		return deployService.removeDeploy(id);
	}
	
	@Override
	public String test(Long siteId, Long deployId) {
		DataDeployService dataDeployService = crawlerBusiness.getDataDeployService();
		// Uses the data deploy service rather than the deploy service and returns its JSON for the
		// given site and deploy.
		return dataDeployService.queryDeployJson(siteId, deployId);
	}
	
	@Override
	public boolean existsName(Long siteId, Long id, String name) {
		DeployService2 deployService = crawlerBusiness.getDeployService();
		// Answers by calling renameDeploy, forwarding siteId, id and name unchanged and returning
		// its boolean.
		return deployService.renameDeploy(siteId, id, name);
	}
}
