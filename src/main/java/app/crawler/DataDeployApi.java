/*
 * Declares deploy-entry calls: query by site or for all, create, update, remove, a per-site test,
 * and a name check.
 */
package app.crawler;

public interface DataDeployApi {
	String queryBySite(Long siteId);
	String queryAll();
	Long create(DeployTask dataDeployVo);
	boolean update(DeployTask dataDeployVo);
	boolean remove(Long id);
	String test(Long siteId, Long deployId);
	boolean existsName(Long siteId, Long id, String name);
}
