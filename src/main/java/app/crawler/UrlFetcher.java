package app.crawler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one page for a crawl task: from the response cache when a cache key is given and held,
 * through the site's URL-fetch plugin when it has one, else through the default HTTP client with
 * the site's request settings.
 */
public final class UrlFetcher {

	private CrawlerBusiness2 business;

	public UrlFetcher(CrawlerBusiness2 business) {
		this.business = business;
	}

	/**
	 * @param retry
	 *            true sends through findAll (CharsetDetector.sendRetry), false through findLast
	 *            (CharsetDetector.send)
	 * @param cacheKey
	 *            key of a response cached by an earlier pass over the same page, or null
	 */
	public HttpResult fetch(CrawlTask2 form, String url, boolean retry, String cacheKey, String logSeq) throws IOException {
		if (cacheKey != null && !"".equals(cacheKey)) {
			HttpResult cached = business.getCacheManager().getHtmlCache().get(cacheKey);
			if (cached != null) {
				return cached;
			}
		}
		HttpRequest request = form.getSiteHttpRequestBo() == null ? new HttpRequest() : form.getSiteHttpRequestBo();
		if (form.getUrlfetchPluginBo() != null) {
			HttpResult result = new HttpResult();
			business.getUrlFetchPluginManager().fetch(result, form.getUrlfetchPluginBo(), url, request.getMethod(),
					request.getHeaders(), request.getUserAgent(), request.getEncoding(), request.getCookieList());
			return result;
		}
		Map<String, String> properties = new HashMap<String, String>();
		if (request.getUserAgent() != null && !"".equals(request.getUserAgent())) {
			properties.put("User-Agent", request.getUserAgent());
		}
		if (request.getHeaders() != null) {
			properties.putAll(request.getHeaders());
		}
		HttpRequestConfig config = new HttpRequestConfig(CrawlConfig.getInstance());
		config.setUrl(url);
		config.setMethod("POST".equalsIgnoreCase(request.getMethod()) ? CharsetDetector.HttpMethod.POST.name()
				: CharsetDetector.HttpMethod.GET.name());
		config.setContentEncoding(request.getEncoding());
		config.setParams(request.getParams());
		config.setProperties(properties);
		config.setCookies(CookieConverter.toHttpCookieList(request.getCookieList()));
		config.setRedirects(business.getMaxRedirects());
		config.setReadTimeout(request.getTimeout() != null && request.getTimeout() > 0 ? request.getTimeout() : business.getReadTimeout());
		config.setProxy(business.getProxy());
		QueueLookup client = business.getHttpClient();
		return retry ? client.findAll(config) : client.findLast(config);
	}
}
