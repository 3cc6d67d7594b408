/*
 * Reads and writes deploy targets, both as stored table rows and as DeployCache objects built from
 * them by toDeployBo.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DeployTable;
import java.util.List;

public interface DeployService2 {
	/**
	 * DeployMessageHandler passes "1" as when for the deploys run after a crawl and "2" for the
	 * scheduled ones.
	 */
	List<DeployCache> findDeploys(Long siteId, String when);
	DeployCache getDeploy(Long id);
	DeployCache toDeployBo(Crawler_DeployTable deployTable);
	Crawler_DeployTable getDeployTable(Long id);
	List<Crawler_DeployTable> listAllDeploys();
	List<Crawler_DeployTable> listDeploysBySite(Long siteId);
	List<Crawler_DeployTable> findDeploysByStatus(Long siteId, String status, String when);
	Crawler_DeployTable findUrlImportInter();
	boolean existsDeployTableBySite(Long siteId);
	Long addDeploy(Crawler_DeployTable deployTable);
	boolean updateDeploy(Crawler_DeployTable deployTable);
	boolean removeDeploy(Long id);
	boolean renameDeploy(Long siteId, Long id, String name);
}
