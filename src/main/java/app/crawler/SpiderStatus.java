/*
 * Reports the pool size and the queue size of the spider monitor held by the business object,
 * reading both fresh on each call.
 */
package app.crawler;

/**
 * <p> spider's status</p>
 */
public final class SpiderStatus implements SpiderStatusInfo{
    private CrawlerBusiness2 crawlerBusiness;

    public SpiderStatus(CrawlerBusiness2 crawlerBussiness){
        crawlerBusiness = crawlerBussiness;
    }

    public int getPoolSize(){
        return crawlerBusiness.getSpiderMonitor().getPoolSize();
    }
    
    public int getQueueSize(){
        return crawlerBusiness.getSpiderMonitor().getQueueSize();
    }
}
