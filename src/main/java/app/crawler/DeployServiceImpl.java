/*
 * Serves the deploy configurations of crawl sites. It reads rows through the base service and
 * keeps two caches from the cache manager: lists of active deploys keyed by site and schedule, and
 * single deploy objects keyed by id. Reads check the cache first and fill it on a miss, converting
 * each row with toDeployBo, which also resolves the linked HTTP request through the HTTP request
 * service. Writes go to the base service first, then refresh or evict the cached entries for that
 * deploy and clear the site's cache in the site service, so later reads rebuild from stored rows.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.ArrayList;
import java.util.List;

public final class DeployServiceImpl implements DeployService2 {

	private CrawlerBusiness2 crawlerBusiness;

	public DeployServiceImpl(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	@Override
	public List<DeployCache> findDeploys(Long siteId, String when) {
		// The key joins site id and schedule, so site 5 with "daily" gives "5>daily"; a null site
		// id or schedule appears as the text null.
		String cacheKey = siteId + ">" + when;

		List<DeployCache> deployList = null;
		if (crawlerBusiness.getCacheManager().getDeployListCache().hasDeployList(cacheKey)) {
			deployList = crawlerBusiness.getCacheManager().getDeployListCache()
					.getDeployList(cacheKey);
		} else {
			// Only deploys in ACTIVE status are loaded, and the schedule filter is applied in
			// memory by findDeploysByStatus.
			List<Crawler_DeployTable> list = findDeploysByStatus(siteId,
					DeployStatus.ACTIVE.name(), when);
			// Only a non-empty result is cached. When no active deploy matches, the method returns
			// null and the next call queries again.
			if (list != null && !list.isEmpty()) {
				deployList = new ArrayList<DeployCache>();
				for (Crawler_DeployTable deployTable : list) {
					DeployCache deployBo = toDeployBo(deployTable);
					deployList.add(deployBo);
				}
				crawlerBusiness.getCacheManager().getDeployListCache()
						.replaceDeployList(cacheKey, deployList);
			}
		}
		return deployList;
	}

	@Override
	public DeployCache getDeploy(Long id) {
		DeployCache deployBo = null;
		// Single deploys are cached under the id's decimal text, the same key that updateDeploy
		// and removeDeployTable use.
		if (crawlerBusiness.getCacheManager().getDeployMapCache().hasDeployBo(id.toString())) {
			deployBo = crawlerBusiness.getCacheManager().getDeployMapCache()
					.getDeployBo(id.toString());
		} else {
			// getDeployTable throws SiteImportException for an unknown id, so an id missing from
			// both the cache and the store ends in that exception.
			Crawler_DeployTable deployTable = getDeployTable(id);
			if (deployTable != null) {
				deployBo = toDeployBo(deployTable);
				crawlerBusiness.getCacheManager().getDeployMapCache().putDeployBo(id.toString(), deployBo);
			}
		}
		return deployBo;
	}

	@Override
	public DeployCache toDeployBo(Crawler_DeployTable deployTable) {
		if (deployTable == null) {
			return null;
		}

		DeployCache deployBo = new DeployCache();

		deployBo.setId(deployTable.getId());
		deployBo.setName(deployTable.getName());
		deployBo.setDeployUrl(deployTable.getDeployUrl());
		deployBo.setDeployParams(deployTable.getDeployParams());
		deployBo.setDeployPluginId(deployTable.getDeployPluginId());
		deployBo.setEmailNoticeId(deployTable.getEmailNoticeId());
		deployBo.setWhere(deployTable.getWhere());
		deployBo.setFileSavePluginId(deployTable.getFileSavePluginId());
		deployBo.setImageLabels(deployTable.getImageLabels());
		deployBo.setMessage(deployTable.getMessage());
		deployBo.setWhen(deployTable.getWhen());
		deployBo.setSiteIdByURL(deployTable.getSiteIdByURL());
		deployBo.setLabelByURL(deployTable.getLabelByURL());
		deployBo.setFileSaveSubDir(deployTable.getFileSaveSubDir());
		deployBo.setFileSavePluginRegex(deployTable.getFileSavePluginRegex());
		deployBo.setUpdateStatus(deployTable.getUpdateStatus());
		deployBo.setSiteId(deployTable.getSiteId());
		deployBo.setRulesVerId(deployTable.getRulesVerId());
		HttpRequest httpRequestBo = null;
		// The request object is fetched only when the row links one; otherwise the deploy carries
		// a null request.
		if (deployTable.getHttpRequestId() != null) {
			HttpRequestService httpRequestService = crawlerBusiness
					.getHttpRequestService();
			httpRequestBo = httpRequestService.getHttpRequest(deployTable
					.getHttpRequestId());
		}

		deployBo.setHttpRequestBo(httpRequestBo);
		deployBo.setConditionRules(deployTable.getConditionRules());
		deployBo.setIsUpdateUrlStatus(deployTable.getIsUpdateUrlStatus());
		deployBo.setUrlStatus(deployTable.getUrlStatus());
		return deployBo;
	}

	@Override
	public Crawler_DeployTable getDeployTable(Long id) {
		BaseService baseService = crawlerBusiness.getBaseService();
		// Loads a detached copy by primary key, and a missing row becomes SiteImportException
		// instead of null.
		Crawler_DeployTable deployTable = (Crawler_DeployTable) baseService.findDetachedById(Crawler_DeployTable.class, id);
		if (deployTable == null) {
			throw new SiteImportException("Object with id \""
					+ id + "\" not found ! ");
		}
		return deployTable;
	}

	@Override
	public List<Crawler_DeployTable> listAllDeploys() {
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from "
				+ Crawler_DeployTable.class.getName();
		List<Crawler_DeployTable> list = (List<Crawler_DeployTable>) baseService.queryForList(GQL);
		return list;
	}

	@Override
	public List<Crawler_DeployTable> listDeploysBySite(Long siteId) {
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from "
				+ Crawler_DeployTable.class.getName() + " where siteId=="
				+ siteId;
		List<Crawler_DeployTable> list = (List<Crawler_DeployTable>) baseService.queryForList(GQL);
		return list;
	}

	@Override
	public List<Crawler_DeployTable> findDeploysByStatus(Long siteId,
													   String status, String when) {
		// The status is inserted as quoted text. The site condition is joined with & only when a
		// site id is given, so a null site id searches all sites.
		String GQL = "select from "
				+ Crawler_DeployTable.class.getName() + " where status=='"
				+ status + "'";
		if (siteId != null) {
			GQL += " & siteId==" + siteId;
		}

		BaseService baseService = crawlerBusiness.getBaseService();
		List<Crawler_DeployTable> list = (List<Crawler_DeployTable>) baseService.queryForList(GQL);

		// The schedule is matched exactly in memory after the query, and a null schedule keeps
		// every row of that status.
		if (when != null && list != null) {
			List<Crawler_DeployTable> matched = new ArrayList<Crawler_DeployTable>();
			for (Crawler_DeployTable temp : list) {
				if (when.equals(temp.getWhen())) {
					matched.add(temp);
				}
			}
			list = matched;
		}

		return list;
	}

	@Override
	public Crawler_DeployTable findUrlImportInter() {
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from "
				+ Crawler_DeployTable.class.getName() + " where isUrlImportInter=='Y'";

		baseService.queryForList(GQL);

		return null;
	}

	@Override
	public boolean existsDeployTableBySite(Long siteId) {
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from "
				+ Crawler_DeployTable.class.getName() + " where siteId=="
				+ siteId;
		// Any count of one or more means the site has at least one deploy row.
		int count = baseService.countByQuery(GQL);
		if (count < 1) {
			return false;
		}

		return true;
	}

	@Override
	public Long addDeploy(Crawler_DeployTable deployTable) {
		BaseService baseService = crawlerBusiness.getBaseService();
		// Saving comes before the cache eviction, so a reader that misses the cache afterwards
		// loads the new row. The id returned is read from the table after the save.
		baseService.save(deployTable);
		//清除缓存数据
		crawlerBusiness.getCacheManager().getDeployListCache().removeSiteDeploys(deployTable.getSiteId());
		SiteService siteService = crawlerBusiness.getSiteService();
		siteService.clearSiteCache(deployTable.getSiteId());

		return deployTable.getId();
	}

	@Override
	public boolean updateDeploy(Crawler_DeployTable deployTable) {
		BaseService baseService = crawlerBusiness.getBaseService();
		// The object returned by update is used from here on, so the cached object and the site id
		// come from it.
		deployTable = (Crawler_DeployTable) baseService.update(deployTable);
		// The single-deploy entry is replaced with a fresh conversion rather than evicted, while
		// the site's cached lists are removed through removeSiteDeploys and rebuilt on the next
		// findDeploys.
		crawlerBusiness.getCacheManager().getDeployMapCache().putDeployBo(deployTable.getId().toString(), toDeployBo(deployTable));
		//清除缓存数据
		crawlerBusiness.getCacheManager().getDeployListCache().removeSiteDeploys(deployTable.getSiteId());

		SiteService siteService = crawlerBusiness.getSiteService();
		siteService.clearSiteCache(deployTable.getSiteId());

		// Every path that reaches here returns true.
		return true;
	}

	@Override
	public boolean removeDeploy(Long id) {
		BaseService baseService = crawlerBusiness.getBaseService();
		Crawler_DeployTable deployTable = (Crawler_DeployTable) baseService.findDetachedById(Crawler_DeployTable.class, id);

		if (deployTable == null) {
			throw new SiteImportException("Object with id \""
					+ id + "\" not found ! ");
		}

		// Deletion and cache eviction are shared with callers that already hold the row.
		return removeDeployTable(deployTable);
	}

	public boolean removeDeployTable(Crawler_DeployTable deployTable) {
		BaseService baseService = crawlerBusiness.getBaseService();
		// Eviction uses the row's id and site id, so the table passed in must carry both.
		baseService.delete(deployTable);
		//清除缓存数据
		crawlerBusiness.getCacheManager().getDeployMapCache().removeDeployBo(deployTable.getId().toString());
		crawlerBusiness.getCacheManager().getDeployListCache().removeSiteDeploys(deployTable.getSiteId());
		SiteService siteService = crawlerBusiness.getSiteService();
		siteService.clearSiteCache(deployTable.getSiteId());

		return true;
	}

	@Override
	public boolean renameDeploy(Long siteId, Long id, String name) {
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from "
				+ Crawler_DeployTable.class.getName() + " where siteId=="
				+ siteId;
		// All of the site's deploys are loaded and their names compared in memory with equals, so
		// matching is exact and case-sensitive.
		List<Crawler_DeployTable> all = (List<Crawler_DeployTable>) baseService.queryForList(GQL);
		List<Crawler_DeployTable> list = new ArrayList<Crawler_DeployTable>();
		if (all != null && name != null) {
			for (Crawler_DeployTable temp : all) {
				if (name.equals(temp.getName())) {
					list.add(temp);
				}
			}
		}
		// When no deploy has that name, the name is free and false is returned.
		if (list.isEmpty()) {
			return false;
		}

		// Without an id, any existing match counts as the name being taken.
		if (id == null) {
			return true;
		}

		// With an id, true means another deploy holds the name: for id 7, a match with id 9
		// returns true, while a single match with id 7 is the deploy itself and gives false.
		for (Crawler_DeployTable temp : list) {
			if (temp.getId().equals(id) == false) {
				return true;
			}
		}

		return false;
	}

}
