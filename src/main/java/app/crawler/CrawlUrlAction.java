package app.crawler;

import java.io.Serializable;

public class CrawlUrlAction extends BaseService2 implements Serializable
{
    private static final long serialVersionUID = 3281405764383145078L;
    private CrawlerBusiness2 crawlerBusiness;

    public CrawlUrlAction(CrawlerBusiness2 crawlerBussiness)
    {
        this.crawlerBusiness = crawlerBussiness;
    }

    /**
     * webCrawlerId is accepted but never used in this class; only siteId reaches the API.
     */
    public Integer count(Long webCrawlerId, Long siteId, String url, String status)
    {
        CrawlUrlApi2 api = crawlerBusiness.getApiFactory().getCrawlUrlApi();
        return api.count(siteId, url, status);
    }

    public String query(Long webCrawlerId, Long siteId, String url, String status, Integer startIndex,
            Integer size)
    {
        CrawlUrlApi2 api = crawlerBusiness.getApiFactory().getCrawlUrlApi();
        return api.query(siteId, url, status, startIndex, size);
    }

    public Boolean statistic(Long webCrawlerId, Long siteId)
    {
        CrawlUrlApi2 api = crawlerBusiness.getApiFactory().getCrawlUrlApi();
        return api.statistic(siteId);
    }

    public Boolean updateCache(Long webCrawlerId, Long siteId)
    {
        CrawlUrlApi2 api = crawlerBusiness.getApiFactory().getCrawlUrlApi();
        return api.updateCache(siteId);
    }
    
    public Boolean remove(Long webCrawlerId, Long siteId)
    {
    	// A Long never equals "", so only a null siteId stops here. An empty request is reported
    	// as success (true).
    	if (siteId == null || "".equals(siteId))
    		return true;
    	CrawlUrlApi2 api = crawlerBusiness.getApiFactory().getCrawlUrlApi();
    	return api.remove(siteId);
    }
    
    public Boolean remove(Long webCrawlerId, Long siteId, String strIds)
    {
    	if (siteId == null || "".equals(siteId))
    		return true;
    	if (strIds == null || "".equals(strIds))
    		return true;
    	
    	// split drops trailing empty parts: "1,2," gives [1, 2] and "," gives an empty array. A
    	// leading empty part or a space, as in "1, 2", makes Long.valueOf throw
    	// NumberFormatException.
    	String[] temp = strIds.split(",");
    	int len = temp.length;
    	if (len == 0)
    		return true;
    	Long[] ids = new Long[len];
    	for (int i=0;i<len;i++) {
    		ids[i] = Long.valueOf(temp[i]);
    	}
    	
    	CrawlUrlApi2 api = crawlerBusiness.getApiFactory().getCrawlUrlApi();
    	return api.removeByIds(siteId, ids);
    }
    
    public Boolean resetStatus(Long webCrawlerId, Long siteId, String strIds)
    {
    	if (siteId == null || "".equals(siteId))
    		return true;
    	if (strIds == null || "".equals(strIds))
    		return true;
    	
    	// This parses ids exactly as remove does, with the same empty and malformed-input rules.
    	String[] temp = strIds.split(",");
    	int len = temp.length;
    	if (len == 0)
    		return true;
    	Long[] ids = new Long[len];
    	for (int i=0;i<len;i++) {
    		ids[i] = Long.valueOf(temp[i]);
    	}
    	
    	CrawlUrlApi2 api = crawlerBusiness.getApiFactory().getCrawlUrlApi();
    	return api.resetStatus(siteId, ids);
    }

	@Override
	protected CrawlerBusiness2 getCrawlerBusiness() {
		return crawlerBusiness;
	}

	public String crawl(Long webCrawlerId, Long siteId, Long originalUrlId, String url) {
		// Both the site and a non-empty url are required. Otherwise a localized error text is
		// returned instead of the API result.
		if (siteId != null && !"".equals(siteId) && url != null && !"".equals(url)) {
			CrawlUrlApi2 api = crawlerBusiness.getApiFactory().getCrawlUrlApi();
			return api.crawl(siteId, originalUrlId, url);
		}
		// The caller receives the message as a plain string, in the same channel as a normal
		// result.
		return Messages.format("common.system.errors");
	}
}
