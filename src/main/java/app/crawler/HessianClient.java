/*
 * Obtains an object of the requested type for a URL through HttpClientUtil, with a fixed 45-second
 * connect timeout and 240-second read timeout. create forwards to createWithHeaders with no
 * headers.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;

public class HessianClient {
	private static final long CONNECT_TIMEOUT_MS = 45000L;
	private static final long READ_TIMEOUT_MS = 240000L;

	private CrawlerBusiness2 business;

	public HessianClient(CrawlerBusiness2 business) {
		this.business = business;
	}

	public <T> T create(Class<T> clazz, String url) {
		return createWithHeaders(clazz, url, null);
	}

	public <T> T createWithHeaders(Class<T> clazz, String url, Map<String, String> headers) {
		try {
			LoggerFacade.debug("APP:" + url);
			// A null argument becomes an empty map, so HttpClientUtil always receives a map.
			if (headers == null) {
				headers = new HashMap<String, String>();
			}
			return HttpClientUtil.getWithTimeouts(clazz, url, true, headers, CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
		} catch (Exception e) {
			// Any exception, checked or unchecked, is wrapped together with the URL.
			throw new ServiceException2("APP:" + url, e);
		}
	}

	protected CrawlerBusiness2 getBusiness() {
		return business;
	}
}
