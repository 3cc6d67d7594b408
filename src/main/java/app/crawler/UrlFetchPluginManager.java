/*
 * Keeps one lazily created plugin pool per plugin id and runs page fetches through those pools.
 * fetch creates and initializes a pool under the manager lock on first use, borrows a plugin, runs
 * it with the request data, and always returns the plugin to the pool. It then copies the plugin's
 * result map into the HttpResult. The shutdown methods close pools and share the same lock as pool
 * creation.
 */
package app.crawler;

import com.evsaro.plugin.UrlFetchPlugin;
import com.evsaro.plugin.bo.HttpCookieBo;
import com.evsaro.plugin.bo.UrlFetchPluginBo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 管理 URL 抓取插件池，并通过插件抓取页面
 * 
 */
public final class UrlFetchPluginManager {

	private CrawlerBusiness2 business;

	/**
	 * Keyed by the plugin id. A concurrent map lets fetch read it without holding the manager
	 * lock.
	 */
	private final Map<Long, UrlFetchPluginPool<UrlFetchPlugin>> pluginPools = new ConcurrentHashMap<Long, UrlFetchPluginPool<UrlFetchPlugin>>();

	public UrlFetchPluginManager(CrawlerBusiness2 business) {
		this.business = business;
	}

	/**
	 * A failing pool shutdown is only logged, so the loop goes on to the remaining pools; entries
	 * stay in the map.
	 */
	public void shutdownAll() {
		for (Long siteId : this.pluginPools.keySet()) {
			UrlFetchPluginPool<UrlFetchPlugin> urlFetchPluginServicePool = this.pluginPools.get(siteId);
			try {
				urlFetchPluginServicePool.shutdown();
			} catch (Exception e) {
				ErrorHelper.logChecked(e);
			}
		}
	}

	/**
	 * An unknown id is a no-op. The entry is removed even when the pool's shutdown throws.
	 */
	public synchronized void shutdownPool(Long siteId) {
		UrlFetchPluginPool<UrlFetchPlugin> urlFetchPluginServicePool = this.pluginPools.get(siteId);
		if (urlFetchPluginServicePool == null) {
			return;
		}
		try {
			urlFetchPluginServicePool.shutdown();
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
		}
		this.pluginPools.remove(siteId);
	}

	public void fetch(HttpResult urlFetchResponse, PluginInfo3 pluginBo, String crawlUrl, String method, Map<String, String> headers, String userAgent,
			String encoding, List<HttpCookieBo> cookieList) throws IOException {
		String mainClass = pluginBo.getMainClass();
		Map<String, String> properties = pluginBo.getProperties();
		String pluginUrl = pluginBo.getPluginUrl();
		String[] pluginLibs = pluginBo.getPluginLibs();
		UrlFetchPluginPool<UrlFetchPlugin> urlFetchPluginServicePool = null;
		if (!pluginPools.containsKey(pluginBo.getId())) {
			// 开始初始化一个插件调用池
			synchronized (this) {
				// Second check under the lock stops two threads that both missed the first check
				// from creating two pools for one id.
				if (!pluginPools.containsKey(pluginBo.getId())) {
					urlFetchPluginServicePool = business.createUrlFetchPluginPool();
					// 设置插件的初始化参数，放入到池当中
					urlFetchPluginServicePool.init(pluginUrl, pluginLibs, mainClass);

					// The pool is initialized before it is published, so other threads never get
					// an uninitialized pool from the map.
					pluginPools.put(pluginBo.getId(), urlFetchPluginServicePool);
				}
			}
		}
		// Re-read from the map because the local is still null when another thread created the
		// pool.
		urlFetchPluginServicePool = pluginPools.get(pluginBo.getId());

		// 获取一个插件调用客户端
		UrlFetchPlugin urlFetchPlugin = urlFetchPluginServicePool.borrow();
		Map<String, Object> map = null;
		try {
			UrlFetchPluginBo urlFetchPluginBo = new UrlFetchPluginBo(properties, headers, crawlUrl, method, cookieList, userAgent, encoding);
			map = urlFetchPlugin.execute(urlFetchPluginBo);
		} catch (Exception e) {
			ErrorHelper.throwChecked(e);
		} finally {
			// 将插件客户端归还到池当中。
			urlFetchPluginServicePool.release(urlFetchPlugin);
		}
		// A null result leaves the response unchanged.
		if (map != null) {
			// 处理字符集
			if (map.containsKey("encoding")) {
				urlFetchResponse.setContentEncoding((String) map.get("encoding"));
			}
			List<HttpCookieBo> list = (List<HttpCookieBo>) map.get("cookies");
			if (list != null && !list.isEmpty()) {
				urlFetchResponse.setCookies(CookieConverter.toHttpCookieList(list));
			}
			urlFetchResponse.setContent((String) map.get("content"));
			urlFetchResponse.setRealUrl((String) map.get("realURL"));

			// With two URLs, the remark is the exception message, then each URL on its own line,
			// then the description line.
			List<String> exceptionURL = (List<String>) map.get("exceptionURL");
			if (exceptionURL != null && !exceptionURL.isEmpty()) {
				String remark = Messages.format("fetch.url.plugin.exception");
				for (String url : exceptionURL) {
					remark += "\r\n" + url;
				}
				remark += "\r\n" + Messages.format("fetch.url.plugin.exception.desc");
				urlFetchResponse.setRemark(remark);
			}
			
			// Detection runs only when the plugin returned no encoding.
			if (urlFetchResponse.getContentEncoding() == null) {
				// 当返回的html编码信息为空时，就开始匹配编码信息
				encoding = CharsetDetector.detect(business.getUrlFetcher(), crawlUrl, business.getReadTimeout() * 1000);
				urlFetchResponse.setContentEncoding(encoding);
			}
		}

	}
}
