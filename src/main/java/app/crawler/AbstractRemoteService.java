package app.crawler;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.util.Map;

/**
 * Base of the clients of a remote node's Hessian API at baseUrl + apiPath, reached through the given proxy.
 */
public abstract class AbstractRemoteService<T> {

	private final Proxy proxy;
	private final String apiUrl;
	private final Class<T> apiClass;

	public AbstractRemoteService(Proxy proxy, String baseUrl, Class<T> apiClass, String apiPath) {
		this.proxy = proxy;
		this.apiUrl = UrlUtil.joinUrl(baseUrl, apiPath);
		this.apiClass = apiClass;
	}

	protected T remoteApi(Map<String, String> headers) throws MalformedURLException {
		HttpConnectionFactory factory = new HttpConnectionFactory();
		factory.setProxy(proxy);
		return HttpClientUtil.request(factory, apiClass, apiUrl, true, headers,
				HttpClientUtil.CONNECT_TIMEOUT_MS, HttpClientUtil.READ_TIMEOUT_MS);
	}
}
