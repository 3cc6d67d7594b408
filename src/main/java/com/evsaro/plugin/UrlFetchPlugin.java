package com.evsaro.plugin;

import com.evsaro.plugin.bo.UrlFetchPluginBo;

import java.io.IOException;
import java.util.Map;

/**
 * Implemented by URL-fetch plugin jars. execute returns the keys content, encoding, cookies
 * (List of HttpCookieBo), realURL and exceptionURL (List of String).
 */
public interface UrlFetchPlugin {

	Map<String, Object> execute(UrlFetchPluginBo urlFetchPluginBo) throws IOException;

	void destory();
}
