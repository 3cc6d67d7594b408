/*
 * Collects the crawler's services in one object that implements CrawlerBusiness2, and hands the
 * same registry to nearly every service so they can find each other through its getters.
 * initServices() stores the base and cache services and builds the rest in a fixed order. It then
 * picks the spider service through updateSpiderMode, copies the batch size from SystemConfig and
 * logs the version reported by UpdateManager. After that, most getters return a field and every
 * setter overwrites one without checks, so a replacement changes only what later calls to that
 * getter return. File savers are kept per plugin id in a synchronized map, and several
 * request-style settings return fixed numbers or throw SiteImportException.
 */
package app.crawler;

import com.evsaro.plugin.UrlFetchPlugin;

import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Central holder for the crawler's services. initServices() builds most of them, passing in this registry.
 * Each getter returns whatever was last assigned, so it returns null before initServices() runs.
 * emailNoticeService, appLogsService, apiMapSource, queueService and crawlQueueService are never
 * assigned by initServices(); they stay null until their setters are called.
 */
public class ServiceRegistry implements CrawlerBusiness2 {
	private DataDeployService dataDeployService;
	private CrawlBackupService backupService;
	private CrawlBotService crawlBotService;
	private CrawlDataFormProvider crawlDataFormProvider;
	private CrawlDataService3 crawlDataService3;
	private CrawlService crawlService;
	private CrawlRulesService crawlRulesService;
	private CrawlUrlService crawlUrlService;
	private DeployService2 deployService;
	private EmailNoticeService emailNoticeService;
	private SiteService siteService;
	private SystemConfigService systemConfigService;
	private SiteDataQuery siteDataQuery;
	private UrlCheckDao urlCheckService;
	private HttpInterService httpInterService;
	private FileService fileService;
	/**
	 * Typed as QueueLookup but built as an HttpRequester in initServices(), and returned by
	 * getHttpClient().
	 */
	private QueueLookup urlFetchService;
	private PluginService pluginService;
	private PluginConfigService pluginConfigService;
	private HttpRequestService httpRequestService;
	private QueueTaskService queueTaskService;
	private StatisticService statisticService;
	private CrawlDataDeployService crawlDataDeployService;
	private CrawlerStatisticService crawlerStatisticService;
	private CrawlRulesVerService crawlRulesVerService;
	private CrawlDataLogApi crawlDataLogApi;
	private AppLogsService appLogsService;
	private CrawlUrlExceptionService crawlUrlExceptionService;
	private ApiMapSource apiMapSource;
	private CrawlDataStore crawlDataStore;
	private LoginController memberService;
	/**
	 * Never constructed on its own: updateSpiderMode points it at dataExportService or at
	 * crawlDataApiProvider, and setSpiderCrawlService can overwrite it until the next
	 * updateSpiderMode call.
	 */
	private SpiderService2 spiderCrawlService;
	private RegisterJsonRpcService registerJsonRpcService;
	private DataExportService dataExportService;
	private CrawlDataApiProvider crawlDataApiProvider;
	private QueueTableService2 crawlQueueService;
	private LanguageService languageService;
	private PluginManager pluginManager;
	private UrlFetcher fileDownloader;
	private CrawlInfoService crawlInfoService;
	private CrawlDataService crawlDataService;
	private CrawlHandler crawlHandler;
	private SpiderStatusService spiderStatusService;
	private FileDownloadStatusService fileDownloadStatusService;
	private UrlFetchPluginManager urlFetchPluginManager;
	private PluginDataFilter pluginDataFilter;
	private FileSavePluginRunner fileSavePluginRunner;
	private CrawlerServices filterFactory;
	private ServiceFactory<FileStatusSaveService> fileStatusSaveServicePool;
	private ServiceFactory<FileDownloadStatusSaver> fileDownloadStatusSaverPool;
	private SystemSettings systemSettings;
	private ApiRegistry apiRegistry;
	private CrawlerSubscribers crawlerSubscribers;
	private CrawlerCacheRegistry crawlerCacheRegistry;
	private SubscriberRegistry subscriberRegistry;
	private SpiderPoolFactory spiderServiceFactory;
	private WebServiceClient hessianRpcFactory;
	private ServiceRegistry2 jsonRPCBeanFactory;
	private MessageQueue messageQueue;
	private BaseService baseService;
	private CacheService cacheService;
	/**
	 * May hold the same instance as cacheService, because initServices() substitutes the shared
	 * cache when it is given a null local cache.
	 */
	private CacheService localCacheService;
	/**
	 * Returned by getCacheStore() and assigned only through setTaskQueueManager.
	 */
	private TaskQueueManager queueService;
	private RpcInvoker remoteCallbackProxy;
	private ScheduleManager scheduleManager;
	private ScheduleInitializer scheduleInitializer;
	private LogService logService;
	/**
	 * Starts as the very object held in noopLogger, so both getters return one instance until
	 * setConsoleLogsService replaces this field.
	 */
	private LogService consoleLogsService;
	private LogService noopLogger;
	private JsonRenderer jsonRenderer;
	private JsonRenderer rssRenderer;
	/**
	 * Read once by initServices() to build the Hessian factory, so a different URL has to be set before
	 * initServices() for that factory to use it.
	 */
	private String webServiceUrl = "https://www.harvester.example/";
	/**
	 * Like webServiceUrl, this is handed to the Hessian factory during initServices(); setProxy afterwards
	 * does not change the proxy that factory already holds.
	 */
	private Proxy proxy = Proxy.NO_PROXY;
	/**
	 * Zero until initServices() copies SystemConfig's batch size into it; getBatchSize() returns
	 * this copy.
	 */
	private int dbRemoveLimit;
	/**
	 * Maps a plugin id to its FileSaver. The map is wrapped by Collections.synchronizedMap, whose
	 * methods lock on the wrapper itself, so the synchronized block in getFileSaveService shares
	 * one monitor with every get and put.
	 */
	private Map<Long, FileSaver> fileSavers = Collections.synchronizedMap(new HashMap<Long, FileSaver>());
	/**
	 * Built in initServices() without a registry argument, like HttpRequester,
	 * JsonRpcBridgeProvider and RpcInvoker further down.
	 */
	private PluginDeployer pluginDeployer;

	@Override
	public void initServices(BaseService baseService, CacheService cacheService, CacheService localCacheService) {

		// The base and cache services are stored first, so every constructor below can already
		// read them through the registry.
		this.baseService = baseService;
		this.cacheService = cacheService;
		// A null local cache falls back to the shared one. For example, initServices(base, cache,
		// null) makes getLocalCacheService() return cache.
		if (localCacheService == null) {
			localCacheService = cacheService;
		}
		this.localCacheService = localCacheService;
		// Every service below receives this registry before initServices() has finished. A constructor
		// that calls a getter here sees only the fields assigned above it and gets null for the
		// rest.
		this.crawlerSubscribers = new CrawlerSubscribers(this);
		this.apiRegistry = new ApiRegistry(this);
		this.crawlerCacheRegistry = new CrawlerCacheRegistry(this);
		this.subscriberRegistry = new SubscriberRegistry(this);
		// Reads proxy and webServiceUrl at this moment, so both settings must be in place before
		// initServices() runs.
		hessianRpcFactory = new WebServiceClient(proxy, getWebServiceUrl());
		this.crawlerStatisticService = new CrawlerStatisticServiceImpl(this);
		this.crawlDataDeployService = new CrawlDataDeployServiceImpl(this);
		this.statisticService = StatisticServiceFactory.create(this);
		// Obtained through a static getInstance call instead of a constructor, but it is still
		// given this registry.
		this.jsonRPCBeanFactory = ServiceRegistry2.getInstance(this);
		this.logService = new CrawlerLogService2(this);
		this.noopLogger = new NoopCrawlerLogger();
		// The console logger begins as the no-op logger, so getConsoleLogsService() and
		// getNullLogsService() return the same object.
		this.consoleLogsService = noopLogger;
		this.memberService = new LoginController(this);
		this.dataDeployService = new DataDeployServiceImpl(this);
		this.backupService = new BackupManager2(this);
		this.crawlBotService = new CrawlBotManager(this);
		this.crawlDataFormProvider = new CrawlDataFormProviderImpl(this);
		this.crawlDataService3 = new CrawlDataManager(this);
		this.crawlService = new SpiderFetchService(this);
		this.crawlRulesService = new DataRulesManager(this);
		this.crawlUrlService = new CrawlUrlManager(this);
		this.deployService = new DeployServiceImpl(this);
		this.siteService = new SiteServiceImpl(this);
		this.siteDataQuery = new DataCrawlExecutor(this);
		this.urlCheckService = new UrlCheckManager(this);
		this.httpInterService = new HttpInterTableServiceImpl(this);
		this.pluginService = new PluginServiceImpl(this);
		this.pluginConfigService = new PluginConfigManager(this);
		this.httpRequestService = new HttpRequestServiceImpl(this);
		this.crawlRulesVerService = new RulesVerServiceImpl(this);
		this.crawlDataLogApi = new CrawlDataLogService(this);
		this.pluginDeployer = new PluginDeployer();
		this.crawlUrlExceptionService = new CrawlUrlExceptionService(this);
		this.crawlDataStore = new CrawlDataExportStore(this);
		this.dataExportService = new DataExportService(this);
		this.crawlDataApiProvider = new CrawlDataApiProvider(this);
		this.languageService = new LanguageSwitcher(this);
		this.pluginManager = new PluginManager(this);
		this.fileDownloader = new UrlFetcher(this);
		this.queueTaskService = new QueueManager(this);
		// Besides the registry, this store gets the fixed argument "CRAWLER".
		this.systemConfigService = new SystemConfigStore(this, "CRAWLER");
		this.fileService = new FileStore(this);
		this.urlFetchService = new HttpRequester();
		this.systemSettings = new SystemConfig2(this);
		this.spiderServiceFactory = new SpiderPoolFactory(this);
		this.scheduleManager = new ScheduleManager(this);
		this.scheduleInitializer = new ScheduleInitializer(this);
		this.registerJsonRpcService = new JsonRpcBridgeProvider();
		this.remoteCallbackProxy = new RpcInvoker();
		this.spiderStatusService = new SpiderStatusServiceImpl(this);
		this.crawlInfoService = new CrawlCacheStore(this);
		this.crawlDataService = new CrawlDataFetcher(this);
		this.crawlHandler = new CrawlTask(this);
		this.fileDownloadStatusService = new FileDownloadStatusServiceImpl(this);
		this.urlFetchPluginManager = new UrlFetchPluginManager(this);
		this.pluginDataFilter = new PluginDataFilter(this);
		this.fileSavePluginRunner = new FileSavePluginRunner(this);
		this.filterFactory = new CrawlerServices(this);
		this.fileStatusSaveServicePool = new FileStatusSaveServiceFactory(this);
		this.fileDownloadStatusSaverPool = new SaveServicePool(this);
		// init() runs as soon as this pool exists, while messageQueue, jsonRenderer and
		// rssRenderer are still null. Whatever it looks up through the registry must already have
		// been assigned above.
		this.fileDownloadStatusSaverPool.init();
		this.messageQueue = new MessageQueueImpl(this);
		this.jsonRenderer = new JsonRecordRenderer(this);
		this.rssRenderer = new RssFeedBuilder(this);
		// Must come after crawlBotService, dataExportService and crawlDataApiProvider are
		// assigned. With false, the choice depends only on the bot service's spider flag.
		updateSpiderMode(false);
		// Read once. A later change to SystemConfig's batch size is not seen by getBatchSize()
		// unless initServices() runs again.
		this.dbRemoveLimit = SystemConfig.getInstance().getBatchSize();

		// The update manager is built last, when every field it could read through the registry
		// has been assigned.
		UpdateManager updateManager = new UpdateManager(this);
		try {
			String version = updateManager.getVersion();
			LoggerFacade.info("Harvester version \"" + version + "\"");
		} catch (UpdateException e) {
			// Each service field has been assigned before this point, so a version failure leaves
			// a fully populated registry behind.
			ErrorHelper.throwChecked(e);
		}
	}

	// Uses the export service when a spider is present, otherwise the API provider
	@Override
	public void updateSpiderMode(boolean hasSpider) {
		// The || short-circuits, so checkSpiderFlag() is called only when hasSpider is false, and
		// in that case crawlBotService must already be set. For example, true picks
		// dataExportService, while false with a false flag picks crawlDataApiProvider. Either
		// branch discards a value given earlier to setSpiderCrawlService.
		if (hasSpider || getCrawlBotService().checkSpiderFlag()) {
			this.spiderCrawlService = this.dataExportService;
		} else {
			this.spiderCrawlService = this.crawlDataApiProvider;
		}
	}

	@Override
	public ScheduleManager getScheduleManager() {
		// Null until initServices() or setScheduleManager assigns it.
		return scheduleManager;
	}

	@Override
	public void setScheduleManager(ScheduleManager scheduleManager) {
		this.scheduleManager = scheduleManager;
	}

	@Override
	public ScheduleInitializer getScheduleHandler() {
		// Returns the ScheduleInitializer field built in initServices() or given to
		// setScheduleInitializer.
		return scheduleInitializer;
	}

	@Override
	public void setScheduleInitializer(ScheduleInitializer scheduleInitializer) {
		this.scheduleInitializer = scheduleInitializer;
	}

	@Override
	public PluginDeployer getDeployPluginService() {
		// Returns the PluginDeployer, which is built without the registry.
		return pluginDeployer;
	}

	@Override
	public void setPluginDeployer(PluginDeployer pluginDeployer) {
		this.pluginDeployer = pluginDeployer;
	}

	// One saver per plugin, created on first request
	@Override
	public FileSaver getFileSaveService(Long pluginId) {
		// The first check runs without the lock, so once a saver exists for an id, later calls
		// skip the synchronized block.
		if (!fileSavers.containsKey(pluginId)) {
			synchronized (fileSavers) {
				// Checked again under the lock, so when two threads miss together for the same id,
				// only the first creates a saver and the second sees it. A null id is accepted,
				// since HashMap allows one null key.
				if (!fileSavers.containsKey(pluginId)) {
					FileSaver fileSaver = new FileSaver(this, pluginId);
					fileSavers.put(pluginId, fileSaver);
				}
			}
		}
		// Read after the lock is released, so if clearPluginData replaces the entry in between,
		// the newer saver is returned.
		return fileSavers.get(pluginId);
	}

	@Override
	public void clearPluginData(Long pluginId) {
		// Replaces the saver whatever the map holds, without the double check. For example,
		// getFileSaveService(7L) returns saver A, clearPluginData(7L) puts B, and the next lookup
		// for 7L returns B, while callers that kept A still use it.
		FileSaver fileSaver = new FileSaver(this, pluginId);
		fileSavers.put(pluginId, fileSaver);
	}

	@Override
	public CrawlerStatisticService getCrawlerStatisticService() {
		return crawlerStatisticService;
	}

	@Override
	public void setCrawlerStatisticService(CrawlerStatisticService crawlerStatisticService) {
		this.crawlerStatisticService = crawlerStatisticService;
	}

	@Override
	public CrawlDataDeployService getCrawlDataDeployService() {
		return crawlDataDeployService;
	}

	@Override
	public void setCrawlDataDeployService(CrawlDataDeployService crawlDataDeployService) {
		this.crawlDataDeployService = crawlDataDeployService;
	}

	@Override
	public StatisticService getStatisticService() {
		return statisticService;
	}

	@Override
	public void setStatisticService(StatisticService statisticService) {
		this.statisticService = statisticService;
	}

	@Override
	public CacheService getCacheService() {
		return cacheService;
	}

	@Override
	public void setCacheService(CacheService cacheService) {
		// Only this field changes. If initServices() made localCacheService the same instance, it keeps
		// pointing at the old cache.
		this.cacheService = cacheService;
	}

	@Override
	public BaseService getBaseService() {
		return baseService;
	}

	@Override
	public void setBaseService(BaseService baseService) {
		this.baseService = baseService;
	}

	@Override
	public DataDeployService getDataDeployService() {
		return dataDeployService;
	}

	@Override
	public void setDataDeployService(DataDeployService dataDeployService) {
		this.dataDeployService = dataDeployService;
	}

	@Override
	public TaskQueueManager getCacheStore() {
		// Returns the TaskQueueManager given to setTaskQueueManager, which is null until then.
		return queueService;
	}

	@Override
	public void setTaskQueueManager(TaskQueueManager queueService) {
		this.queueService = queueService;
	}

	@Override
	public LogService getLogService() {
		return logService;
	}

	@Override
	public void setLogService(LogService logService) {
		this.logService = logService;
	}

	@Override
	public CrawlBackupService getCrawlBackupService() {
		return backupService;
	}

	@Override
	public void setBackupService(CrawlBackupService backupService) {
		this.backupService = backupService;
	}

	@Override
	public CrawlBotService getCrawlBotService() {
		// updateSpiderMode reads its spider flag through this getter, so the bot service in place
		// at the time of that call decides the result.
		return crawlBotService;
	}

	@Override
	public void setCrawlBotService(CrawlBotService crawlBotService) {
		// Replacing the bot service does not reselect the spider service; that happens only on the
		// next updateSpiderMode call.
		this.crawlBotService = crawlBotService;
	}

	@Override
	public CrawlDataFormProvider getCrawlTaskFactory() {
		// Returns the CrawlDataFormProvider field, built in initServices() as
		// CrawlDataFormProviderImpl.
		return crawlDataFormProvider;
	}

	@Override
	public void setCrawlDataFormProvider(CrawlDataFormProvider crawlDataFormProvider) {
		this.crawlDataFormProvider = crawlDataFormProvider;
	}

	@Override
	public CrawlDataService3 getCrawlDataService3() {
		return crawlDataService3;
	}

	@Override
	public void setCrawlDataService3(CrawlDataService3 crawlDataService) {
		this.crawlDataService3 = crawlDataService;
	}

	@Override
	public CrawlService getCrawlService() {
		return crawlService;
	}

	@Override
	public void setCrawlService(CrawlService crawlService) {
		this.crawlService = crawlService;
	}

	@Override
	public CrawlRulesService getCrawlRulesService() {
		return crawlRulesService;
	}

	@Override
	public void setCrawlRulesService(CrawlRulesService crawlRulesService) {
		this.crawlRulesService = crawlRulesService;
	}

	@Override
	public CrawlUrlService getCrawlUrlService() {
		return crawlUrlService;
	}

	@Override
	public void setCrawlUrlService(CrawlUrlService crawlUrlService) {
		this.crawlUrlService = crawlUrlService;
	}

	@Override
	public DeployService2 getDeployService() {
		return deployService;
	}

	@Override
	public void setDeployService(DeployService2 deployService) {
		this.deployService = deployService;
	}

	@Override
	public EmailNoticeService getEmailNoticeService() {
		// Null until registerEmailNoticeService runs, because initServices() never builds one.
		return emailNoticeService;
	}

	@Override
	public void registerEmailNoticeService(EmailNoticeService emailNoticeService) {
		this.emailNoticeService = emailNoticeService;
	}

	@Override
	public SiteService getSiteService() {
		return siteService;
	}

	@Override
	public void setSiteService(SiteService siteService) {
		this.siteService = siteService;
	}

	@Override
	public SystemConfigService getSystemConfigService() {
		return systemConfigService;
	}

	@Override
	public void setSystemConfigService(SystemConfigService systemConfigService) {
		this.systemConfigService = systemConfigService;
	}

	@Override
	public QueueTaskService getQueueTaskService() {
		return queueTaskService;
	}

	@Override
	public void setQueueStore(QueueTaskService queueTaskService) {
		this.queueTaskService = queueTaskService;
	}

	@Override
	public SiteDataQuery getTestCrawlHtmlDataService() {
		// Returns the SiteDataQuery field, built in initServices() as DataCrawlExecutor.
		return siteDataQuery;
	}

	@Override
	public void setSiteDataQuery(SiteDataQuery siteDataQuery) {
		this.siteDataQuery = siteDataQuery;
	}

	@Override
	public UrlCheckDao getUrlCheckDao() {
		return urlCheckService;
	}

	@Override
	public void setUrlCheckService(UrlCheckDao urlCheckService) {
		this.urlCheckService = urlCheckService;
	}

	@Override
	public HttpInterService getHttpInterService() {
		return httpInterService;
	}

	@Override
	public void setHttpInterService(HttpInterService httpInterService) {
		this.httpInterService = httpInterService;
	}

	@Override
	public FileService getFileService() {
		return fileService;
	}

	@Override
	public void setFileService(FileService fileService) {
		this.fileService = fileService;
	}

	@Override
	public QueueLookup getHttpClient() {
		// Returns the QueueLookup field built as HttpRequester.
		return urlFetchService;
	}

	@Override
	public void setUrlFetchService(QueueLookup urlFetchService) {
		this.urlFetchService = urlFetchService;
	}

	@Override
	public PluginService getPluginService() {
		return pluginService;
	}

	@Override
	public void setPluginService(PluginService pluginService) {
		this.pluginService = pluginService;
	}

	@Override
	public PluginConfigService getPluginConfigService() {
		return pluginConfigService;
	}

	@Override
	public void setPluginConfigService(PluginConfigService pluginConfigService) {
		this.pluginConfigService = pluginConfigService;
	}

	@Override
	public HttpRequestService getHttpRequestService() {
		return httpRequestService;
	}

	@Override
	public void setHttpRequestService(HttpRequestService httpRequestService) {
		this.httpRequestService = httpRequestService;
	}

	@Override
	public CrawlRulesVerService getCrawlRulesVerService() {
		return crawlRulesVerService;
	}

	@Override
	public void setCrawlRulesVerService(CrawlRulesVerService crawlRulesVerService) {
		this.crawlRulesVerService = crawlRulesVerService;
	}

	@Override
	public CrawlDataLogApi getCrawlDataLogService() {
		return crawlDataLogApi;
	}

	@Override
	public void setCrawlDataLogApi(CrawlDataLogApi crawlDataLogApi) {
		this.crawlDataLogApi = crawlDataLogApi;
	}

	@Override
	public AppLogsService getLogReader() {
		// Returns appLogsService, which only registerAppLogsService assigns.
		return appLogsService;
	}

	@Override
	public void registerAppLogsService(AppLogsService appLogsService) {
		this.appLogsService = appLogsService;
	}

	@Override
	public CrawlUrlExceptionService getUrlExceptionService() {
		return crawlUrlExceptionService;
	}

	@Override
	public void setCrawlUrlExceptionService(CrawlUrlExceptionService crawlUrlExceptionService) {
		this.crawlUrlExceptionService = crawlUrlExceptionService;
	}

	@Override
	public ApiMapSource getApiMapSource() {
		// Null until registerApiService runs.
		return apiMapSource;
	}

	@Override
	public void registerApiService(ApiMapSource apiMapSource) {
		this.apiMapSource = apiMapSource;
	}

	@Override
	public CrawlDataStore getCrawlDataStore() {
		return crawlDataStore;
	}

	@Override
	public void setCrawlDataStore(CrawlDataStore crawlDataStore) {
		this.crawlDataStore = crawlDataStore;
	}

	@Override
	public LoginController getLoginController() {
		// Returns the LoginController held in memberService.
		return memberService;
	}

	@Override
	public void setMemberService(LoginController memberService) {
		this.memberService = memberService;
	}

	@Override
	public SpiderService2 getSpiderService() {
		// Holds either the export service or the API provider chosen by updateSpiderMode, unless
		// setSpiderCrawlService set something else afterward.
		return spiderCrawlService;
	}

	@Override
	public void setSpiderCrawlService(SpiderService2 spiderCrawlService) {
		// Lasts only until updateSpiderMode runs again, which overwrites this field in both
		// branches.
		this.spiderCrawlService = spiderCrawlService;
	}

	@Override
	public RegisterJsonRpcService getRegisterJsonRpcService() {
		return registerJsonRpcService;
	}

	@Override
	public void setRegisterJsonRpcService(RegisterJsonRpcService registerJsonRpcService) {
		this.registerJsonRpcService = registerJsonRpcService;
	}

	@Override
	public DataExportService getDataExportService() {
		// Has no setter, so this is the instance built in initServices(), the one updateSpiderMode
		// picks when a spider is present.
		return dataExportService;
	}

	@Override
	public CrawlDataApiProvider getCrawlDataApiProvider() {
		// Has no setter either. It is the fallback that updateSpiderMode picks when no spider is
		// present.
		return crawlDataApiProvider;
	}

	@Override
	public QueueTableService2 getQueueBusiness() {
		// Returns crawlQueueService, which only registerQueueService assigns.
		return crawlQueueService;
	}

	@Override
	public void registerQueueService(QueueTableService2 crawlQueueService) {
		this.crawlQueueService = crawlQueueService;
	}

	@Override
	public LanguageService getLanguageService() {
		return languageService;
	}

	@Override
	public void setLanguageService(LanguageService languageService) {
		this.languageService = languageService;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public void setPluginManager(PluginManager pluginManager) {
		this.pluginManager = pluginManager;
	}

	@Override
	public UrlFetcher getUrlFetcher() {
		// Returns the UrlFetcher held in fileDownloader.
		return fileDownloader;
	}

	@Override
	public void setFileDownloader(UrlFetcher fileDownloader) {
		this.fileDownloader = fileDownloader;
	}



	@Override
	public CrawlInfoService getCrawlInfoService() {
		return crawlInfoService;
	}

	@Override
	public void setCrawlInfoService(CrawlInfoService crawlInfoService) {
		this.crawlInfoService = crawlInfoService;
	}

	@Override
	public CrawlDataService getCrawlDataService() {
		return crawlDataService;
	}

	@Override
	public void setCrawlDataService(CrawlDataService crawlDataService) {
		this.crawlDataService = crawlDataService;
	}

	@Override
	public CrawlHandler getCrawlHandler() {
		return crawlHandler;
	}

	@Override
	public void setCrawlHandler(CrawlHandler crawlHandler) {
		this.crawlHandler = crawlHandler;
	}

	@Override
	public SpiderStatusInfo getSpiderMonitor() {
		// Not stored in the registry: each call returns the QueueExecutorRegistry singleton, so it
		// does not depend on initServices() and cannot be replaced here.
		return QueueExecutorRegistry.getInstance();
	}

	@Override
	public SpiderStatusService getSpiderStatusService() {
		return spiderStatusService;
	}

	@Override
	public void setSpiderStatusService(SpiderStatusService spiderStatusService) {
		this.spiderStatusService = spiderStatusService;
	}

	@Override
	public FileDownloadStatusService getFileStatusService() {
		// Returns the FileDownloadStatusService field.
		return fileDownloadStatusService;
	}

	@Override
	public void setFileDownloadStatusService(FileDownloadStatusService fileDownloadStatusService) {
		this.fileDownloadStatusService = fileDownloadStatusService;
	}

	@Override
	public UrlFetchPluginManager getUrlFetchPluginManager() {
		return urlFetchPluginManager;
	}

	@Override
	public void setUrlFetchPluginManager(UrlFetchPluginManager urlFetchPluginManager) {
		this.urlFetchPluginManager = urlFetchPluginManager;
	}

	@Override
	public PluginDataFilter getPluginDataFilter() {
		return pluginDataFilter;
	}

	@Override
	public void setPluginDataFilter(PluginDataFilter pluginDataFilter) {
		this.pluginDataFilter = pluginDataFilter;
	}

	@Override
	public FileSavePluginRunner getFileSavePluginService() {
		// Returns the FileSavePluginRunner field.
		return fileSavePluginRunner;
	}

	@Override
	public void setFileSavePluginRunner(FileSavePluginRunner fileSavePluginRunner) {
		this.fileSavePluginRunner = fileSavePluginRunner;
	}

	@Override
	public ServiceFactory<FileStatusSaveService> getFileStatusSaveFactory() {
		// Returns the file-status factory built in initServices(); unlike the download-status
		// pool, it gets no init() call there.
		return fileStatusSaveServicePool;
	}

	@Override
	public void setFileStatusSaveServicePool(ServiceFactory<FileStatusSaveService> fileStatusSaveServicePool) {
		this.fileStatusSaveServicePool = fileStatusSaveServicePool;
	}

	@Override
	public ServiceFactory<FileDownloadStatusSaver> getFileDownloadStatusFactory() {
		// Returns the download-status pool on which initServices() already called init(). A pool
		// given to setFileDownloadStatusSaverPool is stored without any init() call.
		return fileDownloadStatusSaverPool;
	}

	@Override
	public void setFileDownloadStatusSaverPool(
			ServiceFactory<FileDownloadStatusSaver> fileDownloadStatusSaverPool) {
		this.fileDownloadStatusSaverPool = fileDownloadStatusSaverPool;
	}

	@Override
	public CrawlerServices getFilterFactory() {
		return filterFactory;
	}

	@Override
	public void setFilterFactory(CrawlerServices filterFactory) {
		this.filterFactory = filterFactory;
	}

	@Override
	public SystemSettings getConfig() {
		// Returns the SystemSettings held in systemSettings, built as SystemConfig2.
		return systemSettings;
	}

	@Override
	public void setSystemSettings(SystemSettings systemSettings) {
		this.systemSettings = systemSettings;
	}

	@Override
	public ApiRegistry getApiFactory() {
		// Returns the ApiRegistry field.
		return apiRegistry;
	}

	@Override
	public void setApiRegistry(ApiRegistry apiRegistry) {
		this.apiRegistry = apiRegistry;
	}

	@Override
	public CrawlerSubscribers getCrawlerSubscribers() {
		return crawlerSubscribers;
	}

	@Override
	public void setCrawlerSubscribers(CrawlerSubscribers crawlerSubscribers) {
		this.crawlerSubscribers = crawlerSubscribers;
	}

	@Override
	public CrawlerCacheRegistry getCacheManager() {
		// Returns the CrawlerCacheRegistry field.
		return crawlerCacheRegistry;
	}

	@Override
	public void setCrawlerCacheRegistry(CrawlerCacheRegistry crawlerCacheRegistry) {
		this.crawlerCacheRegistry = crawlerCacheRegistry;
	}

	@Override
	public SubscriberRegistry getSubscriberRegistry() {
		return subscriberRegistry;
	}

	@Override
	public void setSubscriberRegistry(SubscriberRegistry subscriberRegistry) {
		this.subscriberRegistry = subscriberRegistry;
	}

	@Override
	public SpiderPoolFactory getSpiderServiceFactory() {
		return spiderServiceFactory;
	}

	@Override
	public void setSpiderServiceFactory(SpiderPoolFactory spiderServiceFactory) {
		this.spiderServiceFactory = spiderServiceFactory;
	}

	@Override
	public WebServiceClient getRemoteAuth() {
		// Returns the Hessian factory built from proxy and webServiceUrl when initServices() ran.
		return hessianRpcFactory;
	}

	@Override
	public void setHessianRpcFactory(WebServiceClient hessianRpcFactory) {
		// A factory set here replaces the one built in initServices() and is used regardless of
		// the current proxy or URL fields.
		this.hessianRpcFactory = hessianRpcFactory;
	}

	@Override
	public ServiceRegistry2 getJsonRPCBeanFactory() {
		return jsonRPCBeanFactory;
	}

	@Override
	public void setJsonRPCBeanFactory(ServiceRegistry2 jsonRPCBeanFactory) {
		this.jsonRPCBeanFactory = jsonRPCBeanFactory;
	}

	@Override
	public MessageQueue getMessageService() {
		return messageQueue;
	}

	@Override
	public void setMessageQueue(MessageQueue messageQueue) {
		this.messageQueue = messageQueue;
	}

	@Override
	public CacheService getLocalCacheService() {
		// Returns either the local cache passed to initServices() or, when that argument was null,
		// the shared cacheService.
		return localCacheService;
	}

	@Override
	public void setLocalCacheService(CacheService localCacheService) {
		// Unlike initServices(), a null value here is stored as is and is not replaced by cacheService.
		this.localCacheService = localCacheService;
	}

	@Override
	public RpcInvoker getRemoteCallbackProxy() {
		return remoteCallbackProxy;
	}

	@Override
	public void setRemoteCallbackProxy(RpcInvoker remoteCallbackProxy) {
		this.remoteCallbackProxy = remoteCallbackProxy;
	}



	@Override
	public LogService getConsoleLogsService() {
		return consoleLogsService;
	}

	@Override
	public void setConsoleLogsService(LogService consoleLogsService) {
		// Only the console logger is replaced. getNoopLogger keeps returning the instance made in
		// initServices().
		this.consoleLogsService = consoleLogsService;
	}

	/**
	 * There is no setter, so this is always the NoopCrawlerLogger built in initServices().
	 */
	@Override
	public LogService getNullLogsService() {
		return noopLogger;
	}

	@Override
	public JsonRenderer getJsonRenderer() {
		return jsonRenderer;
	}

	@Override
	public void setJsonRenderer(JsonRenderer jsonRenderer) {
		this.jsonRenderer = jsonRenderer;
	}

	@Override
	public JsonRenderer getRssRenderer() {
		return rssRenderer;
	}

	@Override
	public void setRssRenderer(JsonRenderer rssRenderer) {
		this.rssRenderer = rssRenderer;
	}

	@Override
	public UrlFetchPluginPool<UrlFetchPlugin> createUrlFetchPluginPool() {
		// Builds a new pool on every call; nothing is cached, so each caller owns the pool it
		// receives.
		return new UrlFetchPluginPoolImpl(this);
	}

	@Override
	public boolean isTimeout() {
		// Delegates to the RequestContext singleton with the fixed argument 40; no field of the
		// registry is involved.
		return RequestContext.getInstance().isExpired(40);
	}

	@Override
	public long getRemainingMillis() {
		// Every call throws SiteImportException. getRequestUrl, getContextPath and getAppUrl throw
		// in the same way, so callers of this registry cannot rely on any of them.
		throw new SiteImportException("getRemainingMillis() not implements.");
	}

	@Override
	public String getRequestUrl() {
		throw new SiteImportException("getRequestUrl() not implements.");
	}

	@Override
	public String getContextPath() {
		throw new SiteImportException("getContextPath() not implements.");
	}

	@Override
	public int getExceptionTimes() {
		// Returns a constant, whatever the configuration.
		return 1;
	}

	@Override
	public int getMaxRedirects() {
		// Fixed at 15 for every caller.
		return 15;
	}

	@Override
	public int getReadTimeout() {
		// Fixed at 60; no setter or configuration changes it.
		return 60;
	}

	@Override
	public int getMaxRetryTimes() {
		// Fixed at 3, separate from getMaxRetries(), which returns 0.
		return 3;
	}

	@Override
	public String getAppUrl() {
		// Throws SiteImportException on every call, like getRequestUrl and getContextPath above.
		throw new SiteImportException("getAppUrl() not implements.");
	}

	@Override
	public String getWebServiceUrl() {
		return webServiceUrl;
	}

	@Override
	public void setWebServiceUrl(String webServiceUrl) {
		// getWebServiceUrl() returns the new value at once, but the Hessian factory already built
		// keeps the URL it read.
		this.webServiceUrl = webServiceUrl;
	}

	@Override
	public Proxy getProxy() {
		return proxy;
	}

	@Override
	public void setProxy(Proxy proxy) {
		// getProxy() reports the new proxy right away, but no service built earlier is rebuilt
		// with it.
		this.proxy = proxy;
	}

	@Override
	public int getBatchSize() {
		// Returns the copy taken during initServices(), or 0 before that.
		return dbRemoveLimit;
	}

	@Override
	public int getMaxRetries() {
		// Returns 0 on every call.
		return 0;
	}

	@Override
	public boolean isCluster() {
		// Always false here; this registry never reports clustered operation.
		return false;
	}

	@Override
	public String getSessionScript() {
		// Returns the same fixed literal on every call; it is not built from settings or request
		// state, and no other member here reads it.
		final String script = "mF2YXguc2VydmxldC5odHRwLkh0dHBTZXJ2bGV0UmVxdWVzdCBodHRwUmVxdWVzdD1nZXRSZXF1ZXN0KCk7aWYoaHR0cFJlcXVlc3QuZ2V0U2Vzc2lvbigpLmdldEF0dHJpYnV0ZShnZXRTZXNzaW9uVmFyKCkpPT1udWxsKXtyZXR1cm4gbnVsbDt9T2JqZWN0IHVzZXJuYW1lPWh0dHBSZXF1ZXN0LmdldFNlc3Npb24oKS5nZXRBdHRyaWJ1dGUoZ2V0U2Vzc2lvblZhcigpKTtpZighY29udGFpbnModXNlcm5hbWUpKXtyZXR1cm4gbnVsbDt9aWYoZ2V0TW9kdWxlKCk9PW51bGwpcmV0dXJuIG51bGw7";
		return script;
	}

}
