/*
 * Builds and holds one object for each of the crawler's API interfaces, all of them constructed
 * from the same CrawlerBusiness2 instance, and hands them out through getters. The constructor
 * runs initApis, which assigns all 32 fields, so a newly built registry has no null entries. A
 * setter can later swap one entry for another implementation of the same declared type, and a
 * getter returns whatever is stored at that moment. Calling initApis again rebuilds every entry
 * from its argument and discards any replacements made through setters.
 */
package app.crawler;

public final class ApiRegistry {

    /**
     * Each of the 32 fields is written only by initApis and by its own setter, and each is read
     * only by its getter.
     */
    private CrawlQueueApi crawlQueueApi;
    /**
     * Declared as CrawlRulesApi2 and built by CrawlRulesController, so it is a separate object
     * from crawlRulesVerApi, which is declared as CrawlRulesApi.
     */
    private CrawlRulesApi2 crawlRulesApi;
    private CrawlUrlApi2 crawlUrlApi;
    private CrawlDataApi crawlDataApi;
    private CrawlUrlImportApi crawlUrlImportApi;
    private DataDeployApi dataDeployApi;
    private ContentLoader siteCrawlTestApi;
    private CrawlBotFacade siteSpiderApi;
    private SiteTaskApi siteTasksApi;
    private CrawlInfoService2 readCrawlInfoApi;
    private ScheduleApi scheduleApi;
    private BackupApi backupApi;
    private SystemApi2 systemApi;
    private EmailNoticeService2 emailNoticeApi;

    private UrlCheckApi urlCheckApi;
    private HttpInterApi httpInterApi;
    private PluginAdmin pluginApi;
    private PluginConfigApi pluginConfigApi;
    private CrawlerApi httpRequestApi;
    private LogApi logApi;

    private FileDownloadStatApi fileDownloadStatusApi;
    private CrawlStatisticApi crawlStatisticApi;
    /**
     * This is the only field whose declared type is the concrete class that initApis instantiates,
     * so setCallbackCrawlData accepts only a CrawlCallback or a subclass of it.
     */
    private CrawlCallback callbackCrawlData;
    private CrawlRulesApi crawlRulesVerApi;
    private CrawlDataLogApi2 crawlDataLogApi;
    private AppLogsApi appLogsApi;

    private CrawlDataExportApi crawlDataExportApi;
    private CrawlUrlExceptionApi crawlUrlExceptionApi;
    private InstallApi installApi;
    private RemoteApi spiderFetchApi;
    private CommandRunner spiderApi;
    private AlertApi crawlAlertApi;

    /**
     * Construction depends entirely on initApis, so an exception thrown by any constructor called
     * there escapes from here and no registry is produced.
     */
    public ApiRegistry(CrawlerBusiness2 crawlerBussiness) {
        initApis(crawlerBussiness);
    }

    /**
     * Each implementation receives only the business object and never another registry entry, so
     * the order of the assignments below sets up no dependency between them. Because the method is
     * public, a second call replaces all 32 entries with new instances built from the new
     * argument. Objects already returned by getters are left alone and keep the business object
     * they were built with.
     */
    public void initApis(CrawlerBusiness2 crawlerBussiness) {
        this.crawlRulesApi = new CrawlRulesController(crawlerBussiness);
        this.crawlUrlApi = new SiteCrawlUrlHandler(crawlerBussiness);
        this.crawlDataApi = new CrawlDataImpl(crawlerBussiness);
        this.crawlUrlImportApi = new CrawlUrlOperations(crawlerBussiness);
        this.dataDeployApi = new DeployController(crawlerBussiness);
        this.siteCrawlTestApi = new SiteCrawlService(crawlerBussiness);
        this.siteSpiderApi = new CrawlBotHandler(crawlerBussiness);
        this.siteTasksApi = new SiteTasksImpl(crawlerBussiness);
        this.readCrawlInfoApi = new CrawlInfoReader(crawlerBussiness);
        this.scheduleApi = new CrawlScheduleApi(crawlerBussiness);

        this.backupApi = new BackupImpl(crawlerBussiness);

        this.systemApi = new SystemConfigManager(crawlerBussiness);
        this.emailNoticeApi = new EmailNoticeServiceImpl2(crawlerBussiness);
        this.urlCheckApi = new UrlCheckManager2(crawlerBussiness);
        this.httpInterApi = new HttpInterfaceManager(crawlerBussiness);

        this.pluginApi = new PluginActions(crawlerBussiness);
        this.pluginConfigApi = new PluginConfigImpl(crawlerBussiness);

        this.httpRequestApi = new CrawlerHttpRequestManager(crawlerBussiness);
        this.logApi = new CrawlerLogsService(crawlerBussiness);
        this.callbackCrawlData = new CrawlCallback(crawlerBussiness);
        this.fileDownloadStatusApi = new FileDownloadStatService(crawlerBussiness);
        this.crawlStatisticApi = new CrawlerStatisticsApi(crawlerBussiness);

        this.crawlRulesVerApi = new CrawlRulesApiImpl(crawlerBussiness);
        this.crawlDataLogApi = new CrawlDataLogServiceImpl(crawlerBussiness);
        this.appLogsApi = new LogFileReader(crawlerBussiness);
        this.crawlDataExportApi = new CrawlExporter(crawlerBussiness);

        this.installApi = new ConfigHandler(crawlerBussiness);

        this.spiderFetchApi = new CrawlServiceImpl(crawlerBussiness);
        this.spiderApi = new SpiderImpl(crawlerBussiness);

        this.crawlQueueApi = new CrawlQueueService(crawlerBussiness);
        this.crawlUrlExceptionApi = new CrawlExceptionService(crawlerBussiness);
        this.crawlAlertApi = new CrawlAlertImpl(crawlerBussiness);
    }

    public CrawlQueueApi getCrawlQueueApi() {
        return crawlQueueApi;
    }

    /**
     * There is no null check, so passing null makes getCrawlQueueApi return null afterwards, and
     * every setter below behaves the same way.
     */
    public void setCrawlQueueApi(CrawlQueueApi crawlQueueApi) {
        this.crawlQueueApi = crawlQueueApi;
    }

    public CrawlRulesApi2 getCrawlRulesApi() {
        return crawlRulesApi;
    }

    public void setCrawlRulesApi(CrawlRulesApi2 crawlRulesApi) {
        this.crawlRulesApi = crawlRulesApi;
    }

    public CrawlUrlApi2 getCrawlUrlApi() {
        return crawlUrlApi;
    }

    public void setCrawlUrlApi(CrawlUrlApi2 crawlUrlApi) {
        this.crawlUrlApi = crawlUrlApi;
    }

    public CrawlDataApi getCrawlDataApi() {
        return crawlDataApi;
    }

    public void setCrawlDataApi(CrawlDataApi crawlDataApi) {
        this.crawlDataApi = crawlDataApi;
    }

    public CrawlUrlImportApi getCrawlUrlImportApi() {
        return crawlUrlImportApi;
    }

    public void setCrawlUrlImportApi(CrawlUrlImportApi crawlUrlImportApi) {
        this.crawlUrlImportApi = crawlUrlImportApi;
    }

    public DataDeployApi getDataDeployApi() {
        return dataDeployApi;
    }

    public void setDataDeployApi(DataDeployApi dataDeployApi) {
        this.dataDeployApi = dataDeployApi;
    }

    /**
     * The value is stored in the field siteCrawlTestApi, typed as ContentLoader, and built by
     * initApis as a SiteCrawlService.
     */
    public ContentLoader getSiteCrawlTestApi() {
        return siteCrawlTestApi;
    }

    public void setSiteCrawlTestApi(ContentLoader siteCrawlTestApi) {
        this.siteCrawlTestApi = siteCrawlTestApi;
    }

    public CrawlBotFacade getSiteSpiderApi() {
        return siteSpiderApi;
    }

    public void setSiteSpiderApi(CrawlBotFacade siteSpiderApi) {
        this.siteSpiderApi = siteSpiderApi;
    }

    /**
     * The getter name drops the plural of the field siteTasksApi, but the matching setter,
     * setSiteTasksApi, keeps it.
     */
    public SiteTaskApi getSiteTaskApi() {
        return siteTasksApi;
    }

    public void setSiteTasksApi(SiteTaskApi siteTasksApi) {
        this.siteTasksApi = siteTasksApi;
    }

    public CrawlInfoService2 getReadCrawlInfoApi() {
        return readCrawlInfoApi;
    }

    public void setReadCrawlInfoApi(CrawlInfoService2 readCrawlInfoApi) {
        this.readCrawlInfoApi = readCrawlInfoApi;
    }

    public ScheduleApi getScheduleApi() {
        return scheduleApi;
    }

    public void setScheduleApi(ScheduleApi scheduleApi) {
        this.scheduleApi = scheduleApi;
    }

    public BackupApi getBackupApi() {
        return backupApi;
    }

    public void setBackupApi(BackupApi backupApi) {
        this.backupApi = backupApi;
    }

    public SystemApi2 getSystemApi() {
        return systemApi;
    }

    public void setSystemApi(SystemApi2 systemApi) {
        this.systemApi = systemApi;
    }

    /**
     * Returns the emailNoticeApi field; the getter is named after the service type, while the
     * matching setter is setEmailNoticeApi.
     */
    public EmailNoticeService2 getEmailNoticeService() {
        return emailNoticeApi;
    }

    public void setEmailNoticeApi(EmailNoticeService2 emailNoticeApi) {
        this.emailNoticeApi = emailNoticeApi;
    }

    public UrlCheckApi getUrlCheckApi() {
        return urlCheckApi;
    }

    public void setUrlCheckApi(UrlCheckApi urlCheckApi) {
        this.urlCheckApi = urlCheckApi;
    }

    public HttpInterApi getHttpInterApi() {
        return httpInterApi;
    }

    public void setHttpInterApi(HttpInterApi httpInterApi) {
        this.httpInterApi = httpInterApi;
    }

    public PluginAdmin getPluginApi() {
        return pluginApi;
    }

    public void setPluginApi(PluginAdmin pluginApi) {
        this.pluginApi = pluginApi;
    }

    public PluginConfigApi getPluginConfigApi() {
        return pluginConfigApi;
    }

    public void setPluginConfigApi(PluginConfigApi pluginConfigApi) {
        this.pluginConfigApi = pluginConfigApi;
    }

    /**
     * Returns the httpRequestApi field, which initApis fills with a CrawlerHttpRequestManager; the
     * matching setter is setHttpRequestApi.
     */
    public CrawlerApi getCrawlerApi() {
        return httpRequestApi;
    }

    public void setHttpRequestApi(CrawlerApi httpRequestApi) {
        this.httpRequestApi = httpRequestApi;
    }

    public LogApi getLogApi() {
        return logApi;
    }

    public void setLogApi(LogApi logApi) {
        this.logApi = logApi;
    }

    /**
     * Returns fileDownloadStatusApi; the setter that changes it is setFileDownloadStatusApi, whose
     * name does not mirror this getter.
     */
    public FileDownloadStatApi getFileDownloadStatApi() {
        return fileDownloadStatusApi;
    }

    public void setFileDownloadStatusApi(FileDownloadStatApi fileDownloadStatusApi) {
        this.fileDownloadStatusApi = fileDownloadStatusApi;
    }

    /**
     * Returns crawlStatisticApi, which is paired with setCrawlStatisticApi.
     */
    public CrawlStatisticApi getStatisticApi() {
        return crawlStatisticApi;
    }

    public void setCrawlStatisticApi(CrawlStatisticApi crawlStatisticApi) {
        this.crawlStatisticApi = crawlStatisticApi;
    }

    public CrawlCallback getCallbackCrawlData() {
        return callbackCrawlData;
    }

    public void setCallbackCrawlData(CrawlCallback callbackCrawlData) {
        this.callbackCrawlData = callbackCrawlData;
    }

    /**
     * Returns the CrawlRulesApi entry built by CrawlRulesApiImpl, which is separate from the
     * CrawlRulesApi2 entry returned by getCrawlRulesApi.
     */
    public CrawlRulesApi getCrawlRulesVerApi() {
        return crawlRulesVerApi;
    }

    public void setCrawlRulesVerApi(CrawlRulesApi crawlRulesVerApi) {
        this.crawlRulesVerApi = crawlRulesVerApi;
    }

    public CrawlDataLogApi2 getCrawlDataLogApi() {
        return crawlDataLogApi;
    }

    public void setCrawlDataLogApi(CrawlDataLogApi2 crawlDataLogApi) {
        this.crawlDataLogApi = crawlDataLogApi;
    }

    public AppLogsApi getAppLogsApi() {
        return appLogsApi;
    }

    public void setAppLogsApi(AppLogsApi appLogsApi) {
        this.appLogsApi = appLogsApi;
    }

    public CrawlDataExportApi getCrawlDataExportApi() {
        return crawlDataExportApi;
    }

    public void setCrawlDataExportApi(CrawlDataExportApi crawlDataExportApi) {
        this.crawlDataExportApi = crawlDataExportApi;
    }

    public CrawlUrlExceptionApi getCrawlUrlExceptionApi() {
        return crawlUrlExceptionApi;
    }

    public void setCrawlUrlExceptionApi(CrawlUrlExceptionApi crawlUrlExceptionApi) {
        this.crawlUrlExceptionApi = crawlUrlExceptionApi;
    }

    public InstallApi getInstallApi() {
        return installApi;
    }

    public void setInstallApi(InstallApi installApi) {
        this.installApi = installApi;
    }

    /**
     * The field named spiderFetchApi holds a RemoteApi, which initApis builds as a
     * CrawlServiceImpl.
     */
    public RemoteApi getSpiderFetchApi() {
        return spiderFetchApi;
    }

    public void setSpiderFetchApi(RemoteApi spiderFetchApi) {
        this.spiderFetchApi = spiderFetchApi;
    }

    /**
     * Returns the CommandRunner entry, which initApis builds as a SpiderImpl; it is a different
     * object from the CrawlBotFacade returned by getSiteSpiderApi.
     */
    public CommandRunner getSpiderApi() {
        return spiderApi;
    }

    public void setSpiderApi(CommandRunner spiderApi) {
        this.spiderApi = spiderApi;
    }

    /**
     * Returns crawlAlertApi, whose setter is setCrawlAlertApi; this is the last of the 32 getter
     * and setter pairs.
     */
    public AlertApi getAlertApi() {
        return crawlAlertApi;
    }

    public void setCrawlAlertApi(AlertApi crawlAlertApi) {
        this.crawlAlertApi = crawlAlertApi;
    }

}
