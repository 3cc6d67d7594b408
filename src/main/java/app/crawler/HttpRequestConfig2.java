/*
 * Immutable HTTP request profile. All fields are set once in the constructor and read only through
 * getters.
 */
package app.crawler;

import java.io.Serializable;

/**
 * An HTTP request profile as the httpRequestService action passes it to the API.
 */
public class HttpRequestConfig2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String name;
	private String userAgent;
	private String method;
	private String encoding;
	private Integer timeout;
	/**
	 * All headers are kept together in one string.
	 */
	private String headers;

	public HttpRequestConfig2(Long id, String name, String userAgent, String method, String encoding, Integer timeout, String headers) {
		this.id = id;
		this.name = name;
		this.userAgent = userAgent;
		this.method = method;
		this.encoding = encoding;
		this.timeout = timeout;
		this.headers = headers;
	}

	public Long getId() { return id; }
	public String getName() { return name; }
	public String getUserAgent() { return userAgent; }
	public String getMethod() { return method; }
	public String getEncoding() { return encoding; }
	public Integer getTimeout() { return timeout; }
	public String getHeaders() { return headers; }
}
