/*
 * Runs one data crawl for a site by building a crawl task, posting it as JSON to a remote spider
 * together with the URL and data, and returning the spider's result. queryRecords logs the start
 * and resolves the site through findSite. It then builds the task from the listed rule ids or from
 * the whole rules version, fills in a default request and the stored cookies, and merges any
 * cookies the spider returns into the result's cookie string. Failures during the remote call
 * become an error result instead of an exception.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.IOException;

public final class DataCrawlExecutor implements SiteDataQuery {

    private CrawlerBusiness2 crawlerBusiness;

    public DataCrawlExecutor(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    @Override
    public final CrawlResult queryRecords(
            Long siteId, Long rulesVerId, String crawlUrl, String crawlData, Long[] ids) throws IOException {
        crawlerBusiness.getLogService().logStart("DEFAULT_LOGS_SEQ",
                crawlUrl, CrawlTaskType.DATA_CRAWL);
        Crawler_SiteTable site = findSite(siteId);
        // A missing site is logged as a failed run before the exception leaves the method.
        if (site == null) {
            crawlerBusiness.getLogService().saveLog(
                    "DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, Messages.format("site.not.found"));
            throw new SiteImportException(Messages.format("site.not.found"));
        }
        CrawlDataFormProvider crawlCacheService = crawlerBusiness
                .getCrawlTaskFactory();
        CrawlTask2 crawlDataForm = null;
        // Both ids and rulesVerId are needed for the by-id task; if either is null, the whole
        // rules version is used.
        if (ids != null && rulesVerId != null) {
            crawlDataForm = crawlCacheService.createCrawlTaskByIds(site,
                    rulesVerId, ids);
            java.util.List<java.util.List<CrawlRule>> list1 = crawlDataForm
                    .getCrawlRulesList();
            if (list1 != null) {
                // Both flags start true and are cleared by any rule that lacks the property, so
                // with no rows, or only null rows, both stay true and loop is turned off while no
                // rule changes.
                boolean isAllPublic = true;
                boolean isAllTemp = true;
                for (java.util.List<CrawlRule> list2 : list1) {
                    if (list2 != null) {
                        for (CrawlRule sdb : list2) {
                            if (!sdb.isPublic()) {
                                isAllPublic = false;
                            }
                            if (!sdb.isTemp()) {
                                isAllTemp = false;
                            }
                        }
                    }
                }
                // E.g. three rules that are all public but only two of them temp: loop is
                // disabled, and each rule's public and HTML preprocessing flags become "false",
                // while the temp flags are left as they were.
                if (isAllPublic || isAllTemp) {
                    if (isAllPublic) {
                        crawlDataForm.setLoop(false);
                    }
                    for (java.util.List<CrawlRule> list2 : list1) {
                        if (list2 != null) {
                            for (CrawlRule sdb : list2) {
                                if (isAllPublic) {
                                    sdb.setIsPublic("false");
                                    sdb.setIsHtmlPreprocess("false");
                                }
                                if (isAllTemp) {
                                    sdb.setIsTemp("false");
                                    sdb.setIsHtmlPreprocess("false");
                                }
                            }
                        }
                    }
                }
            }

        } else {
            crawlDataForm = crawlCacheService.createCrawlTask(site, rulesVerId);
        }
        // A task without its own request gets a GET with a fixed browser user agent, so the cookie
        // step below always has a request to attach to.
        if (crawlDataForm.getSiteHttpRequestBo() == null) {
            HttpRequest httpRequestBo = new HttpRequest();
            httpRequestBo.setMethod("GET");
            httpRequestBo
                    .setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.116 Safari/537.36");

            crawlDataForm.setSiteHttpRequestBo(httpRequestBo);
        }
        java.util.List<HttpCookieBo> cookieList = crawlerBusiness
                .getCrawlDataService().getSiteCookies(site.getId(), 3);
        if (cookieList != null && !cookieList.isEmpty()) {
            crawlDataForm.getSiteHttpRequestBo().setCookieList(cookieList);
        }
        String jsonCrawlDataForm = JsonModel.toJson(crawlDataForm);

        RemoteApi spiderFetchApi = crawlerBusiness.getSpiderService()
                .getRemoteApi(null);
        CrawlResult crawlerResultBo = null;
        // Only work inside this try is turned into an error result; failures before it, such as
        // task creation, reach the caller.
        try {
            crawlerResultBo = spiderFetchApi.postMultipart(jsonCrawlDataForm, crawlUrl, crawlData);
            if (crawlerResultBo.getCookieList() != null
                    && !crawlerResultBo.getCookieList().isEmpty()) {
                if (cookieList != null && !cookieList.isEmpty()) {
                    int index;
                    for (HttpCookieBo httpCookieBo : crawlerResultBo
                            .getCookieList()) {
                        // indexOf relies on HttpCookieBo.equals, so a returned cookie equal to a
                        // stored one replaces it, and any other cookie is appended.
                        index = cookieList.indexOf(httpCookieBo);
                        if (index != -1) {
                            cookieList.set(index, httpCookieBo);
                        } else {
                            cookieList.add(httpCookieBo);
                        }
                    }
                } else {
                    cookieList = crawlerResultBo.getCookieList();
                }
            }
            if (cookieList != null && !cookieList.isEmpty()) {
                crawlerResultBo.setCookieString(CookieConverter
                        .joinCookies(cookieList));
            }

            crawlerResultBo.setDataSize(crawlDataForm.getCallbackDataSize());
            // 设置爬虫名称
            crawlerResultBo.setSpiderName(spiderFetchApi.getToken());
        } catch (Exception e) {
            ErrorHelper.logChecked(e);
            crawlerResultBo = new CrawlResult();
            String msg = e.getMessage();
            String log = Messages.format("crawl.url.exception", crawlUrl);
            log += "\r\n" + msg;
            crawlerResultBo.setSpiderName(spiderFetchApi.getToken());
            crawlerResultBo.setResult(log);
            crawlerResultBo.setCookieString(CookieConverter
                    .joinCookies(cookieList));
            crawlerBusiness.getLogService().saveLog(
                    "DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, msg);
        }
        return crawlerResultBo;
    }

    /**
     * queryRecords treats a null return from here as a missing site.
     */
    private Crawler_SiteTable findSite(Long siteId) {
        SiteService siteService = crawlerBusiness.getSiteService();
        return siteService.findSite(siteId);
    }
}
