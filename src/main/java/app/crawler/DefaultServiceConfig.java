/*
 * Configures a single-node service registry. After the parent's services are set up, it creates
 * email-notice, log, API-map and queue services bound to this registry and registers them. The
 * remaining settings come from the SystemConfig singleton or from fixed values.
 */
package app.crawler;

public class DefaultServiceConfig  extends ServiceRegistry {

    @Override
    public void initServices(BaseService baseService,
                             CacheService cacheService,
                             CacheService localCacheService) {

        // The parent runs first so its services exist before the four services added here are
        // constructed with this registry.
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
    public boolean isCluster(){
        return false;
    }

    @Override
    public long getRemainingMillis() {
        return -1;
    }

    public String getFromEmail(){
        String fromEmail = "test@appspotmail.com";
        return fromEmail;
    }

    @Override
    public String getRequestUrl(){
        return SystemConfig.getInstance().getBasePath();
    }

    @Override
    public String getContextPath(){
        return SystemConfig.getInstance().getContextPath();
    }
    @Override
    public String getAppUrl(){
       // Base path and context path are joined with no separator in between.
       return getRequestUrl()+getContextPath();
    }
    @Override
    public int getExceptionTimes(){
       return SystemConfig.getInstance().getUrlFetchExceptionTimes();
    }


    @Override
    public int getMaxRedirects(){
        return SystemConfig.getInstance().getUrlFetchRedirectsTimes();
    }

    @Override
    public int getReadTimeout(){
        return SystemConfig.getInstance().getUrlFetchTimeout();
    }

    /**
     * Returns the configured URL fetch encoding.
     */
    public String  getServiceName(){
        return SystemConfig.getInstance().getUrlFetchEncoding();
    }

    @Override
    public int getMaxRetryTimes(){
        return SystemConfig.getInstance().getFileDownloadRetryTimes();
    }
}
