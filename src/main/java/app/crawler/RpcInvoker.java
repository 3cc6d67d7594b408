/*
 * Merges a callback's parameters into the given map, then asks a UrlBuilder proxy at the callback
 * URL to build the result.
 */
package app.crawler;

import java.net.MalformedURLException;
import java.util.Map;

public final class RpcInvoker {

	public String invoke(CallbackContext callback, Map<String, String> map, String logSeq) throws MalformedURLException {
		if (callback.getParams() != null && !callback.getParams().isEmpty()) {
			if (map == null) {
				map = callback.getParams();
			} else {
				// Mutates the caller's map, and callback parameters replace any entries with the
				// same key.
				map.putAll(callback.getParams());
			}
		}
		UrlBuilder service = HttpClientUtil.getWithHeaders(UrlBuilder.class, callback.getCallbackUrl(), true, null);
		return service.buildUrl(map, logSeq);
	}
}
