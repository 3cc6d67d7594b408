/*
 * Holds the settings for one HTTP request: target, method, form and file parameters, header
 * properties, cookies, proxy, timeouts and redirect limit. It is a mutable bean whose setters keep
 * the given references without copying them. The cookie store is supplied at construction.
 */
package app.crawler;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

public class HttpRequestConfig {

	private String url;

	private String method;

	private String contentEncoding;

	/**
	 * Each parameter name maps to an array of values; params holds a separate single string form.
	 */
	private Map<String, String[]> parameters;

	private String params;

	private Map<String, String> properties;

	private List<HttpCookie> cookies;

	private Map<String, String[]> fileParameters;

	private Proxy proxy;

	/**
	 * Stored and returned as given by setConnectTimeout.
	 */
	private int connectTimeout = 15000;

	/**
	 * This default is on the scale setReadTimeout produces, so setReadTimeout(40) restores 40000.
	 */
	private int readTimeout = 40000;

	/**
	 * Redirect limit, 15 unless setRedirects changes it.
	 */
	private int redirects = 15;

	private CookieStore cookieStore;

	public HttpRequestConfig(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String urlString) {
		this.url = urlString;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public Map<String, String[]> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String[]> parameters) {
		this.parameters = parameters;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> propertys) {
		this.properties = propertys;
	}

	public List<HttpCookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookie> cookieList) {
		this.cookies = cookieList;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		// The argument is multiplied by 1000 before it is stored, unlike the connect timeout, so
		// getReadTimeout returns the scaled value. Arguments above 2147483 overflow int.
		this.readTimeout = readTimeout * 1000;
	}

	public int getRedirects() {
		return redirects;
	}

	public void setRedirects(int redirectsTimes) {
		this.redirects = redirectsTimes;
	}

	public Map<String, String[]> getFileParameters() {
		return fileParameters;
	}

	public void setFileParameters(Map<String, String[]> fileParameters) {
		this.fileParameters = fileParameters;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

}
