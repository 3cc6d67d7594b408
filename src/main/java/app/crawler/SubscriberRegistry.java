/*
 * Holds one instance of each message handler and subscriber the crawler uses, all built in the
 * constructor from the same CrawlerBusiness2 so they share that business object. Callers fetch
 * handlers through the getters, and the setters let any handler be replaced after construction;
 * nothing in this class starts, subscribes or stops them.
 */
package app.crawler;

public class SubscriberRegistry {

   /**
    * No field is final: each starts with the instance built in the constructor and changes only
    * through its setter.
    */
   private SpiderMessageHandler crawlData;
   private DataRemoveSubscriber dataRemove;
   private BackupExportHandler backupTask;
   private RestoreTaskHandler restoreTask;
   private DeployMessageHandler deployData;
   /**
    * Despite the field name, this holds a StatisticMessageHandler and is read through
    * getConcurrentTest.
    */
   private StatisticMessageHandler concurrentTest;
   /**
    * Holds an ExpiredUrlHandler under the updateCrawlUrl name used by its accessors.
    */
   private ExpiredUrlHandler updateCrawlUrl;
   /**
    * A different handler type from concurrentTest: StatisticMessageHandler2, exposed as
    * getStatisticCacheQueue.
    */
   private StatisticMessageHandler2 statisticCacheQueue;
   private StatisticResetHandler statisticResetQueue;
   /**
    * Exposed through createTimeoutSubscriber rather than a get-style accessor.
    */
   private DeployTimeoutSubscriber deployDataByTimeout;
   private SiteCrawlHandler crawlUrl;
   private FileSaveRetrySubscriber fileSaveRetry;
   private CrawlDataMessageHandler crawlDataReturn;


   /**
    * All thirteen handlers are created eagerly here, so an exception from any one handler
    * constructor aborts building the whole registry.
    */
   public SubscriberRegistry(CrawlerBusiness2 crawlerBussiness) {
      this.crawlData = new SpiderMessageHandler(crawlerBussiness);
      this.dataRemove = new DataRemoveSubscriber(crawlerBussiness);
      this.backupTask = new BackupExportHandler(crawlerBussiness);
      this.restoreTask = new RestoreTaskHandler(crawlerBussiness);
      this.deployData = new DeployMessageHandler(crawlerBussiness);
      this.concurrentTest = new StatisticMessageHandler(crawlerBussiness);
      this.updateCrawlUrl = new ExpiredUrlHandler(crawlerBussiness);
      this.statisticCacheQueue = new StatisticMessageHandler2(crawlerBussiness);
      this.statisticResetQueue = new StatisticResetHandler(crawlerBussiness);
      this.deployDataByTimeout = new DeployTimeoutSubscriber(crawlerBussiness);
      this.crawlUrl = new SiteCrawlHandler(crawlerBussiness);
      this.fileSaveRetry = new FileSaveRetrySubscriber(crawlerBussiness);
      this.crawlDataReturn = new CrawlDataMessageHandler(crawlerBussiness);
   }

   public SpiderMessageHandler getCrawlData() {
      return this.crawlData;
   }

   /**
    * No null check in this or any other setter: passing null makes the matching getter return null
    * to every later caller.
    */
   public void setCrawlData(SpiderMessageHandler crawlDataSubscriber) {
      this.crawlData = crawlDataSubscriber;
   }

   public DataRemoveSubscriber getDataRemove() {
      return this.dataRemove;
   }

   public void setDataRemove(DataRemoveSubscriber dataRemoveSubscriber) {
      this.dataRemove = dataRemoveSubscriber;
   }

   public BackupExportHandler getBackupTask() {
      return this.backupTask;
   }

   public void setBackupTask(BackupExportHandler backupTaskSubscriber) {
      this.backupTask = backupTaskSubscriber;
   }

   public RestoreTaskHandler getRestoreTask() {
      return this.restoreTask;
   }

   public void setRestoreTask(RestoreTaskHandler restoreTaskSubscriber) {
      this.restoreTask = restoreTaskSubscriber;
   }

   public DeployMessageHandler getDeployData() {
      return this.deployData;
   }

   public void setDeployData(DeployMessageHandler deployDataSubscriber) {
      this.deployData = deployDataSubscriber;
   }

   public StatisticMessageHandler getConcurrentTest() {
      return this.concurrentTest;
   }

   public void setConcurrentTest(StatisticMessageHandler concurrentTestSubscriber) {
      this.concurrentTest = concurrentTestSubscriber;
   }

   public ExpiredUrlHandler getUpdateCrawlUrl() {
      return this.updateCrawlUrl;
   }

   public void setUpdateCrawlUrl(ExpiredUrlHandler updateCrawlUrlSubscriber) {
      this.updateCrawlUrl = updateCrawlUrlSubscriber;
   }

   public StatisticMessageHandler2 getStatisticCacheQueue() {
      return this.statisticCacheQueue;
   }

   public void setStatisticCacheQueue(StatisticMessageHandler2 statisticCacheQueueSubscriber) {
      this.statisticCacheQueue = statisticCacheQueueSubscriber;
   }

   public StatisticResetHandler getStatisticResetQueue() {
      return this.statisticResetQueue;
   }

   public void setStatisticResetQueue(StatisticResetHandler statisticResetQueueSubscriber) {
      this.statisticResetQueue = statisticResetQueueSubscriber;
   }

   /**
    * Returns the stored deployDataByTimeout instance, the constructor's one or the last one set;
    * despite its name it creates nothing and returns the same object on every call.
    */
   public DeployTimeoutSubscriber createTimeoutSubscriber() {
      return this.deployDataByTimeout;
   }

   public void setDeployDataByTimeout(DeployTimeoutSubscriber deployDataByTimeoutSubscriber) {
      this.deployDataByTimeout = deployDataByTimeoutSubscriber;
   }

   public SiteCrawlHandler getCrawlUrl() {
      return this.crawlUrl;
   }

   public void setCrawlUrl(SiteCrawlHandler crawlUrlSubscriber) {
      this.crawlUrl = crawlUrlSubscriber;
   }

   public FileSaveRetrySubscriber getFileSaveRetry() {
      return this.fileSaveRetry;
   }

   public void setFileSaveRetry(FileSaveRetrySubscriber fileSaveRetrySubscriber) {
      this.fileSaveRetry = fileSaveRetrySubscriber;
   }

   public CrawlDataMessageHandler getCrawlDataReturn() {
      return this.crawlDataReturn;
   }

   /**
    * Replacing a handler affects only callers that fetch it afterwards; earlier callers keep the
    * instance they already received.
    */
   public void setCrawlDataReturn(CrawlDataMessageHandler crawlDataReturnSubscriber) {
      this.crawlDataReturn = crawlDataReturnSubscriber;
   }
}
