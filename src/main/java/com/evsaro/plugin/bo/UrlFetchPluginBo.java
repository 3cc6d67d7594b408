/*
 * Request holder passed to a URL-fetch plugin. The constructor stores each argument once and only
 * getters follow, so the fields cannot be reassigned afterwards.
 */
package com.evsaro.plugin.bo;

import java.util.List;
import java.util.Map;

/**
 * The request a URL-fetch plugin is asked to fetch.
 */
public class UrlFetchPluginBo {

	/**
	 * The maps and the cookie list are kept as the given references, not copied, so later changes
	 * by the caller or the plugin are seen by both.
	 */
	private Map<String, String> properties;
	private Map<String, String> headers;
	private String crawlUrl;
	private String method;
	/**
	 * Order and duplicates are kept as the caller built the list.
	 */
	private List<HttpCookieBo> cookieList;
	private String userAgent;
	private String encoding;

	public UrlFetchPluginBo(Map<String, String> properties, Map<String, String> headers, String crawlUrl,
			String method, List<HttpCookieBo> cookieList, String userAgent, String encoding) {
		this.properties = properties;
		this.headers = headers;
		this.crawlUrl = crawlUrl;
		this.method = method;
		this.cookieList = cookieList;
		this.userAgent = userAgent;
		this.encoding = encoding;
	}

	public Map<String, String> getProperties() { return properties; }
	public Map<String, String> getHeaders() { return headers; }
	public String getCrawlUrl() { return crawlUrl; }
	public String getMethod() { return method; }
	public List<HttpCookieBo> getCookieList() { return cookieList; }
	public String getUserAgent() { return userAgent; }
	public String getEncoding() { return encoding; }
}
