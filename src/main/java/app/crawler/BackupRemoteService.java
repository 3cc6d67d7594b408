/*
 * Each method fetches the BackupApi from the business object's api factory and forwards a backup,
 * query, refresh, remove or restore call to it. The backup method first turns comma-separated site
 * ids and module names into arrays and packs them, with the private flag and remark, into a
 * BackupConfig. It then turns the status codes "0" and "1" into ServiceException2 with different
 * messages.
 */
package app.crawler;

import java.io.Serializable;

/**
 * 数据备份服务类
 *
 */
public class BackupRemoteService extends BaseService2 implements Serializable{
	private static final long serialVersionUID = -7000436197952408322L;

	private CrawlerBusiness2 business;

	public BackupRemoteService(CrawlerBusiness2 crawlerBusiness) {
		this.business = crawlerBusiness;
	}
	
	/**
	 * 备份数据
	 * @param strSiteIds 以逗号隔开
	 * @param strBackModules 多个值以逗号隔开
	 */
	public Boolean backup(Long webCrawlerId,String strSiteIds,String strBackModules,String backPrivate,String remark){
		// siteIds stays null for a null or blank string; "3,7" gives {3, 7}, while a piece with
		// spaces or letters, such as " 7", makes Long.valueOf throw NumberFormatException.
		Long[] siteIds = null;
		if(strSiteIds != null && !"".equals(strSiteIds.trim())){
			String[] temp = strSiteIds.split(",");
			int len = temp.length;
			// A string of only commas, such as ",,", splits to an empty array, so this check
			// leaves siteIds null instead of making a zero-length array.
			if(len > 0){
				siteIds = new Long[len];
				for(int i=0; i < len; i++)
					siteIds[i] = Long.valueOf(temp[i]);
			}
		}
		
		String[] backModules = null;
		if(strBackModules != null && !"".equals(strBackModules.trim())){
			backModules = strBackModules.split(",");
		}
		
		// 封装数据
		BackupConfig backupVo = new BackupConfig();
		backupVo.setBackModules(backModules);
		backupVo.setBackPrivate(backPrivate);
		backupVo.setRemark(remark);
		backupVo.setSiteIds(siteIds);
		
		BackupApi backupApi = business.getApiFactory().getBackupApi();
		String status = backupApi.backup(backupVo);
		
		// Only "0" and "1" are failures; any other status, including null, falls through to true.
		if("0".equals(status))
			throw new ServiceException2(Messages.format("backup.exception1"));
		if("1".equals(status))
			throw new ServiceException2(Messages.format("backup.exception2"));
		return true;
	}
	
	/**
	 * 根据站点ID获取对应的备份文件信息
	 * @param siteId
	 */
	public String query(Long webCrawlerId,Long siteId) {
		BackupApi backupApi = business.getApiFactory().getBackupApi();
		return backupApi.queryBackup(siteId);
	}
	
	/**
	 * 刷新备份状态
	 * @param strIds 以逗号隔开
	 */
	public String refresh(Long webCrawlerId,String strIds){
		// The blank test here has no trim, so " " reaches Long.valueOf and throws, while ","
		// splits to zero pieces and returns null.
		if(strIds != null && !"".equals(strIds)){
			String[] temp = strIds.split(",");
			int len = temp.length;
			if(len == 0)
				return null;
			
			Long[] ids = new Long[len];
			for(int i=0; i < len; i++)
				ids[i] = Long.valueOf(temp[i]);
			
			BackupApi backupApi = business.getApiFactory().getBackupApi();
			return backupApi.queryBackup(null, ids);
		}
		return null;
	}
	
	/**
	 * 删除数据备份
	 * @param id
	 */
	public Boolean remove(Long webCrawlerId,Long id){
		BackupApi backupApi = business.getApiFactory().getBackupApi();
		return backupApi.removeBackup(id);
	}
	
	/**
	 * 恢复数据
	 * @param siteId
	 * @param fileName
	 */
	public Boolean restore(Long webCrawlerId,Long siteId,String fileName){
		BackupApi backupApi = business.getApiFactory().getBackupApi();
		return backupApi.restoreBackup(siteId, fileName);
	}

	/**
	 * Gives BaseService2 the business object passed to the constructor.
	 */
	@Override
	protected CrawlerBusiness2 getBusiness() {
		return business;
	}
	
}
