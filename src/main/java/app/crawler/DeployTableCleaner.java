/*
 * Deletes stored deploy-table records in one transaction, optionally only for one site and only
 * the first N found, then logs and returns whether any were removed.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DeployTable;

import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

/**
 * 部署表数据清理器
 */
public final class DeployTableCleaner extends AbstractBatchTask implements DataRemoveService {
	
	/**
	 * 删除部署表中的多少条数据，0删除全部
	 * @param removeSize
	 * 		删除条数，0删除全部
	 * @param params
	 * 		siteId 指定站点id
	 */
	@Override
	public boolean removeData(int removeSize, Map<String, String> params) {
		// A missing or empty siteId deletes across all sites; a non-numeric one throws before the
		// transaction opens.
		String siteId = params.get("siteId");
		String GQL = "select from " + Crawler_DeployTable.class.getName();
		if(siteId != null && !"".equals(siteId)) {
			// 仅接受数字形式的站点id，避免拼接查询语句时被注入
			GQL += " where siteId==" + Long.valueOf(siteId);
		}
		int count = 0;
		BaseService baseService = ServiceLocator.getBaseService();
		PersistenceManager pm = baseService.getPersistenceManager();
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			List<?> list = null ;
			// A removeSize of 0 loads every match; 50 fetches results 0 to 50.
			if(removeSize == 0) {
				list = baseService.queryForList(pm, GQL);
			}else {
				list = baseService.queryForListRange(pm, GQL, 0, removeSize);
			}
			if(list != null && !list.isEmpty()) {
				baseService.deleteAll(pm, list);
				count = list.size();
			}
			tx.commit();
		}catch(Exception e) {
			// Any failure reports zero removed, since the uncommitted deletes are rolled back
			// below.
			ErrorHelper.logChecked(e);
			count = 0;
		}finally {
			if(tx.isActive()) {
				tx.rollback();
			}
			pm.close();
		}
		LoggerFacade.info(Messages.format("data.remove.count", count));
		// False both when nothing matched and when the deletion failed.
		return count != 0;
	}

	@Override
	public void onEnd(Map<String, String> params) {
	}
}
