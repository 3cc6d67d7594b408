package app.crawler;

/**
 * Registry configuration that builds and registers the log, e-mail, API and queue services.
 */
public class DefaultServiceConfig  extends ServiceRegistry {

    @Override
    public void initServices(BaseService baseService,
                             CacheService cacheService,
                             CacheService localCacheService) {

        // Base initialisation runs first. The services below are then created with this registry.
        super.initServices(baseService, cacheService, localCacheService);

        EmailNoticeService emailNoticeService= new  EmailNoticeServiceImpl(this);
        AppLogsService appLogsService = new LogFileService(this);
        ApiMapSource hessianApiService = new ApiMapRegistry(this);


        QueueTableService2 crawlQueueService = new QueueTableManager(this);

        registerEmailNoticeService(emailNoticeService);
        registerAppLogsService(appLogsService);
        registerApiService(hessianApiService);
        registerQueueService(crawlQueueService);
    }

    @Override
    public boolean isCacheEnabled(){
        return false;
    }

    @Override
    public long getExpireSeconds() {
        return -1;
    }

    public String getFromEmail(){
        String fromEmail = "test@appspotmail.com";
        return fromEmail;
    }

    @Override
    public String getServiceHost(){
        return SystemConfig.getInstance().getBasePath();
    }

    @Override
    public String getServicePath(){
        return SystemConfig.getInstance().getContextPath();
    }
    @Override
    public String getBaseUrl(){
       return getServiceHost()+getServicePath();
    }
    @Override
    public int getMaxRetries(){
       return SystemConfig.getInstance().getUrlFetchExceptionTimes();
    }


    @Override
    public int getTimeoutSeconds(){
        return SystemConfig.getInstance().getUrlFetchRedirectsTimes();
    }

    @Override
    public int getThreadLimit(){
        return SystemConfig.getInstance().getUrlFetchTimeout();
    }

    public String  getServiceName(){
        return SystemConfig.getInstance().getUrlFetchEncoding();
    }

    @Override
    public int getPageLimit(){
        return SystemConfig.getInstance().getFileDownloadRetryTimes();
    }
}
