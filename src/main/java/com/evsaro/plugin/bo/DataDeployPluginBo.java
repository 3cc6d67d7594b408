package com.evsaro.plugin.bo;

import java.util.Map;

/**
 * The record a data-deploy plugin delivers: target URL, request encoding, timeout (ms), request
 * headers and the record's fields as request parameters.
 */
public class DataDeployPluginBo {

	private Map<String, String> properties;
	private String url;
	private String encoding;
	private Integer timeout;
	private Map<String, String> headers;
	private Map<String, String[]> parameters;

	public DataDeployPluginBo(Map<String, String> properties, String url, String encoding, Integer timeout,
			Map<String, String> headers, Map<String, String[]> parameters) {
		this.properties = properties;
		this.url = url;
		this.encoding = encoding;
		this.timeout = timeout;
		this.headers = headers;
		this.parameters = parameters;
	}

	public Map<String, String> getProperties() { return properties; }
	public String getUrl() { return url; }
	public String getEncoding() { return encoding; }
	public Integer getTimeout() { return timeout; }
	public Map<String, String> getHeaders() { return headers; }
	public Map<String, String[]> getParameters() { return parameters; }
}
