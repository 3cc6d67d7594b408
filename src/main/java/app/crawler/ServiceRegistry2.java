/*
 * Holds one process-wide registry that builds each crawler service once, all sharing the
 * CrawlerBusiness2 from the first getInstance call, and hands them out through getters. The
 * constructor runs init, which creates every service before the instance is published, so no
 * getter returns null on a registry obtained from getInstance. Getter names often differ from the
 * types they return, so look a service up by its return type.
 */
package app.crawler;

public class ServiceRegistry2 {
	/**
	 * volatile makes the assignment in getInstance publish a fully built registry, so a thread
	 * that sees it non-null outside the lock also sees every field init set.
	 */
	private static volatile  ServiceRegistry2 instance;
	/**
	 * Passed to every service created in init; set once by the constructor.
	 */
	private CrawlerBusiness2 crawler;
	private SiteInfoService siteInfoService;
	private CrawlRulesAction crawlRulesAction;
	private CrawlUrlCreator crawlUrlCreator;
	private CrawlDataWebService crawlDataWebService;
	private CrawlUrlAction dataExportService;
	private DeployService deployService;
	private CrawlDataService2 crawlDataService2;
	private SiteSpiderService spiderService;
	private SiteTaskService siteTaskService;
	private ScheduleService scheduleService;
	private BackupRemoteService backupRemoteService;	
	private CrawlerAdminService crawlerAdminService;
	private EmailNoticeController emailNoticeController;
	private UrlCheckAction urlCheckAction;
	private WebCrawlerService webCrawlerService;
	private LogCleanupService logCleanupService;
	private CrawlStatsService crawlStatsService;
	private SiteHttpRequestService siteHttpRequestService;
	private LanguageChooser languageChooser;
	private CaptchaService captchaService;
	private DefaultConfigInfo crawlerInfoService;
	private CrawlerLogApi crawlerLogApi;
	private CrawlQueueService2 crawlQueueService2;
	private SettingsBean settingsBean;
	private ServletPermissions servletPermissions;
	private CrawlLogAction crawlLogAction;
	private SiteQueryService siteQueryService;
	private CrawlerQueryService statsService;
	private CrawlRulesVersionService crawlRulesVersionService;
	private CrawlDataQueryService crawlDataQueryService;
	private CrawlerLogService crawlerLogService;
	private CrawlDataService4 crawlDataService4;
	private CacheResetService cacheResetService;
	private CrawlerAlertBean crawlerAlertBean;
	private CrawlUrlApi crawlUrlApi;
	
	
	/**
	 * Private so getInstance is the only way in; init runs here, before instance is assigned.
	 */
	private ServiceRegistry2(CrawlerBusiness2 crawler) { 
        this.crawler=crawler;   
        init();
    } 
	/**
	 * Double-checked locking: the lock is taken only while instance is null. The argument is used
	 * only by the call that creates the registry; later calls return the existing instance
	 * whatever crawler they pass.
	 */
	public static ServiceRegistry2 getInstance(CrawlerBusiness2 crawler) {        	
        if (instance == null) {
        	synchronized(ServiceRegistry2.class) { 
        		if(instance == null) {            		
        			instance = new ServiceRegistry2(crawler);          			
        		} 
        	}
        }
        return instance;
    }
	
	
	/**
	 * Public, so a second call replaces every service with new instances while references callers
	 * already hold keep pointing at the old ones. Each service gets the same crawler and none is
	 * handed another service here.
	 */
	public void init(){		
        
		siteInfoService=new SiteInfoService(crawler);		
		
		crawlerLogService=new CrawlerLogService(crawler);
		
		crawlDataQueryService=new CrawlDataQueryService(crawler);
		
		crawlRulesVersionService=new CrawlRulesVersionService(crawler);
		
		statsService=new CrawlerQueryService(crawler);
		
		siteQueryService =new SiteQueryService(crawler);
		
		crawlLogAction =new CrawlLogAction(crawler);
		
		servletPermissions= new ServletPermissions(crawler);
		
		settingsBean=new SettingsBean(crawler);
		
		crawlerLogApi=new CrawlerLogApi(crawler); 
		
		crawlRulesAction= new CrawlRulesAction(crawler);
		
		crawlUrlCreator=new CrawlUrlCreator(crawler);
		
		crawlDataWebService=new CrawlDataWebService(crawler);
		
		dataExportService=new CrawlUrlAction(crawler);

		deployService=new DeployService(crawler);
		
		crawlDataService2=new CrawlDataService2(crawler);
		
		spiderService=new SiteSpiderService(crawler);
		
		siteTaskService=new SiteTaskService(crawler);
		
		scheduleService=new ScheduleService(crawler);
		
		backupRemoteService=new BackupRemoteService(crawler);
		
		crawlerAdminService =new CrawlerAdminService(crawler);
		
		emailNoticeController=new EmailNoticeController(crawler);
		
		urlCheckAction =new UrlCheckAction(crawler);
		
		webCrawlerService = new WebCrawlerService(crawler);
		
		logCleanupService=new LogCleanupService(crawler);
		
		crawlStatsService=new CrawlStatsService(crawler);
		
		siteHttpRequestService=new SiteHttpRequestService(crawler);
		
		captchaService=new CaptchaService(crawler);
		
		// The only service built without the crawler.
		crawlerInfoService= new DefaultConfigInfo();
		
		crawlDataService4=new CrawlDataService4(crawler);
		languageChooser=new LanguageChooser(crawler);
		cacheResetService=new CacheResetService(crawler);
		crawlQueueService2=new CrawlQueueService2(crawler);
		crawlUrlApi=new CrawlUrlApi(crawler);
		crawlerAlertBean = new CrawlerAlertBean(crawler);
	}
	
	
	/**
	 * Each getter returns the instance init last created, the same object on every call until init
	 * runs again.
	 */
	public CrawlerLogService getAppLogsService() {
		return crawlerLogService;
	}
	
	public CrawlDataQueryService getCrawlDataLogService() {
		return crawlDataQueryService;
	}
	
	public CrawlRulesVersionService getCrawlRulesVerService() {
		return crawlRulesVersionService;
	}
	
	public CrawlerQueryService getCrawlStatisticService() {
		return statsService;
	}
	public SiteQueryService getFileDownloadStatusService() {
		return siteQueryService;
	}
	
	public CrawlLogAction getErrorReportJsonRPCService() {
		return crawlLogAction;
	}
	
	public ServletPermissions getPermissions() {
		return servletPermissions;
	}
	
	public CrawlerAlertBean getCrawlAlertService() {
		return crawlerAlertBean;
	}
	/**
	 * The returned object is the SettingsBean from init.
	 */
	public SettingsBean getAcountManageService() {
		return settingsBean;
	}
	
	public CrawlRulesAction getCrawlRulesService() {
		return crawlRulesAction;
	}
	
	public CrawlDataWebService getCrawlDataService() {
		return crawlDataWebService;
	}
	
	public CrawlUrlCreator getCrawlUrlImportService() {
		return crawlUrlCreator;
	}
	
	public CrawlDataService2 getSiteCrawlTestService() {
		return crawlDataService2;
	}
	
	/**
	 * Returns the CrawlUrlAction held in the field named dataExportService.
	 */
	public CrawlUrlAction getCrawlUrlService() {
		return dataExportService;
	}

	public DeployService getDataDeployService() {
		return deployService;
	}
	
	
	public CrawlQueueService2 getCrawlQueueService() {
		return crawlQueueService2;
	}	
	
	public CrawlUrlApi getCrawlUrlExceptionService() {
		return crawlUrlApi;
	}
	
	public CrawlerLogApi getLogService() {
		return crawlerLogApi;
	}
	
	
	public CrawlerAdminService getSystemService() {
		return crawlerAdminService;
	}

	public SiteSpiderService getSiteSpiderService() {
		return spiderService;
	}
	
	public ScheduleService getScheduleService() {
		return scheduleService;
	}

	public SiteTaskService getSiteTasksService() {
		return siteTaskService;
	}
	
	public BackupRemoteService getBackupService() {
		return backupRemoteService;
	}
	
	public CacheResetService getSystemResetService() {
		return cacheResetService;
	}
	
	public CrawlDataService4 getCrawlDataExportService() {
		return crawlDataService4;
	}
	
	public EmailNoticeController getEmailNoticeService() {
		return emailNoticeController;
	}
	
	public UrlCheckAction getUrlCheckService() {
		return urlCheckAction;
	}
	
	/**
	 * The returned object is the WebCrawlerService from init.
	 */
	public WebCrawlerService getHttpInterService() {
		return webCrawlerService;
	}
	
	/**
	 * The returned object is the LogCleanupService from init.
	 */
	public LogCleanupService getPluginService() {
		return logCleanupService;
	}
	
	/**
	 * The returned object is the CrawlStatsService from init.
	 */
	public CrawlStatsService getPluginConfigService() {
		return crawlStatsService;
	}
	
	public SiteHttpRequestService getHttpRequestService() {
		return siteHttpRequestService;
	}
	public LanguageChooser getLanguageService() {
		return languageChooser;
	}
	
	public CaptchaService getCaptchaService() {
		return captchaService;
	}
	
	public DefaultConfigInfo getConfigService() {
		return crawlerInfoService;
	}
	
	/**
	 * The returned object is the SiteInfoService, the first service init creates.
	 */
	public SiteInfoService getWebCrawlerAppService() {
		return siteInfoService;
	}
}
