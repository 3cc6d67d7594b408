/*
 * Handles system settings. Config maps are saved through SystemConfigService, and then the
 * dependent caches, config and schedules are refreshed. Stored config is returned as JSON with the
 * SMTP password masked and the public key removed. Per-site data removal is queued as one message
 * per recognised table.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;

public final class SystemConfigManager implements SystemApi2 {

	private CrawlerBusiness2 crawlerBusiness;

	public SystemConfigManager(CrawlerBusiness2 crawlerBusiness){
		this.crawlerBusiness = crawlerBusiness;
	}
	
	@Override
	public void setTimezoneAndLanguage(String timezone, String language){
		Map<String, String> configMap = new HashMap<String, String>();
		configMap.put("system.property.timezone", timezone);
		configMap.put("system.property.language", language);
		SystemConfigService systemConfigService = crawlerBusiness.getSystemConfigService();
		// The save runs before reloadConfig, so the reload picks up the new timezone and language.
		systemConfigService.saveConfig(configMap);
		//重新加载系统配置
		crawlerBusiness.getConfig().reloadConfig();  
	}
	
	@Override
	public void saveConfig(Map<String, String> configMap){
		// A null map saves nothing and triggers no refresh.
		if(configMap == null){
			return;
		}
		SystemConfigService systemConfigService = crawlerBusiness.getSystemConfigService();
		// After saving, the cache manager, the config's system cache and the schedule manager are
		// refreshed, in that order.
		systemConfigService.saveConfig(configMap);
		//清空缓存
		crawlerBusiness.getCacheManager().refresh();
		crawlerBusiness.getConfig().refreshSystemCache();
		//重新调度任务
		crawlerBusiness.getScheduleManager().refresh();  
	}
	
	@Override
	public String queryConfig(){
		SystemConfigService systemConfigService = crawlerBusiness.getSystemConfigService();
		Map<String, String> result = systemConfigService.getAllConfig();
		// No stored config yields null rather than an empty JSON object.
		if(result == null || result.isEmpty()){
			return null;
		}
		// The password is masked only when the key exists, so no placeholder is added otherwise.
		if(result.containsKey("system.property.smtpPassword")){
			//密码不返回到前台
			result.put("system.property.smtpPassword", "******");
		}
		result.remove("system.property.publickey");
		return JsonModel.toJson(result);
	}
	
	@Override
	public void clearCache(){
		crawlerBusiness.getConfig().clearCache();
	}
	
	@Override
	public void clearData(Long siteId, String[] tables){
		if(siteId == null || tables == null || tables.length < 1){
			return;
		}
		
		// Each known table name picks one cleaner and unknown names are skipped. For example,
		// {"CrawlUrlTable", "Other"} sends exactly one message.
		for(String tableName : tables){
			DataRemoveService dataRemoveService = null;
			if("CrawlUrlTable".equals(tableName)){
				dataRemoveService = new CrawlUrlCleaner();
			} else if("CrawlCacheTable".equals(tableName)){
				dataRemoveService = new CrawlCacheCleaner();
			} else if("CrawlDataTable".equals(tableName)){
				dataRemoveService = new CrawlDataRemoveService();
			} else if("DataRulesTable".equals(tableName)){
				dataRemoveService = new DataRulesCleaner();
			} else if("DeployTable".equals(tableName)){
				dataRemoveService = new DeployTableCleaner();
			} else {
				continue;
			}
			
			RemoveDataMessage removeMessage = new RemoveDataMessage();
			// The site id travels as a string under the key "siteId".
			removeMessage.putData("siteId", String.valueOf(siteId));
			removeMessage.setDataRemoveService(dataRemoveService);
			
			crawlerBusiness.getMessageService().send(removeMessage);
		}
	}
	
	@Override
	public String getInfo(){
		return crawlerBusiness.getConfig().getRuntimeStatus();
	}
	
}
