/*
 * Holds one instance of each crawler cache and hands them out through paired getters and setters,
 * so every holder of the registry shares the same cache objects. The constructor creates all of
 * them from a single CrawlerBusiness2. Setters only swap a reference, with no null check and no
 * effect on the other caches. refresh is the only method that acts on cache contents, clearing the
 * site cache and the schedule-id cache. Accessor names follow the field names except for the two
 * schedule caches: getScheduleIdCache and setScheduleIdCache work on the ScheduleCacheService
 * field, while getScheduleCache and setScheduleCache work on the ScheduleCache field.
 */
package app.crawler;

public class CrawlerCacheRegistry {
   private CscCache commonStringCache;
   private CrawlDataCacheService crawlDataCache;
   private CrawlDataCache crawlInfoCache;
   private SiteStartIndexStore crawlStartIndexCache;
   private SiteDeployCache deployListCache;
   private DeployMapCache deployMapCache;
   private EncryptedTableCache emailNoticeCache;
   private HttpInterCacheService httpInterCache;
   private HttpRequestCache httpRequestCache;
   private LogCacheService logCache;
   private PluginBoCacheService pluginBoCache;
   private JarCacheStore pluginDataCache;
   private ScheduleCacheService scheduleCache;
   private SiteCacheService siteCache;
   private SpcQueueService spiderCache;
   private StatisticCacheService statisticCache;
   private UrlCheckCacheService urlCheckCache;
   private CdlcMapStore crawlDataLogCache;
   private ConfigCache systemConfigCache;
   private CocStateCache commonObjectCache;
   private CrawlerConfigStore tplCache;
   private SettingStore jsonRpcListMethodsCache;
   private CrawlerCache2 permissionsCache;
   private CrawlerCache loginInfoCache;
   private HtmlCacheService htmlCache;
   private SpiderCountCache loadBalanceCountCache;
   private CrawlerCacheRepository crawlUrlCache;
   private CountCache spiderRateCache;
   private CookieCacheService cookieCache;
   private ScheduleCache scheduleBeanCache;
   private CrawlAlertCache crawlAlertCache;
   
   /**
    * Builds every cache from the same CrawlerBusiness2, so they all draw on that one object. A
    * registry is fully populated once constructed; only a setter can leave a field null.
    */
   public CrawlerCacheRegistry(CrawlerBusiness2 crawlerBusiness) {
      this.commonObjectCache = new CocStateCache(crawlerBusiness);
      this.commonStringCache = new CscCache(crawlerBusiness);
      this.crawlDataCache = new CrawlDataCacheService(crawlerBusiness);
      this.crawlInfoCache = new CrawlDataCache(crawlerBusiness);
      this.crawlStartIndexCache = new SiteStartIndexStore(crawlerBusiness);
      this.deployListCache = new SiteDeployCache(crawlerBusiness);
      this.deployMapCache = new DeployMapCache(crawlerBusiness);
      this.emailNoticeCache = new EncryptedTableCache(crawlerBusiness);
      this.httpInterCache = new HttpInterCacheService(crawlerBusiness);
      this.httpRequestCache = new HttpRequestCache(crawlerBusiness);
      // A LogsCacheService is built here and held through the LogCacheService field type, so
      // callers of getLogCache see only LogCacheService members.
      this.logCache = new LogsCacheService(crawlerBusiness);
      this.pluginBoCache = new PluginBoCacheService(crawlerBusiness);
      this.pluginDataCache = new JarCacheStore(crawlerBusiness);
      this.scheduleCache = new ScheduleCacheService(crawlerBusiness);
      this.siteCache = new SiteCacheService(crawlerBusiness);
      this.spiderCache = new SpcQueueService(crawlerBusiness);
      // Same pattern: a CacheStatisticsStore is held through the StatisticCacheService field type.
      this.statisticCache = new CacheStatisticsStore(crawlerBusiness);
      this.urlCheckCache = new UrlCheckCacheService(crawlerBusiness);
      this.crawlDataLogCache = new CdlcMapStore(crawlerBusiness);
      // This is the only cache taken from a static factory instead of a constructor, so whether
      // other registries get the same ConfigCache object depends on getInstance.
      this.systemConfigCache = ConfigCache.getInstance(crawlerBusiness);
      this.tplCache = new CrawlerConfigStore(crawlerBusiness);
      this.jsonRpcListMethodsCache = new SettingStore(crawlerBusiness);
      this.permissionsCache = new CrawlerCache2(crawlerBusiness);
      this.loginInfoCache = new CrawlerCache(crawlerBusiness);
      this.htmlCache = new HtmlCacheService(crawlerBusiness);
      this.loadBalanceCountCache = new SpiderCountCache(crawlerBusiness);
      this.crawlUrlCache = new CrawlerCacheRepository(crawlerBusiness);
      this.spiderRateCache = new CountCache(crawlerBusiness);
      this.cookieCache = new CookieCacheService(crawlerBusiness);
      this.scheduleBeanCache = new ScheduleCache(crawlerBusiness);
      this.crawlAlertCache = new CrawlAlertCache(crawlerBusiness);
   }
   
   /**
    * Drops the cached sites and schedule ids, so both are read again from the database.
    */
   public void refresh() {
      // Both fields are dereferenced without a check, so a null stored through setSiteCache or
      // setScheduleIdCache makes this throw NullPointerException. Sites are cleared first, so if
      // the second call fails the site cache is already emptied.
      siteCache.clear();
      scheduleCache.clear();
   }

   /**
    * Like every getter here, this returns the stored reference itself, so changes made through it
    * are seen by all other users of the registry.
    */
   public CscCache getCommonStringCache() {
      return commonStringCache;
   }

   /**
    * Like every setter here, this stores the argument as given, null included. The replaced
    * instance keeps its contents but can no longer be reached through this registry.
    */
   public void setCommonStringCache(CscCache commonStringCacheService) {
      this.commonStringCache = commonStringCacheService;
   }

   public CrawlDataCacheService getCrawlDataCache() {
      return crawlDataCache;
   }

   public void setCrawlDataCache(CrawlDataCacheService crawlDataCacheService) {
      this.crawlDataCache = crawlDataCacheService;
   }

   /**
    * Returns a CrawlDataCache, while getCrawlDataCache returns the separate CrawlDataCacheService;
    * the two names are easy to confuse.
    */
   public CrawlDataCache getCrawlInfoCache() {
      return crawlInfoCache;
   }

   public void setCrawlInfoCache(CrawlDataCache crawlInfoCacheService) {
      this.crawlInfoCache = crawlInfoCacheService;
   }

   public SiteStartIndexStore getCrawlStartIndexCache() {
      return crawlStartIndexCache;
   }

   public void setCrawlStartIndexCache(SiteStartIndexStore crawlStartIndexCacheService) {
      this.crawlStartIndexCache = crawlStartIndexCacheService;
   }

   public SiteDeployCache getDeployListCache() {
      return deployListCache;
   }

   public void setDeployListCache(SiteDeployCache deployListCacheService) {
      this.deployListCache = deployListCacheService;
   }

   public DeployMapCache getDeployMapCache() {
      return deployMapCache;
   }

   public void setDeployMapCache(DeployMapCache deployMapCacheService) {
      this.deployMapCache = deployMapCacheService;
   }

   public EncryptedTableCache getEmailNoticeCache() {
      return emailNoticeCache;
   }

   public void setEmailNoticeCache(EncryptedTableCache emailNoticeCacheService) {
      this.emailNoticeCache = emailNoticeCacheService;
   }

   public HttpInterCacheService getHttpInterCache() {
      return httpInterCache;
   }

   public void setHttpInterCache(HttpInterCacheService httpInterCacheService) {
      this.httpInterCache = httpInterCacheService;
   }

   public HttpRequestCache getHttpRequestCache() {
      return httpRequestCache;
   }

   public void setHttpRequestCache(HttpRequestCache httpRequestCacheService) {
      this.httpRequestCache = httpRequestCacheService;
   }

   public LogCacheService getLogCache() {
      return logCache;
   }

   /**
    * Accepts any LogCacheService, so the LogsCacheService built in the constructor can be replaced
    * by another implementation.
    */
   public void setLogCache(LogCacheService logCacheService) {
      this.logCache = logCacheService;
   }

   public PluginBoCacheService getPluginBoCache() {
      return pluginBoCache;
   }

   public void setPluginBoCache(PluginBoCacheService pluginBoCacheService) {
      this.pluginBoCache = pluginBoCacheService;
   }

   public JarCacheStore getPluginDataCache() {
      return pluginDataCache;
   }

   public void setPluginDataCache(JarCacheStore pluginDataCacheService) {
      this.pluginDataCache = pluginDataCacheService;
   }

   /**
    * Despite the name, this returns the ScheduleCacheService field, which refresh clears. The
    * ScheduleCache instance comes from getScheduleCache instead.
    */
   public ScheduleCacheService getScheduleIdCache() {
      return scheduleCache;
   }

   /**
    * The instance set here is the one refresh clears next time.
    */
   public void setScheduleIdCache(ScheduleCacheService scheduleCacheService) {
      this.scheduleCache = scheduleCacheService;
   }

   public SiteCacheService getSiteCache() {
      return siteCache;
   }

   /**
    * The instance set here is the one refresh clears, so swapping it changes what a later refresh
    * empties.
    */
   public void setSiteCache(SiteCacheService siteCacheService) {
      this.siteCache = siteCacheService;
   }

   public SpcQueueService getSpiderCache() {
      return spiderCache;
   }

   public void setSpiderCache(SpcQueueService spiderCacheService) {
      this.spiderCache = spiderCacheService;
   }

   public StatisticCacheService getStatisticCache() {
      return statisticCache;
   }

   /**
    * Accepts any StatisticCacheService, not only the CacheStatisticsStore built in the
    * constructor.
    */
   public void setStatisticCache(StatisticCacheService statisticCacheService) {
      this.statisticCache = statisticCacheService;
   }

   public UrlCheckCacheService getUrlCheckCache() {
      return urlCheckCache;
   }

   public void setUrlCheckCache(UrlCheckCacheService urlCheckCacheService) {
      this.urlCheckCache = urlCheckCacheService;
   }

   public CdlcMapStore getCrawlDataLogCache() {
      return crawlDataLogCache;
   }

   public void setCrawlDataLogCache(CdlcMapStore crawlDataLogCacheService) {
      this.crawlDataLogCache = crawlDataLogCacheService;
   }

   public ConfigCache getSystemConfigCache() {
      return systemConfigCache;
   }

   /**
    * Replaces the factory-supplied instance in this registry only; what ConfigCache.getInstance
    * returns elsewhere is not changed by this call.
    */
   public void setSystemConfigCache(ConfigCache systemConfigCacheService) {
      this.systemConfigCache = systemConfigCacheService;
   }

   public CocStateCache getCommonObjectCache() {
      return commonObjectCache;
   }

   public void setCommonObjectCache(CocStateCache commonObjectCacheService) {
      this.commonObjectCache = commonObjectCacheService;
   }

   public CrawlerConfigStore getTplCache() {
      return tplCache;
   }

   public void setTplCache(CrawlerConfigStore tplCacheService) {
      this.tplCache = tplCacheService;
   }

   public SettingStore getJsonRpcListMethodsCache() {
      return jsonRpcListMethodsCache;
   }

   public void setJsonRpcListMethodsCache(SettingStore jsonRpcListMethodsCacheService) {
      this.jsonRpcListMethodsCache = jsonRpcListMethodsCacheService;
   }

   /**
    * Returns a CrawlerCache2, a different type from the CrawlerCache behind getLoginInfoCache,
    * even though their names are close.
    */
   public CrawlerCache2 getPermissionsCache() {
      return permissionsCache;
   }

   public void setPermissionsCache(CrawlerCache2 permissionsCacheService) {
      this.permissionsCache = permissionsCacheService;
   }

   public CrawlerCache getLoginInfoCache() {
      return loginInfoCache;
   }

   public void setLoginInfoCache(CrawlerCache loginInfoCacheService) {
      this.loginInfoCache = loginInfoCacheService;
   }

   public HtmlCacheService getHtmlCache() {
      return htmlCache;
   }

   public void setHtmlCache(HtmlCacheService htmlCacheService) {
      this.htmlCache = htmlCacheService;
   }

   public SpiderCountCache getLoadBalanceCountCache() {
      return loadBalanceCountCache;
   }

   public void setLoadBalanceCountCache(SpiderCountCache loadBalanceCountCacheService) {
      this.loadBalanceCountCache = loadBalanceCountCacheService;
   }

   public CrawlerCacheRepository getCrawlUrlCache() {
      return crawlUrlCache;
   }

   public void setCrawlUrlCache(CrawlerCacheRepository crawlUrlCacheService) {
      this.crawlUrlCache = crawlUrlCacheService;
   }

   /**
    * Returns a CountCache; the SpiderCountCache is reached through getLoadBalanceCountCache, not
    * through this method.
    */
   public CountCache getSpiderRateCache() {
      return spiderRateCache;
   }

   public void setSpiderRateCache(CountCache spiderRateCacheService) {
      this.spiderRateCache = spiderRateCacheService;
   }

   public CookieCacheService getCookieCache() {
      return cookieCache;
   }

   public void setCookieCache(CookieCacheService cookieCacheService) {
      this.cookieCache = cookieCacheService;
   }

   /**
    * Returns the ScheduleCache field, not the ScheduleCacheService that getScheduleIdCache
    * returns, and refresh never clears this one.
    */
   public ScheduleCache getScheduleCache() {
      return scheduleBeanCache;
   }

   /**
    * Setting this has no effect on refresh, which only touches the site cache and the
    * ScheduleCacheService.
    */
   public void setScheduleCache(ScheduleCache scheduleBeanCacheService) {
      this.scheduleBeanCache = scheduleBeanCacheService;
   }

   public CrawlAlertCache getCrawlAlertCache() {
      return crawlAlertCache;
   }

   public void setCrawlAlertCache(CrawlAlertCache crawlAlertCacheService) {
      this.crawlAlertCache = crawlAlertCacheService;
   }
   
}
