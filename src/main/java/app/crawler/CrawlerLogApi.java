/*
 * Thin adapter that sends log queries and console-log toggles to the LogApi from the business
 * object's API factory. It fetches that API again on each call and returns its result unchanged.
 */
package app.crawler;

import java.io.Serializable;

public class CrawlerLogApi extends BaseService2 implements Serializable {

    private static final long serialVersionUID = 3281405764383145078L;
    private CrawlerBusiness2 crawlerBusiness;
    
    public CrawlerLogApi(CrawlerBusiness2 crawlerBussiness){
        crawlerBusiness = crawlerBussiness;
    }
    
    /**
     * startIndex and size are passed through as given, for paging through the log entries for
     * sequence seq.
     */
    public String query(Long webCrawlerId, String seq, Integer startIndex, Integer size){
        LogApi api = crawlerBusiness.getApiFactory().getLogApi();
        return api.queryLogs(seq, startIndex, size);
    }

    /**
     * The isShow flag goes straight to the log API, and its Boolean answer is returned.
     */
    public Boolean consoleLogs(Long webCrawlerId, boolean isShow){
        LogApi api = crawlerBusiness.getApiFactory().getLogApi();
        return api.consoleLogs(isShow);
    }

    public String readConsoleLogs(Long webCrawlerId, Integer startIndex, Integer size){
        LogApi api = crawlerBusiness.getApiFactory().getLogApi();
        return api.readConsoleLogs(startIndex, size);
    }
    
    @Override
    protected CrawlerBusiness2 getCrawlerBusiness() {
        return crawlerBusiness;
    }
}
