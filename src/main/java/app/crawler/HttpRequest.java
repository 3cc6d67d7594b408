/*
 * Holds the settings of one outgoing request as plain fields behind getters and setters: identity,
 * method, user agent, encoding, parameters, timeout, URL, headers and cookies. The constructor
 * sets every field except params, which stays null until setParams. copy, which clone also calls,
 * returns a new object with its own header map and cookie list, so adding or removing entries in
 * one leaves the other unchanged.
 */
package app.crawler;

import com.evsaro.plugin.bo.HttpCookieBo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest implements Serializable, Cloneable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 2643817550139007755L;

	private Long requestId;
	
	private String requestName;

	private String method;

	private String userAgent;

	private String encoding;
	
	private String params;

	private Integer timeout;

	private String uuid;

	private String realURL;

	private Map<String, String> headers;

	private List<HttpCookieBo> cookieList;

	public HttpRequest() {
	}

	/**
	 * The map and list are stored by reference, so later changes the caller makes to them show up
	 * in this request.
	 */
	public HttpRequest(Long id, String name, String userAgent, String method, String encoding,
			Integer timeout, Map<String, String> headers, String uuid, String realURL,
			List<HttpCookieBo> cookieList) {
		
		this.requestId = id;
		this.requestName = name;
		this.cookieList = cookieList;
		this.userAgent = userAgent;
		this.method = method;
		this.encoding = encoding;
		this.timeout = timeout;
		this.headers = headers;
		this.uuid = uuid;
		this.realURL = realURL;
	}

	/**
	 * super.clone first copies every field by reference; the steps below then replace only the two
	 * collections.
	 */
	public HttpRequest copy() {
		HttpRequest httpRequestBo = null;
		try {
			httpRequestBo = (HttpRequest) super.clone();
		} catch (CloneNotSupportedException e) {
			// In practice this is not reached, because the class implements Cloneable and
			// Object.clone throws this only for classes that do not.
			throw new RuntimeException("Can't clone object'"
					+ getClass().getName() + "'");
		}
		// A null header map stays null in the copy rather than becoming an empty map.
		Map<String, String> newHeaders = null;
		if (this.headers != null) {
			newHeaders = new HashMap<>();
			newHeaders.putAll(headers);
		}

		List<HttpCookieBo> newCookieList = null;
		if (cookieList != null) {
			newCookieList = new ArrayList<>();
			// Each cookie is passed through its own clone method; a null element in the list would
			// make this call throw.
			for (HttpCookieBo httpCookieBo : this.cookieList) {
				HttpCookieBo newBo = httpCookieBo.clone();
				newCookieList.add(newBo);
			}
		}
		
		
		httpRequestBo.setHeaders(newHeaders);
		httpRequestBo.setCookieList(newCookieList);

		return httpRequestBo;

	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long id) {
		this.requestId = id;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String name) {
		this.requestName = name;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getRealUrl() {
		return realURL;
	}

	public void setRealUrl(String realURL) {
		this.realURL = realURL;
	}

	/**
	 * Returns the live map, so edits made through it change this request.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public List<HttpCookieBo> getCookieList() {
		return cookieList;
	}

	public void setCookieList(List<HttpCookieBo> cookieList) {
		this.cookieList = cookieList;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	/**
	 * Delegates to copy, so clone also yields separate collections instead of sharing them.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

}
