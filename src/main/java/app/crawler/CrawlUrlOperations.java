/*
 * Builds the API endpoint strings for importing, deleting and fetching URLs, and adds URLs to a
 * site through the CrawlUrlService obtained from the business object. The import methods split
 * their input on the literal separator "|$", and importUrls also splits on line breaks.
 * importUrlRange expands a "(*)" placeholder into a numbered sequence. Each import returns how
 * many addUrl calls reported success, not how many strings were given.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * URL导入接口实现类
 */
public final class CrawlUrlOperations implements CrawlUrlImportApi {

    private CrawlerBusiness2 crawlerBussiness;

    /**
     * 构造方法
     * @param crawlerBussiness 业务类实例
     */
	public CrawlUrlOperations(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBussiness = crawlerBussiness;
	}

    /**
     * 导入URL的API地址
     * @param siteId 站点ID
     * @return 导入相关接口
     */
    @Override
    public String getUrlJson(Long siteId) {
        String requestUrl = crawlerBussiness.getRequestUrl();
        String path = crawlerBussiness.getContextPath();
        // Each endpoint ends with "&urls=" so the caller can append the URL list. A null siteId is
        // rendered as the text "null".
        String apiImportUrl = new StringBuilder().append(requestUrl).append(path).append("/api/url/import").append("?siteId=").append(siteId).append("&urls=").toString();
        String apiDeleteUrl = new StringBuilder().append(requestUrl).append(path).append("/api/url/delete").append("?siteId=").append(siteId).append("&urls=").toString();
        String apiFetchUrl = new StringBuilder().append(requestUrl).append(path).append("/api/url/fetch").append("?siteId=").append(siteId).append("&urls=").toString();

        Map<String, String> map = new HashMap<String, String>();
        map.put("apiImportUrl", apiImportUrl);
        map.put("apiDeleteUrl", apiDeleteUrl);
        map.put("apiFetchUrl", apiFetchUrl);
        return JsonModel.toJson(map);
    }

    /**
     * 导入URL
     * @param siteId 站点ID
     * @param urls URL
     * @param crawlDataLogId 日志ID
     * @return 成功导入URL的条数
     */
    @Override
    public Integer importUrl(Long siteId, String urls, Long crawlDataLogId) {

        CrawlUrlService crawlUrlService = crawlerBussiness.getCrawlUrlService();
        // \Q…\E quotes "|$" so it is matched literally rather than as regex alternation. For
        // example, "a|$b" gives ["a","b"]. urls must be non-null.
        String[] tempUrls = urls.split("\\Q"+"|$"+"\\E");
        Integer count = 0;
        for( String url : tempUrls ) {
            // Only strings that addUrl accepts are counted, so rejected entries lower the returned
            // total.
            if ( crawlUrlService.addUrl(url, siteId, crawlDataLogId) ) {
                count++;
            }
        }
        return count;
    }

    /**
     * 导入URL（换行）
     * @param siteId 站点ID
     * @param urls URL
     * @return 导入URL的条数
     */
    @Override
    public Integer importUrls(Long siteId, String urls) {

        CrawlUrlService crawlUrlService = crawlerBussiness.getCrawlUrlService();

        // Handles Windows, Unix and old Mac line endings. Each line may itself contain several
        // "|$"-separated URLs.
        String[] urlSplitByEnters = urls.split("(\r\n|\n|\r)");
        Integer count = 0;
        for( String urlSplitByEnter : urlSplitByEnters ) {
            String[] urlSplitBySymbols  = urlSplitByEnter.split("\\Q"+"|$"+"\\E");
            for( String urlSplitBySymbol : urlSplitBySymbols ) {
                // Line imports carry no data-log ID.
                if ( crawlUrlService.addUrl(urlSplitBySymbol, siteId, null) ) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 导入URL范围
     * @param siteId 站点ID
     * @param url URL
     * @param from 开始位置
     * @param to 结束位置
     * @return 导入URL的条数
     */
    @Override
    public Integer importUrlRange(Long siteId, String url, Integer from, Integer to) {

        CrawlUrlService crawlUrlService = crawlerBussiness.getCrawlUrlService();
        Integer count = 0;
        // Only the first "(*)" is replaced. For example, "p(*).html" with from 1 to 3 adds
        // p1.html, p2.html and p3.html. If from is greater than to, nothing is added. from and to
        // must be non-null when the placeholder is present.
        if ( url.indexOf("(*)") != -1 ) {
            for (; from <= to; ) {

                String tempUrl = url.replaceFirst("\\(\\*\\)",String.valueOf(from));
                if ( crawlUrlService.addUrl(tempUrl, siteId, null) ) {
                    count++;
                }
                from++;
            }
        } else {
            // Without a placeholder the URL is added once, and from and to are ignored.
            if ( crawlUrlService.addUrl(url, siteId, null) ) {
                count++;
            }
        }
        return count;
    }
}
