/*
 * Hands crawl work to remote spiders. startSiteCrawl queues the first crawl message for a site
 * that allows automatic crawling. fetch prepares a request; at depth zero it fills in the
 * read-info URL, the site's cache digest and its cookies. It then sends the request to the spider
 * chosen by the request's spider key and logs the outcome. Failed fetches go to retryFetch, which
 * re-enqueues the request with a higher failure count until a limit, then records the URL as an
 * exception.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.util.List;

public final class SpiderFetchService implements CrawlService {
    private CrawlerBusiness2 crawlerBusiness;

    public SpiderFetchService(CrawlerBusiness2 crawlerBussiness) {
        crawlerBusiness = crawlerBussiness;
    }

    @Override
    public void startSiteCrawl(Crawler_SiteTable siteTable, Long crawlDataLogId) {
        // Sites with automatic crawling turned off are only logged and never enqueued.
        if (!siteTable.isAuto()) {
            LoggerFacade.info(Messages.format("site.auto.crawl.closed", siteTable.getName()));
            return;
        }

        LoggerFacade.info(Messages.format("cron.crawl.site.start", siteTable.getName()));
        crawlerBusiness.getSubscriberRegistry().getCrawlUrl().sendCrawlMessage(siteTable.getId(), siteTable.getQueueName(), null, crawlDataLogId);
    }

    @Override
    public String fetch(CrawlRequest spiderFetchBo, Long siteId, String queueName) {
        // the first fetch of a site prepares read info, cache digest and cookies
        if (spiderFetchBo.getSpiderDepth() == 0) {

            String requestUrl = crawlerBusiness.getRequestUrl();
            String path = crawlerBusiness.getContextPath();
            String readInfoUrl = UrlUtil.joinUrl(requestUrl, path + "/_ah/remote/" + "API111");
            spiderFetchBo.setReadInfoUrl(readInfoUrl);

            SiteService service = crawlerBusiness.getSiteService();
            Crawler_SiteTable site = service.findSite(siteId);
            // A missing site or an empty crawl URL throws before any remote call and outside the
            // try below, so these errors reach the caller instead of the retry path.
            if (site == null) {
                throw new SiteImportException(Messages.format("site.not.found.id", siteId));
            }

            if (spiderFetchBo.getCrawlUrl() == null || "".equals(spiderFetchBo.getCrawlUrl())) {
                throw new SiteImportException(Messages.format("crawldata.site.notfound.urls", site.getName()));
            }

            crawlerBusiness.getCrawlTaskFactory().createCrawlTask(site, null);

            String readInfoDigest = site.getCacheMd5Digest();
            spiderFetchBo.setReadInfoDigest(readInfoDigest);

            List<HttpCookieBo> cookieList = crawlerBusiness.getCrawlDataService().getSiteCookies(site.getId(), site.getSessionMode());
            spiderFetchBo.setCookieList(cookieList);
        }
        SpiderService2 spiderCrawlService = crawlerBusiness.getSpiderService();
        // The spider key chooses which remote spider handles the request; its token names that
        // spider in the success log and the error line.
        RemoteApi spiderFetchApi = spiderCrawlService.getRemoteApi(spiderFetchBo.getSpiderKey());
        String spider = spiderFetchApi.getToken();
        try {
            spiderFetchApi.fetch(spiderFetchBo);
            crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", spiderFetchBo.getCrawlUrl(),
                    CrawlTaskType.DATA_CRAWL, TaskStatus.SUCCESS, spider);

            return "success";
        } catch (Exception e) {
            String msg = e.getMessage();
            crawlerBusiness.getSpiderService().reportError(spiderFetchApi, msg);
            crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", spiderFetchBo.getCrawlUrl(),
                    CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, msg);
            boolean isRetry = retryFetch(spiderFetchBo, siteId, queueName, CrawlStatus.RETRY, true);
            LoggerFacade.error("Spider '" + spider + "' fetch exception, isRetry=" + isRetry, e);
            return "failure";
        }
    }

    @Override
    public boolean retryFetch(CrawlRequest spiderFetchBo, Long siteId, String queueName, Integer status, boolean isUpdateStatus) {
        // Every field is copied off the request, so the re-enqueued message carries the same
        // position, depth, cache key and rules as the failed attempt.
        String readInfoDigest = spiderFetchBo.getReadInfoDigest();
        String readInfoUrl = spiderFetchBo.getReadInfoUrl();
        Long originalUrlId = spiderFetchBo.getOriginalUrlId();
        String originalUrl = spiderFetchBo.getOriginalUrl();
        String url = spiderFetchBo.getCrawlUrl();
        String logSeq = spiderFetchBo.getLogSeq();
        Integer pageTimes = spiderFetchBo.getPageTimes();
        Long crawlDataLogId = spiderFetchBo.getCrawlDataLogId();
        Integer startPosition = spiderFetchBo.getStartPosition();
        Integer exceptionTimes = spiderFetchBo.getExceptionTimes();
        int spiderDepth = spiderFetchBo.getSpiderDepth();
        String crawlCacheKey = spiderFetchBo.getCrawlCacheKey();
        List<List<CrawlRule>> list = spiderFetchBo.getCrawlRulesList();
        boolean isFirstReturn = spiderFetchBo.isFirstReturn();
        String spiderKey = spiderFetchBo.getSpiderKey();

        boolean isRetry = false;
        // exceptionTimes must not be null, since unboxing it throws. The count is raised before it
        // is checked against crawlerBusiness.getExceptionTimes(): with a limit of 3, counts 0 and
        // 1 lead to a retry, while count 2 becomes 3 and is recorded as an exception.
        exceptionTimes++;
        if (exceptionTimes < crawlerBusiness.getExceptionTimes()) {
            crawlerBusiness.getSubscriberRegistry().getCrawlData().enqueueCrawlMessage(siteId, originalUrlId, originalUrl, url, true, spiderFetchBo.isShareUrl(),
                    logSeq, pageTimes, queueName, crawlDataLogId, startPosition, exceptionTimes, readInfoDigest, readInfoUrl,
                    spiderDepth, crawlCacheKey, list, isFirstReturn, spiderKey);
            isRetry = true;
        } else {
            crawlerBusiness.getUrlExceptionService().addIfAbsent(crawlDataLogId, originalUrlId, originalUrl, url, pageTimes, siteId);
            // The status of the original URL changes only when asked; fetch always asks, passing
            // RETRY.
            if (isUpdateStatus) {
                crawlerBusiness.getSpiderStatusService().updateStatus(originalUrlId, status);
            }
        }
        return isRetry;
    }
}
