/*
 * Exposes the crawler's business services to JSON-RPC clients by registering each service object
 * on a jabsorb bridge under a fixed name. register delegates to registerServices, and unregister
 * leaves the bridge unchanged. All objects come from one JSON-RPC bean factory taken from the
 * crawler business object current at registration time. The string keys are the names clients
 * call, so renaming one changes the client-facing API.
 */
package app.crawler;

import java.io.Serializable;

import org.jabsorb.JSONRPCBridge;

public class JsonRpcServiceRegistrar implements Serializable, JsonRpcService {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = -2726262110306337530L;

	@Override
	public void register(JSONRPCBridge bridge) {
		registerServices(bridge);
	}

	/**
	 * Registered objects stay on the bridge after unregister, since nothing is removed here.
	 */
	@Override
	public void unregister(JSONRPCBridge bridge) {
		// do nothing.
	}

	/**
	 * Public, so callers can register the services on a bridge directly without going through
	 * register.
	 */
	public void registerServices(JSONRPCBridge bridge) {
		// 注册 JSON-RPC 类
		CrawlerBusiness2 crawlerBusiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		// Every service below comes from this one factory, so all registrations share the same
		// business context.
		ServiceRegistry2 beanFactory = crawlerBusiness.getJsonRPCBeanFactory();
		// Each key is bound to the service instance; clients address calls as key.method and
		// jabsorb dispatches them to that object.
		bridge.registerObject("webCrawlerAppService", beanFactory.getWebCrawlerAppService());
		bridge.registerObject("crawlRulesService", beanFactory.getCrawlRulesService());
		bridge.registerObject("crawlUrlImportService", beanFactory.getCrawlUrlImportService());
		bridge.registerObject("crawlDataService", beanFactory.getCrawlDataService());
		// Keys need not match getter names, as with "morePermissions" for getPermissions; clients
		// must use the key as written.
		bridge.registerObject("crawlUrlService", beanFactory.getCrawlUrlService());
		// 数据发布服务
		bridge.registerObject("dataDeployService", beanFactory.getDataDeployService());
		// 站点测试服务
		bridge.registerObject("siteCrawlTestService", beanFactory.getSiteCrawlTestService());
		// 站点爬取服务
		bridge.registerObject("siteSpiderService", beanFactory.getSiteSpiderService());
		// 站点爬取任务服务
		bridge.registerObject("siteTasksService", beanFactory.getSiteTasksService());
		// 调度服务
		bridge.registerObject("scheduleService", beanFactory.getScheduleService());
		// 备份服务
		bridge.registerObject("backupService", beanFactory.getBackupService());
		// 系统服务
		bridge.registerObject("systemService", beanFactory.getSystemService());
		// 邮件通知服务
		bridge.registerObject("emailNoticeService", beanFactory.getEmailNoticeService());
		// URL检查服务
		bridge.registerObject("urlCheckService", beanFactory.getUrlCheckService());
		// URL访问服务
		bridge.registerObject("httpInterService", beanFactory.getHttpInterService());
		// 插件服务
		bridge.registerObject("pluginService", beanFactory.getPluginService());
		//插件配置服务
		bridge.registerObject("pluginConfigService", beanFactory.getPluginConfigService());
		// HTTP 请求服务
		bridge.registerObject("httpRequestService", beanFactory.getHttpRequestService());
		// 日志服务
		bridge.registerObject("logService", beanFactory.getLogService());
		// 语言服务
		bridge.registerObject("languageService", beanFactory.getLanguageService());
		//帐号管理服务
		bridge.registerObject("acountManageService", beanFactory.getAcountManageService());
		//附加权限服务
		bridge.registerObject("morePermissions", beanFactory.getPermissions());
		//错误数据报告服务
		bridge.registerObject("errorReportJsonRPCService", beanFactory.getErrorReportJsonRPCService());
		//文件下载服务
		bridge.registerObject("fileDownloadStatusService",beanFactory.getFileDownloadStatusService());
		//采集统计服务
		bridge.registerObject("crawlStatisticService",beanFactory.getCrawlStatisticService());
		//规则版本服务
		bridge.registerObject("crawlRulesVerService",beanFactory.getCrawlRulesVerService());
		//采集日志服务
		bridge.registerObject("crawlDataLogService",beanFactory.getCrawlDataLogService());
		//应用日志服务
		bridge.registerObject("appLogsService", beanFactory.getAppLogsService());
		//配置服务
		bridge.registerObject("configService", beanFactory.getConfigService());
		//采集队列服务
		bridge.registerObject("crawlQueueService",beanFactory.getCrawlQueueService());
		//URL 异常服务
		bridge.registerObject("crawlUrlExceptionService", beanFactory.getCrawlUrlExceptionService());
		//采集报警服务
		bridge.registerObject("crawlAlertService", beanFactory.getCrawlAlertService());
		//采集数据导出服务
		bridge.registerObject("crawlDataExportService", beanFactory.getCrawlDataExportService());
		//系统重置服务
		bridge.registerObject("systemResetService", beanFactory.getSystemResetService());
	}
}
