/*
 * Answers paged site queries, counts and statistics requests by delegating to the file download
 * statistics API, which is taken from the business object's API factory on every call. Only
 * siteId, plus startIndex and size for paging, reach the API. The spiderUrl test chooses between
 * two branches that make the same call, so each method returns the same result whether spiderUrl
 * is set or not.
 */
package app.crawler;

import java.io.Serializable;

public class SiteQueryService extends BaseService2 implements Serializable {
    private CrawlerBusiness2 business;

    public SiteQueryService(CrawlerBusiness2 crawlerBussiness) {
        business = crawlerBussiness;
    }


    /**
     * Returns whatever string the API's querySite produces for the given page start and size.
     */
    public String query(Long webCrawlerId, Long siteId, Integer startIndex, Integer size, String spiderUrl) {
        if (spiderUrl != null && !"".equals(spiderUrl)) {
            FileDownloadStatApi api = business.getApiFactory().getFileDownloadStatApi();
            return api.querySite(siteId, startIndex, size);
        }
        FileDownloadStatApi api = business.getApiFactory().getFileDownloadStatApi();
        return api.querySite(siteId, startIndex, size);
    }

    /**
     * Returns the API's site count, which callers can use together with query for paging.
     */
    public Integer count(Long webCrawlerId, Long siteId, String spiderUrl) {
        if (spiderUrl != null && !"".equals(spiderUrl)) {
            FileDownloadStatApi api = business.getApiFactory().getFileDownloadStatApi();
            return api.countSite(siteId);
        }
        FileDownloadStatApi api = business.getApiFactory().getFileDownloadStatApi();
        return api.countSite(siteId);
    }

    /**
     * Returns the API's Boolean result for the site statistics request.
     */
    public Boolean statistic(Long webCrawlerId, Long siteId, String spiderUrl) {
        if (spiderUrl != null && !"".equals(spiderUrl)) {
            FileDownloadStatApi api = business.getApiFactory().getFileDownloadStatApi();
            return api.statisticSite(siteId);
        }
        FileDownloadStatApi api = business.getApiFactory().getFileDownloadStatApi();
        return api.statisticSite(siteId);
    }    
        

    @Override
    protected CrawlerBusiness2 getBusiness() {
        return business;
    }

    private static final long serialVersionUID = 2140404053098000971L;
}
