/*
 * Implements the remote crawl API by checking request arguments and then passing the work to
 * services obtained from the CrawlerBusiness2 given to the constructor. The crawl-data service and
 * the subscriber registry take crawl tasks, and the crawl handler serves multipart crawls. The URL
 * fetcher and PageCrawler serve single-page fetches, while a plain HttpURLConnection probes a URL.
 * Invalid input is logged and, depending on the method, answered by an early return, an empty
 * CrawlResult or null. Methods returning a CrawlResult record elapsed milliseconds on it, and most
 * failures during the work are caught and their message placed in the result text.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CrawlServiceImpl implements RemoteApi {
    /**
     * Source of every collaborating service; each method looks its services up through it on every
     * call rather than keeping them in fields.
     */
    private CrawlerBusiness2 crawlerBusiness;

    public CrawlServiceImpl(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    /**
     * This method, getBaseUrl and getUserAgent all return null, so callers get no token, base URL
     * or user agent from this implementation.
     */
    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public String getUserAgent() {
        return null;
    }

    /**
     * Deletes the crawl info with the given digest.
     */
    @Override
    public void cancelTask(String readInfoDigest)
            throws IOException {
        // Cancelling consists only of deleting the stored crawl info keyed by the digest.
        CrawlInfoService crawlInfoService = crawlerBusiness.getCrawlInfoService();
        crawlInfoService.deleteByDigest(readInfoDigest);
    }

    /**
     * Add a crawl task.
     */
    @Override
    public void fetch(CrawlRequest spiderFetchBo)
            throws IOException {
        // A null or empty crawl URL is written to the persistent log under the default sequence
        // and to the logger, and the task is dropped without throwing.
        if (spiderFetchBo.getCrawlUrl() == null ||
                "".equals(spiderFetchBo.getCrawlUrl())) {
            String logs = crawlerBusiness.getLogService().getLogMessage("crawlDataApi.crawl.url.error");
            crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", logs);
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.url.error"));
            return;
        }
        // The shared cookie store is emptied on both sides of the crawl, which runs here with the
        // exception count the request carries.
        CrawlConfig.getInstance().refresh();
        // The crawl is delegated to the crawl-data service, whereas addCrawlTask passes the
        // request's fields to the subscriber registry's enqueue call instead.
        crawlerBusiness.getCrawlDataService().crawlData(spiderFetchBo);
        CrawlConfig.getInstance().refresh();
        LoggerFacade.debug(Messages.format("crawlDataApi.crawl"));
    }

    @Override
    public void addCrawlTask(CrawlRequest spiderFetchBo)
            throws IOException {


        // Every request field is read before the URL check, so these getters run even for a
        // request that is then rejected.
        String readInfoUrl = spiderFetchBo.getReadInfoUrl();
        String readInfoDigest = spiderFetchBo.getReadInfoDigest();
        Long originalUrlId = spiderFetchBo.getOriginalUrlId();
        String originalUrl = spiderFetchBo.getOriginalUrl();

        String url = spiderFetchBo.getCrawlUrl();
        String logSeq = spiderFetchBo.getLogSeq();
        Integer pageTimes = spiderFetchBo.getPageTimes();
        boolean isNextLink = spiderFetchBo.isNextLink();
        Long crawlDataLogId = spiderFetchBo.getCrawlDataLogId();
        Integer startPosition = spiderFetchBo.getStartPosition();
        int exceptionTimes = spiderFetchBo.getExceptionTimes();
        int spiderDepth = spiderFetchBo.getSpiderDepth();
        String crawlCacheKey = spiderFetchBo.getCrawlCacheKey();
        List<List<CrawlRule>> list = spiderFetchBo.getCrawlRulesList();

        boolean isFirstReturn = spiderFetchBo.isFirstReturn();
        String spiderKey = spiderFetchBo.getSpiderKey();
        // The same empty-URL rule as fetch applies: log twice and return without queuing anything.
        if (url == null ||
                "".equals(url)) {
            String logs = crawlerBusiness.getLogService().getLogMessage("crawlDataApi.crawl.url.error");
            crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", logs);
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.url.error"));
            return;
        }
        // Unlike fetch, the exception count is passed on as received. The first and ninth
        // arguments are always null.
        crawlerBusiness.getSubscriberRegistry().getCrawlData().enqueueCrawlMessage(null,
                originalUrlId,
                originalUrl,
                url,
                isNextLink,
                spiderFetchBo.isShareUrl(),
                logSeq,
                pageTimes,
                null,
                crawlDataLogId,
                startPosition,
                exceptionTimes,
                readInfoDigest,
                readInfoUrl,
                spiderDepth,
                crawlCacheKey,
                list,isFirstReturn,spiderKey);
        LoggerFacade.debug(Messages.format("crawlDataApi.crawl"));
    }


    @Override
    public CrawlResult postMultipart(String jsonCrawlDataForm, String crawlUrl, String crawlData)
            throws IOException {
        CrawlResult crawlerResultBo = new CrawlResult();
        // Rejects only when both the URL and the raw data are missing; either alone is enough to
        // proceed, so crawlUrl may be null or empty in the log calls below.
        if ((crawlUrl == null || "".equals(crawlUrl)) && (crawlData == null || "".equals(crawlData))) {
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.url.error"));
            crawlerBusiness.getLogService().logCrawl("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, Messages.format("crawlDataApi.crawl.url.error"));
            return crawlerResultBo;
        }

        if (jsonCrawlDataForm == null || "".equals(jsonCrawlDataForm)) {
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.form.error"));
            crawlerBusiness.getLogService().logCrawl("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, Messages.format("crawlDataApi.crawl.form.error"));
            return crawlerResultBo;
        }
        // convert json to data form bean.
        JsonModel<CrawlTask2> jsonUtil = new JsonModel<CrawlTask2>() {
        };
        CrawlTask2 form = jsonUtil.fromJson(jsonCrawlDataForm);
        // A form with no rule groups fails before timing starts and returns the still-empty
        // result.
        if (form.getCrawlRulesList() == null || form.getCrawlRulesList().isEmpty()) {
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.rules.error"));
            crawlerBusiness.getLogService().logCrawl("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, Messages.format("crawlDataApi.crawl.rules.error"));
            return crawlerResultBo;
        }

        // Start time in milliseconds; the finally block turns it into elapsed time, so the
        // duration is set even when the crawl throws.
        Long times = System.currentTimeMillis();
        try {

            // The handler fills crawlerResultBo directly; on success this method only adds a
            // success log entry.
            crawlerBusiness.getCrawlHandler().crawlData(form, crawlUrl, crawlData, crawlerResultBo);

            crawlerBusiness.getLogService().logCrawl("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.SUCCESS, "finished.");
        } catch (Exception e) {
            ErrorHelper.logChecked(e);
            // On failure the result text becomes the formatted crawl.url.exception message for the
            // URL, a CRLF, then e.toString(), while the failure log keeps only e.toString().
            String msg = e.toString();
            String log = Messages.format("crawl.url.exception", crawlUrl);
            log = log + "\r\n" + msg;
            crawlerResultBo.setResult(log);
            crawlerBusiness.getLogService().logCrawl("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, msg);
        } finally {
            times = System.currentTimeMillis() - times;
        }
        crawlerResultBo.setCrawlTimes(times);
        return crawlerResultBo;
    }


    @Override
    public CrawlResult fetchUrl(String crawlUrl, HttpRequest httpRequestBo)
            throws IOException {
        LoggerFacade.debug("ping url.");

        // An empty URL returns null here, not an empty result.
        if (crawlUrl == null || "".equals(crawlUrl)) {
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.url.error"));
            return null;
        }

        Long times = System.currentTimeMillis();
        String userAgent = null;
        // Default timeout is 6000 ms for both connect and read; a request timeout is given in
        // seconds, so a value of 10 becomes 10000 ms.
        Integer timeout = 6000;
        String method = "GET";
        Map<String, String> headers = null;
        List<HttpCookieBo> cookieList = null;
        if (httpRequestBo != null) {
            userAgent = httpRequestBo.getUserAgent();
            timeout = httpRequestBo.getTimeout() != null ? httpRequestBo.getTimeout() * 1000 : timeout;
            method = httpRequestBo.getMethod() != null ? httpRequestBo.getMethod() : method;
            headers = httpRequestBo.getHeaders();
            cookieList = httpRequestBo.getCookieList();
        }

        // Stays 0 when the request fails before a response code is read, so the returned response
        // code is 0 on error.
        int responseCode = 0;
        HttpURLConnection urlConnection = null;
        CrawlResult crawlerResultBo = new CrawlResult();
        try {
            URL url = new URL(crawlUrl);
            urlConnection = (HttpURLConnection) url.openConnection(crawlerBusiness.getProxy());

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);
            urlConnection.setRequestMethod(method);

            // Asks the server to close the connection after the response, alongside the disconnect
            // in the finally block.
            urlConnection.setRequestProperty("Connection", "close");

            // 设置 http headers
            if (headers != null && !headers.isEmpty()) {
                // Headers are applied before the user agent, so a User-Agent entry in the map is
                // replaced when a non-empty userAgent is given.
                for (String key : headers.keySet()) {
                    urlConnection.setRequestProperty(key, headers.get(key));
                }
            }
            // 设置 cookies
            List<HttpCookie> cookies = (CookieConverter.toHttpCookieList(cookieList));
            CookieUtil.applyCookies(urlConnection, cookies);

            // 设置 userAgent
            if (userAgent != null && !"".equals(userAgent)) {
                urlConnection.setRequestProperty("User-Agent", userAgent);
            }
            // Reading the response code sends the request; on success the result text is that code
            // as a string, for example "200".
            responseCode = urlConnection.getResponseCode();

            crawlerResultBo.setResult(String.valueOf(responseCode));
        } catch (Exception e) {
            // On any exception the result text ends up as the exception's message and the response
            // code stays 0.
            ErrorHelper.logChecked(e);
            crawlerResultBo.setResult("");
            crawlerResultBo.setResult(e.getMessage());
        } finally {
            // The connection is null only when URL parsing or opening failed, hence the check
            // before disconnecting.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            times = System.currentTimeMillis() - times;
        }
        crawlerResultBo.setResponseCode(responseCode);
        crawlerResultBo.setCrawlTimes(times);

        return crawlerResultBo;
    }

    /**
     * 抓取指定URL并按表单的第一组规则解析数据
     *
     * @param jsonCrawlDataForm Json格式的字符串
     */
    @Override
    public CrawlResult postForm(String jsonCrawlDataForm, String crawlUrl)
            throws IOException {
        // Unlike postMultipart, invalid input here returns null instead of an empty result.
        if (crawlUrl == null || "".equals(crawlUrl)) {
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.url.error"));
            return null;
        }
        if (jsonCrawlDataForm == null || "".equals(jsonCrawlDataForm)) {
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.form.error"));
            return null;
        }

        // convert json to data form bean.
        JsonModel<CrawlTask2> jsonUtil = new JsonModel<CrawlTask2>() {
        };
        CrawlTask2 form = jsonUtil.fromJson(jsonCrawlDataForm);

        Long times = System.currentTimeMillis();

        CrawlResult crawlerResultBo = new CrawlResult();
        crawlerResultBo.setCount(1);
        HttpResult urlFetchResponse = null;
        // Second timer reused per phase: the fetch time goes into readHtmlTimes and the parse time
        // into readDataTimes, while times covers the whole call.
        long time = System.currentTimeMillis();
        try {
            urlFetchResponse = crawlerBusiness.getUrlFetcher().fetch(form, crawlUrl, false, null, null);
        } catch (FileNotFoundException e) {
            String log = Messages.format("crawl.url.exception", crawlUrl);
            ErrorHelper.logWithCause(log, e);
            return null;
        } catch (IOException e) {
            crawlerBusiness.getStatisticService().recordStat(1, StatisticType.SPIDER_URL_FAILURE_COUNT.name());
            String log = Messages.format("crawl.url.exception", crawlUrl);
            ErrorHelper.throwWithCause(log, e);
        }
        time = System.currentTimeMillis() - time;
        crawlerResultBo.setReadHtmlTimes(time);

        try {

            List<List<CrawlRule>> result = new ArrayList<List<CrawlRule>>();
            time = System.currentTimeMillis();
            // Only the first rule group is applied; matched rules are collected into result, whose
            // first entry is read below.
            PageCrawler.fetchNextLink(form.getCrawlRulesList().get(0), result, form, urlFetchResponse, crawlUrl);
            time = System.currentTimeMillis() - time;
            crawlerResultBo.setReadDataTimes(time);
            String data = "";
            if (result != null && !result.isEmpty()) {
                List<CrawlRule> resultList = result.get(0);
                for (CrawlRule searchDataBean : resultList) {
                    // Keeps rules whose label type is "2", that are not one of the three SYS_VAR
                    // next-link settings and are not temporary.
                    if ("2".equals(searchDataBean.getLabelType()) && !"SYS_VAR_NEXTLINKEXPRESS".equals(searchDataBean.getName())
                            && !"SYS_VAR_NEXTPAGEMAXTIMES".equals(searchDataBean.getName())
                            && !"SYS_VAR_NEXTLINKMATCHRULES".equals(searchDataBean.getName()) && !searchDataBean.isTemp()) {
                        // A separator line plus a blank line opens the text before the first kept
                        // rule; with kept rules title=Foo and price=9 the text is separator,
                        // blank, "Data:[title>Foo]", "Data:[price>9]", separator, each ended by
                        // CRLF.
                        if ("".equals(data)) {
                            data = data + "----------------------------------------------------------------------\r\n\r\n";
                        }
                        data = data + "Data:[" + searchDataBean.getName() + ">" + searchDataBean.getValue() + "]\r\n";
                    }
                }
                // Added whenever result is non-empty, so a group with no kept rules yields just
                // this one separator line.
                data = data + "----------------------------------------------------------------------\r\n";
            }
            crawlerResultBo.setResult(data);
            // The next-page URL is read from the form after fetchNextLink has run with that form.
            crawlerResultBo.setNextPageUrl(form.getNextLink());
            crawlerResultBo.setContentEncoding(urlFetchResponse.getContentEncoding());
            crawlerResultBo.setRealUrl(urlFetchResponse.getRealUrl());
        } catch (Exception e) {
            ErrorHelper.logChecked(e);
            crawlerResultBo.setResult(e.getMessage());
        } finally {
            times = System.currentTimeMillis() - times;
        }
        crawlerResultBo.setCrawlTimes(times);

        return crawlerResultBo;
    }

    /**
     * Uses the same URL fetcher call as postForm but returns the raw page content without applying
     * any rules.
     */
    @Override
    public CrawlResult getPage(String jsonCrawlDataForm, String crawlUrl)
            throws IOException {
        if (crawlUrl == null || "".equals(crawlUrl)) {
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.url.error"));
            return null;
        }
        if (jsonCrawlDataForm == null || "".equals(jsonCrawlDataForm)) {
            LoggerFacade.error(Messages.format("crawlDataApi.crawl.form.error"));
            return null;
        }

        // convert json to data form bean.
        JsonModel<CrawlTask2> jsonUtil = new JsonModel<CrawlTask2>() {
        };
        CrawlTask2 form = jsonUtil.fromJson(jsonCrawlDataForm);

        Long times = System.currentTimeMillis();

        CrawlResult crawlerResultBo = new CrawlResult();
        try {
            HttpResult urlFetchResponse = crawlerBusiness.getUrlFetcher().fetch(form, crawlUrl, false, null, null);
            crawlerResultBo.setResult(urlFetchResponse.getContent());
            crawlerResultBo.setContentEncoding(urlFetchResponse.getContentEncoding());
            crawlerResultBo.setRealUrl(urlFetchResponse.getRealUrl());
        } catch (IOException e) {
            String log = Messages.format("crawl.url.exception", crawlUrl);
            ErrorHelper.logWithCause(log, e);
            crawlerResultBo.setResult(e.getMessage());
        } finally {
            times = System.currentTimeMillis() - times;
        }
        crawlerResultBo.setCrawlTimes(times);

        return crawlerResultBo;
    }

}
