/*
 * Crawls pages described by stored crawl rules and collects the session cookies those crawls need.
 * Cookie loading either requests plain URLs or walks a site's data-rule versions in order,
 * carrying cookies and extracted values from one page into the next request, with an optional
 * per-site cookie cache. Data crawling resolves a task form, fetches the page, extracts rows with
 * the form's rule sets and reports them through CrawlDataReturn.returnCrawlData. When a page has
 * more rows than one report holds, it re-enqueues a message to continue. Reverse and merge forms
 * follow next links over several pages before reporting. All shared services come from the one
 * crawlerBusiness collaborator, and the per-call collections are passed between the helpers.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CrawlDataFetcher implements CrawlDataService {

	/**
	 * Single source of every collaborator used here: caches, rule and request services, fetchers,
	 * statistics, logging, queues and timeout checks. It is set only by the constructor.
	 */
	private CrawlerBusiness2 crawlerBusiness;

	public CrawlDataFetcher(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	@Override
	public final List<HttpCookieBo> loadSessionCookies(List<Map<String, String>> list) {
		Set<HttpCookie> cookies = new HashSet<HttpCookie>();
		List<HttpCookieBo> cacheList = null;
		if(list != null && !list.isEmpty()) {
			for(Map<String, String> map : list) {
				String httpRequestIdStr = map.get("httpRequestId");
				String url = map.get("url");
				String params = map.get("params");
				Long httpRequestId = null;
				// An empty id string counts as absent, so fetchCookiesFromUrl uses a default
				// request with no stored settings.
				if(httpRequestIdStr != null && !"".equals(httpRequestIdStr)) {
					httpRequestId = Long.valueOf(httpRequestIdStr);
				}
				try {
					fetchCookiesFromUrl(url, params, httpRequestId, cookies);
				} catch (IOException e) {
					// An IOException on any URL ends the whole load, and cookies already gathered
					// from earlier URLs are not returned.
					ErrorHelper.throwWithCause("Open Session IOException.", e);
					return null;
				}
			}
		}
		if(!cookies.isEmpty()) {
			List<HttpCookie> cookieList = new ArrayList<HttpCookie>();
			cookieList.addAll(cookies);
			cacheList = CookieConverter.toCookieBoListFromList(cookieList);
		}
		return cacheList;
	}

	@Override
	public final List<HttpCookieBo> getSiteCookies(Long siteId, Integer sessionMode) {
		List<HttpCookieBo> cacheList = null;
		if(siteId != null && sessionMode != null) {
			boolean isNewSession = false;
			boolean isCache = true;
			// mode 1: always open a fresh session and do not cache its cookies
			if(sessionMode.intValue() == 1) {
				isNewSession = true;
				isCache = false;
			} else {
				if(crawlerBusiness.getCacheManager().getCookieCache().hasCookies(siteId)) {
					cacheList = crawlerBusiness.getCacheManager().getCookieCache().getCookies(siteId);
				} else {
					isNewSession = true;
				}
			}
			if(isNewSession) {
				cacheList = fetchCookiesForSite(siteId, isCache);
			}
		}
		return cacheList;
	}

	/**
	 * Visits every data-rule version of the site in list order, sharing one cookie set and one
	 * variable map. Cookies and values taken from earlier pages are therefore sent with later
	 * requests. The LinkedHashSet keeps cookies in first-seen order for the converted list.
	 * Nothing is cached when no cookie was received, so the next call opens a session again.
	 */
	private final List<HttpCookieBo> fetchCookiesForSite(Long siteId, boolean isCache) {
		List<Crawler_DataRulesVerTable> list = crawlerBusiness.getCrawlRulesVerService().getDataRulesVerList(siteId);
		Set<HttpCookie> cookies = new LinkedHashSet<HttpCookie>();
		List<HttpCookieBo> cacheList = null;
		if(list != null && !list.isEmpty()) {
			// Gathers name-to-value pairs extracted from each visited page; later versions
			// substitute them into their URL and params, so the order of versions matters.
			Map<String, String> vMap = new HashMap<String, String>();
			CrawlRulesService crawlRulesService = crawlerBusiness.getCrawlRulesService();
			for(Crawler_DataRulesVerTable dataRulesVerTable : list) {
				// Rules are looked up by the version's own site id and version id, not by the
				// siteId argument.
				List<CrawlRule> rulesList = crawlRulesService.getCrawlRules(dataRulesVerTable.getSiteId(), dataRulesVerTable.getId());
				fetchRulePageCookies(dataRulesVerTable.getUrl(), dataRulesVerTable.getParams(),
						dataRulesVerTable.getHttpRequestId(), dataRulesVerTable.getUrlfetchPluginId(),
						cookies, rulesList, vMap);
			}
		}
		if(!cookies.isEmpty()) {
			List<HttpCookie> cookieList = new ArrayList<HttpCookie>();
			cookieList.addAll(cookies);
			cacheList = CookieConverter.toCookieBoListFromList(cookieList);
			if(isCache) {
				crawlerBusiness.getCacheManager().getCookieCache().saveCookies(siteId, cacheList);
			}
		}
		return cacheList;
	}

	/**
	 * Substitutes vMap into the URL and params, builds the request, and fetches it with the
	 * cookies gathered so far. It adds the response cookies to the shared set, then runs the rules
	 * on the page to extend vMap. A fetch failure is counted and logged but not rethrown, so the
	 * walk goes on with the next version and this page adds nothing to vMap.
	 */
	private final void fetchRulePageCookies(String crawlUrl, String params, Long httpRequestId,
			Long urlFetchPluginId, Set<HttpCookie> cookies, List<CrawlRule> rulesList,
			Map<String, String> vMap) {
		crawlUrl = VariableSubstitutor.substitute(vMap, crawlUrl);
		params = VariableSubstitutor.substitute(vMap, params);
		HttpRequest httpRequestBo = httpRequestId == null ? null : crawlerBusiness.getHttpRequestService().getHttpRequest(httpRequestId);
		PluginInfo3 pluginBo = urlFetchPluginId == null ? null : crawlerBusiness.getPluginService().getPluginInfo(urlFetchPluginId);
		CrawlTask2 form = new CrawlTask2();
		form.setSiteHttpRequestBo(httpRequestBo);
		form.setUrlfetchPluginBo(pluginBo);
		// Without a stored request config, the page is fetched as a GET with a fixed desktop
		// browser user-agent string.
		if(httpRequestBo == null) {
			httpRequestBo = new HttpRequest();
			httpRequestBo.setMethod("GET");
			httpRequestBo.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 "
					+ "(KHTML, like Gecko) Chrome/48.0.2564.116 Safari/537.36");
			form.setSiteHttpRequestBo(httpRequestBo);
		}
		// The substituted params are always set, replacing any params the request already carried.
		httpRequestBo.setParams(params);
		// Gathered session cookies come first, and the request's own cookies are appended only
		// when not already contained. For example, gathered {A, B} and request cookies {B, C} give
		// [A, B, C].
		if(cookies != null && !cookies.isEmpty()) {
			List<HttpCookieBo> cookieList =CookieConverter.toCookieBoListFromSet(cookies);
			if(httpRequestBo.getCookieList() != null) {
				for(HttpCookieBo httpCookieBo : httpRequestBo.getCookieList()) {
					if(!cookieList.contains(httpCookieBo)) {
						cookieList.add(httpCookieBo);
					}
				}
			}
			httpRequestBo.setCookieList(cookieList);
		}
		HttpResult urlFetchResponse = null;
		try {
			urlFetchResponse = crawlerBusiness.getUrlFetcher().fetch(
					form, crawlUrl, true, null, null);
			// Rule extraction and any failure log use the URL reported by the fetch result, not
			// the substituted request URL.
			crawlUrl = urlFetchResponse.getRealUrl();
		} catch(Exception e) {
			crawlerBusiness.getStatisticService().recordStat(1, StatisticType.SPIDER_URL_FAILURE_COUNT.name());
			crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, e.getMessage());
			String log = Messages.format("crawl.url.exception", crawlUrl);
			LoggerFacade.error(log + "\r\n" + e.toString());
			return;
		}
		List<HttpCookie> cookieList = urlFetchResponse.getCookies();
		if(cookieList != null && !cookieList.isEmpty()) {
			for(HttpCookie httpCookie : cookieList) {
				if(!cookies.contains(httpCookie)) {
					cookies.add(httpCookie);
				}
			}
		}
		List<List<CrawlRule>> resultList = new ArrayList<List<CrawlRule>>();
		if(rulesList != null && !rulesList.isEmpty()) {
			// Every extracted rule is written into vMap under its name, so when several rows share
			// a name the last one wins. For example, rows [{token=a}] then [{token=b}] leave
			// token=b.
			PageCrawler.crawlPage(rulesList, resultList, form, urlFetchResponse, 0, crawlUrl, 0, true);
			if(resultList != null && !resultList.isEmpty()) {
				if(resultList != null && !resultList.isEmpty()) {
					for(List<CrawlRule> beanList : resultList) {
						for(CrawlRule searchDataBean : beanList) {
							vMap.put(searchDataBean.getName(), searchDataBean.getValue());
						}
					}
				}
			}
		}
	}

	/**
	 * Handles simpler sessions with no rules and no substitution. It builds an HttpRequestConfig
	 * from the stored encoding, user agent and headers, plus the redirect, timeout and proxy
	 * settings from crawlerBusiness. Any IOException goes to the caller.
	 */
	private final void fetchCookiesFromUrl(String url, String params, Long httpRequestId,
			Set<HttpCookie> cookies) throws IOException {
		HttpRequest httpRequestBo = httpRequestId == null ? null : crawlerBusiness.getHttpRequestService().getHttpRequest(httpRequestId);
		if(httpRequestBo == null) {
			httpRequestBo = new HttpRequest();
		}
		String encoding =  httpRequestBo.getEncoding();
		String userAgent = httpRequestBo.getUserAgent();
		Map<String, String> propertys = new HashMap<String, String>();
		if(userAgent != null && !"".equals(userAgent)) {
			propertys.put("User-Agent", userAgent);
		}
		// Headers are added after the user agent, so a stored "User-Agent" header replaces the one
		// set just above.
		if(httpRequestBo.getHeaders() != null) {
			propertys.putAll(httpRequestBo.getHeaders());
		}
		HttpRequestConfig requestBo = new HttpRequestConfig(CrawlConfig.getInstance());
		requestBo.setContentEncoding(encoding);
		requestBo.setUrl(url);
		requestBo.setProperties(propertys);
		requestBo.setRedirects(crawlerBusiness.getMaxRedirects());
		requestBo.setReadTimeout(crawlerBusiness.getReadTimeout());
		requestBo.setProxy(crawlerBusiness.getProxy());
		requestBo.setParams(params);
		HttpResult httpResponse = null;
		QueueLookup urlFetchService = crawlerBusiness.getHttpClient();
		// A null or absent method fails equalsIgnoreCase, so a default HttpRequest is sent through
		// findFirst; only "POST" in any case uses findNext.
		if("POST".equalsIgnoreCase(httpRequestBo.getMethod())) {
			httpResponse = urlFetchService.findNext(requestBo);
		} else {
			httpResponse = urlFetchService.findFirst(requestBo);
		}
		List<HttpCookie> cookieList = httpResponse.getCookies();
		if(cookieList != null && !cookieList.isEmpty()) {
			for(HttpCookie httpCookie : cookieList) {
				if(!cookies.contains(httpCookie)) {
					cookies.add(httpCookie);
				}
			}
		}
	}

	@Override
	public final void crawlData(CrawlRequest spiderFetchBo) {
		if(spiderFetchBo.getReadInfoDigest() == null && spiderFetchBo.getStartPosition() == null &&
				(spiderFetchBo.getCrawlUrl() == null || "".equals(spiderFetchBo.getCrawlUrl()))) {
			String logs = Messages.format("common.param.error2");
			crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", spiderFetchBo.getCrawlUrl(), CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, logs);
			LoggerFacade.info(logs);
			return;
		}
		LoggerFacade.debug(Messages.format("crawlData.url", spiderFetchBo.getCrawlUrl()));
		CrawlInfoService crawlInfoService = crawlerBusiness.getCrawlInfoService();
		CrawlTask2 crawlDataForm = crawlInfoService.getCrawlInfo(
				spiderFetchBo.getReadInfoDigest(), spiderFetchBo.getReadInfoUrl());
		if(crawlDataForm == null || crawlDataForm.getCrawlRulesList() == null || crawlDataForm.getCrawlRulesList().isEmpty()) {
			String logs = crawlerBusiness.getLogService().getLogMessage("crawlDataApi.crawl.rules.error");
			crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", spiderFetchBo.getCrawlUrl(), CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, logs);
			return;
		}
		// For next-link requests, the form named by the next-link digest replaces the first form.
		// It keeps the first form's callback URL and parameters, so results still go to the
		// original receiver.
		if(spiderFetchBo.isNextLink() && crawlDataForm.getNextLinkReadInfoDigest() != null ) {
			CrawlTask2 nextLinkCrawlDataForm = crawlInfoService.getCrawlInfo(crawlDataForm.getNextLinkReadInfoDigest(),
					spiderFetchBo.getReadInfoUrl());
			if(nextLinkCrawlDataForm == null || nextLinkCrawlDataForm.getCrawlRulesList() == null || nextLinkCrawlDataForm.getCrawlRulesList().isEmpty()) {
				String logs = crawlerBusiness.getLogService().getLogMessage("crawlDataApi.crawl.rules.error");
				crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", spiderFetchBo.getCrawlUrl(), CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, logs);
				return;
			}
			nextLinkCrawlDataForm.setCallbackUrl(crawlDataForm.getCallbackUrl());
			nextLinkCrawlDataForm.setCallbackParams(crawlDataForm.getCallbackParams());
			crawlDataForm = nextLinkCrawlDataForm;
		}
		// Any non-null list, even an empty one, replaces the form's cookies.
		if(spiderFetchBo.getCookieList() != null) {
			if(crawlDataForm.getSiteHttpRequestBo() == null) {
				crawlDataForm.setSiteHttpRequestBo(new HttpRequest());
			}
			crawlDataForm.getSiteHttpRequestBo().setCookieList(spiderFetchBo.getCookieList());
		}
		crawlDataForm.setPageTimes(spiderFetchBo.getPageTimes());
		CallbackContext callback = new CallbackContext();
		callback.setCallbackUrl(crawlDataForm.getCallbackUrl());
		callback.setParams(crawlDataForm.getCallbackParams());
		callback.putParam("isShareUrl", String.valueOf(spiderFetchBo.isShareUrl()));
		LoggerFacade.debug(Messages.format("crawlData.callback.url", callback.getCallbackUrl()));
		crawlAndReport(spiderFetchBo, callback, crawlDataForm);
	}

	/**
	 * Fetches the page and reports one of several outcomes: exception, no content, no data,
	 * success with an optional continuation, or the multi-page path. On a fetch failure with
	 * spiderDepth above 0, it reports EXCEPTION status and returns. At depth 0 or below, it wraps
	 * the error in CrawlerException2 and throws it to the caller.
	 */
	private final void crawlAndReport(CrawlRequest spiderFetchBo, CallbackContext callback, CrawlTask2 form) {
		List<List<CrawlRule>> list = spiderFetchBo.getCrawlRulesList();
		String readInfoDigest = spiderFetchBo.getReadInfoDigest();
		String readInfoUrl = spiderFetchBo.getReadInfoUrl();
		Long originalUrlId = spiderFetchBo.getOriginalUrlId();
		String originalUrl = spiderFetchBo.getOriginalUrl();
		String crawlUrl = spiderFetchBo.getCrawlUrl();
		Integer startPosition = spiderFetchBo.getStartPosition();
		String crawlCacheKey = spiderFetchBo.getCrawlCacheKey();
		String logSeq = spiderFetchBo.getLogSeq();
		boolean isNextLink = spiderFetchBo.isNextLink();
		Long crawlDataLogId = spiderFetchBo.getCrawlDataLogId();
		boolean isFirstReturn = spiderFetchBo.isFirstReturn();
		int startPage = spiderFetchBo.getStartPage();
		Integer exceptionTimes = spiderFetchBo.getExceptionTimes();
		int spiderDepth = spiderFetchBo.getSpiderDepth();
		String spiderKey = spiderFetchBo.getSpiderKey();
		// The fallback is the requested crawl URL, read before the fetch replaces crawlUrl with
		// the real URL.
		if(originalUrl == null) {
			originalUrl = spiderFetchBo.getCrawlUrl();
		}
		Long start = System.currentTimeMillis();
		HttpResult urlFetchResponse = null;
		try {
			urlFetchResponse = crawlerBusiness.getUrlFetcher().fetch(
					form, crawlUrl, true, crawlCacheKey, logSeq);
			crawlUrl = urlFetchResponse.getRealUrl();
		} catch(Exception e) {
			if(spiderDepth > 0) {
				crawlerBusiness.getStatisticService().recordStat(1, StatisticType.SPIDER_URL_FAILURE_COUNT.name());
				crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, e.getMessage());
				String log = Messages.format("crawl.url.exception", crawlUrl);
				LoggerFacade.error(log + "\r\n" + e.toString());
				callback.putParam("log", log);
				// The response passed here is null, and crawlUrl is still the requested URL,
				// because the fetch did not return.
				CrawlDataReturn.returnCrawlData(crawlerBusiness, form.getUrlCheckBo(), urlFetchResponse, callback, originalUrlId, originalUrl, crawlUrl, null,
						CrawlStatus.EXCEPTION.toString(), null, logSeq, null, form.isLoop(), crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
				return;
			} else {
				throw new CrawlerException2(e);
			}
		}
		if(urlFetchResponse.getContent() == null) {
			String logs = Messages.format("crawl.html.noContent");
			crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL, TaskStatus.FAILURE, logs);
			LoggerFacade.info(logs);
			callback.putParam("log", logs);
			callback.putParam("logEnd", "end");
			CrawlDataReturn.returnCrawlData(crawlerBusiness, form.getUrlCheckBo(), urlFetchResponse, callback, originalUrlId,
					originalUrl, crawlUrl, null, CrawlStatus.NO_CONTENT.toString(), null, logSeq,
							form.getPageTimes(), form.isLoop(), crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
			return;
		}
		if(list == null) {
			list = new ArrayList<List<CrawlRule>>();
		}
		// For plain forms, one extraction runs on this page, starting at startPosition and capped
		// by the callback data size. An endPosition above 0 means rows remain on the page.
		if(!form.isReverse() && !form.isMerge()) {
			int crawlDataSize = form.getCallbackDataSize();
			int endPosition = fetchRulePages(form, list, urlFetchResponse, startPosition, crawlUrl, crawlDataSize, true);
			if(list.isEmpty()) {
				callback.putParam("log", Messages.format("crawl.html.not.fetch.data"));
				callback.putParam("logEnd", "end");
				CrawlDataReturn.returnCrawlData(crawlerBusiness, form.getUrlCheckBo(), urlFetchResponse, callback, originalUrlId, originalUrl, crawlUrl, null,
						CrawlStatus.NO_DATA.toString(), form.getNextLink(), logSeq,
								form.getPageTimes(), form.isLoop(), crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
				return;
			}
			Integer status = CrawlStatus.SUCCESS;
			String log = Messages.format("crawl.html.finished");
			callback.putParam("log", log);
			String returnResult = CrawlDataReturn.returnCrawlData(crawlerBusiness, form.getUrlCheckBo(), urlFetchResponse, callback, originalUrlId, originalUrl, crawlUrl, list,
					status.toString(), form.getNextLink(), logSeq,
							form.getPageTimes(), form.isLoop(), crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
			// Continuation: startPosition moves to endPosition, for example 20, so the next
			// message starts at row 20. When no cache key was given, the page is stored in the
			// HTML cache under its real URL so the next message can reuse it. No message is
			// enqueued when the report returned "NotAllowRepeatData".
			if(form.isLoop() && endPosition > 0) {
				log = Messages.format("crawl.html.fetch.curPage.goon");
				startPosition = endPosition;
				if(crawlCacheKey == null || crawlCacheKey.isEmpty()) {
					crawlCacheKey = crawlUrl;
					crawlerBusiness.getCacheManager().getHtmlCache().put(crawlCacheKey, urlFetchResponse);
				}
				if(!"NotAllowRepeatData".equals(returnResult)) {
					crawlerBusiness.getSubscriberRegistry().getCrawlData().enqueueCrawlMessage(null, originalUrlId, originalUrl, crawlUrl,
							isNextLink, spiderFetchBo.isShareUrl(), logSeq, form.getPageTimes(), null, crawlDataLogId,
									startPosition, exceptionTimes, readInfoDigest, readInfoUrl, spiderDepth, crawlCacheKey, null, isFirstReturn, spiderKey);
				}
			} else {
				callback.putParam("logEnd", "end");
			}
			LoggerFacade.debug("Result:" + returnResult);
			Long time = System.currentTimeMillis() - start;
			LoggerFacade.debug(Messages.format("crawl.html.cost.time", time));
		} else {
			// Reverse or merge forms read up to 15 pages through next links before any report.
			crawlPagesUpTo(startPage, 15, start, urlFetchResponse, list, callback, form, readInfoDigest, readInfoUrl,
					originalUrlId, originalUrl, crawlUrl, logSeq, isNextLink, spiderFetchBo.isShareUrl(),
					crawlDataLogId, exceptionTimes, spiderDepth, spiderKey);
		}
	}

	/**
	 * Extracts the current page, then fetches form.getNextLink() while the form has one and i is
	 * below maxPage. Starting at 3 with a cap of 15 allows at most 12 more fetches. Rows from all
	 * pages build up in list. Filtering is turned off for reverse forms.
	 */
	private final void crawlPagesUpTo(int startPage, int maxPage, Long start, HttpResult urlFetchResponse,
			List<List<CrawlRule>> list, CallbackContext callback, CrawlTask2 form, String readInfoDigest,
			String readInfoUrl, Long originalUrlId, String originalUrl, String crawlUrl, String logSeq,
			boolean isNextLink, boolean isShareUrl, Long crawlDataLogId, int exceptionTimes,
			int spiderDepth, String spiderKey) {
		Integer status = CrawlStatus.SUCCESS;
		boolean isFilter = !form.isReverse();
		fetchRulePages(form, list, urlFetchResponse, 0, crawlUrl, 0, isFilter);
		for(int i=startPage; form.hasNextLink() && i < maxPage; i++) {
			// On timeout, the rows gathered so far and the pending next link are enqueued as a new
			// message starting at position 0, and nothing is reported here.
			if(crawlerBusiness.isTimeout()) {
				crawlerBusiness.getSubscriberRegistry().getCrawlData().enqueueCrawlMessage(
						null, originalUrlId, originalUrl, form.getNextLink(), isNextLink, isShareUrl, logSeq, form.getPageTimes(), null,
								crawlDataLogId, 0, exceptionTimes, readInfoDigest, readInfoUrl, spiderDepth, null, list, true, spiderKey);
				return;
			}
			try {
				urlFetchResponse = crawlerBusiness.getUrlFetcher().fetch(
						form, form.getNextLink(), true, null, logSeq);
			} catch (Exception e) {
				// A failed next-page fetch reports EXCEPTION with no rows, so rows from pages
				// already read are dropped.
				crawlerBusiness.getStatisticService().recordStat(1, StatisticType.SPIDER_URL_FAILURE_COUNT.name());
				String log = Messages.format("crawl.url.exception", form.getNextLink());
				LoggerFacade.error(log + "\r\n" + e.toString());
				callback.putParam("log", log);
				CrawlDataReturn.returnCrawlData(crawlerBusiness, form.getUrlCheckBo(), urlFetchResponse, callback, originalUrlId, originalUrl, crawlUrl, null,
						CrawlStatus.EXCEPTION.toString(), null, logSeq, null, form.isLoop(), crawlDataLogId,
								true, exceptionTimes, spiderDepth);
				return;
			}
			fetchRulePages(form, list, urlFetchResponse, 0, form.getNextLink(), 0, isFilter);
		}
		if(list.isEmpty()) {
			callback.putParam("log", Messages.format("crawl.html.not.fetch.data"));
			callback.putParam("logEnd", "end");
			CrawlDataReturn.returnCrawlData(crawlerBusiness, form.getUrlCheckBo(), urlFetchResponse, callback, originalUrlId, originalUrl, crawlUrl, null,
					CrawlStatus.NO_DATA.toString(), form.getNextLink(), logSeq, form.getPageTimes(), form.isLoop(), crawlDataLogId,
							true, exceptionTimes, spiderDepth);
			return;
		}
		if(form.isReverse()) {
			// Runs only when a URL-check config and a response exist. If buildCrawlTask reports an
			// error, NO_DATA is returned with no rows instead of the extracted ones.
			if(urlFetchResponse != null  && form.getUrlCheckBo() != null) {
				UrlCheckDao urlCheckService = crawlerBusiness.getUrlCheckDao();
				OperationStatus urlCheckResultBo = urlCheckService.buildCrawlTask(form.getUrlCheckBo(), list, originalUrlId, crawlUrl, 
						urlFetchResponse.getResponseCode(), list.size());
				if(urlCheckResultBo.getError() && !list.isEmpty()) {
					CrawlDataReturn.returnCrawlData(crawlerBusiness, form.getUrlCheckBo(), urlFetchResponse, callback,
							originalUrlId, originalUrl, crawlUrl, null, 
							CrawlStatus.NO_DATA.toString(), form.getNextLink(), logSeq, form.getPageTimes(), form.isLoop(),
							crawlDataLogId, true, exceptionTimes, spiderDepth);
					return;
				}
			}
			// Reverses the whole row order across pages, so the last row of the last page fetched
			// is reported first.
			Collections.reverse(list);
			pageResults(urlFetchResponse, list, callback, 
					form.getCallbackDataSize(), readInfoDigest, readInfoUrl, originalUrlId, originalUrl, crawlUrl, logSeq, 
							form.getPageTimes(), form.isLoop(), crawlDataLogId, true, exceptionTimes, spiderDepth);
		} else {
			// Merge forms send the status through a callback parameter and pass a null status
			// argument, with all rows merged into one report.
			callback.putParam("status", status.toString());
			callback.putParam("logEnd", "end");
			list = PageCrawler.mergeValues(list);
			String returnResult = CrawlDataReturn.returnCrawlData(crawlerBusiness, form.getUrlCheckBo(), urlFetchResponse, callback, originalUrlId, originalUrl, crawlUrl, list, 
					null, null, logSeq, form.getPageTimes(), form.isLoop(), crawlDataLogId, true, exceptionTimes, spiderDepth);
			LoggerFacade.debug(returnResult);
		}
		Long time = System.currentTimeMillis() - start;
		LoggerFacade.debug(Messages.format("crawl.html.cost.time", time));
	}

	/**
	 * With several rule sets, each is tried in order on the same page, and only the first that
	 * yields rows is kept. The end position returned comes from that set, or from the last set
	 * tried when none yields. A single rule set extracts straight into list. An empty rule list
	 * fails at get(0), and crawlData rejects such forms first.
	 */
	private final int fetchRulePages(CrawlTask2 form, List<List<CrawlRule>> list, HttpResult urlFetchResponse,
			Integer startPosition, String crawlUrl, int crawlDataSize, boolean isFilter) {
		List<List<CrawlRule>> rulesList = form.getCrawlRulesList();
		int endPosition = -1;
		if(rulesList.size() > 1) {
			// the first rule set that yields any result is used
			List<List<CrawlRule>> resultList = new ArrayList<List<CrawlRule>>();
			for(List<CrawlRule> ruleList : rulesList) {
				endPosition = PageCrawler.crawlPage(ruleList, resultList, form, urlFetchResponse, 
						startPosition, crawlUrl, crawlDataSize, isFilter);
				if(resultList != null && !resultList.isEmpty()) {
					list.addAll(resultList);
					break;
				}
			}
		} else {
			endPosition = PageCrawler.crawlPage(rulesList.get(0), list, form, urlFetchResponse,
					startPosition, crawlUrl, crawlDataSize, isFilter);
		}
		return endPosition;
	}

	/**
	 * Reports rows in chunks of listSize; a listSize of 0 sends all rows in one report. With 45
	 * rows and size 20, the chunks are [0,20), [20,40) and [40,45), and only the last gets logEnd.
	 * With exactly 40 rows, the third chunk is the empty [40,40), because 40 is not above the
	 * total.
	 */
	@Override
	public final void pageResults(HttpResult urlFetchResponse, List<List<CrawlRule>> list, CallbackContext callback,
			int listSize, String readInfoDigest, String readInfoUrl,
			Long originalUrlId, String originalUrl, String crawlUrl, String logSeq, Integer nextPageTimes,
					boolean isLoop, Long crawlDataLogId, boolean isFirstReturn, int exceptionTimes, int spiderDepth) {
		boolean hasNext = false;
		int fromIndex = 0, toIndex = 0;
		List<List<CrawlRule>> result = null;
		int totalSize = list.size();
		do {
			if(listSize == 0) {
				hasNext = false;
				result = list;
			} else {
				fromIndex = toIndex;
				toIndex = fromIndex + listSize;
				if(toIndex > totalSize) {
					toIndex = totalSize;
					hasNext = false;
				} else {
					hasNext = true;
				}
				result = (list.subList(fromIndex, toIndex));
			}
			String status = CrawlStatus.SUCCESS.toString();
			if(!hasNext) {
				callback.putParam("logEnd", "end");
			}
			String returnResult = CrawlDataReturn.returnCrawlData(crawlerBusiness, null, urlFetchResponse, callback, originalUrlId, originalUrl, crawlUrl, 
					result, status, null, logSeq, nextPageTimes, isLoop, crawlDataLogId, isFirstReturn, exceptionTimes, spiderDepth);
			// When more chunks are pending and a report is refused as a repeat, the remaining rows
			// are dropped.
			if("NotAllowRepeatData".equals(returnResult) && hasNext) {//url重复
				return;
			}
		} while(hasNext && !crawlerBusiness.isTimeout());
		// Hands the unsent rows to the crawl-return subscriber. For example, a timeout after the
		// first of 45 rows in chunks of 20 forwards rows 20 to 44.
		if(hasNext) {
			CrawlDataMessageHandler crawlDataReturnSubscriber = crawlerBusiness.getSubscriberRegistry().getCrawlDataReturn();
			crawlDataReturnSubscriber.sendCrawlReturn(list.subList(toIndex, totalSize), 
					originalUrl, crawlUrl, readInfoDigest, readInfoUrl, logSeq, 
					originalUrlId, crawlDataLogId, exceptionTimes, spiderDepth);
		}
	}
}
