/*
 * Creates HTTP connections using the timeouts and request headers of the crawler factory given to
 * configure, which must run before openConnection. A proxy is used when one is set, otherwise the
 * connection goes direct, and each connection is wrapped in HttpConnection2.
 */
package app.crawler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HttpConnectionFactory implements ConnectionFactory {

	private static final Logger LOG = Logger.getLogger(HttpConnectionFactory.class.getName());

	private CrawlerFactory settings;

	private Proxy proxy;

	@Override
	public void configure(CrawlerFactory factory) {
		this.settings = factory;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	@Override
	public HttpConnection openConnection(URL url) throws IOException {
		if (LOG.isLoggable(Level.FINER)) {
			LOG.finer(this + " open(" + url + ")");
		}
		long connectTimeout = settings.getConnectTimeout();
		long readTimeout = settings.getReadTimeout();
		Map<String, String> headers = settings.getRequestHeaders();
		// Proxy.NO_PROXY forces a direct connection and bypasses any system proxy selector.
		HttpURLConnection uc = (HttpURLConnection) url.openConnection(proxy != null ? proxy : Proxy.NO_PROXY);
		uc.setDoOutput(true);
		uc.setDoInput(true);
		uc.setDefaultUseCaches(false);
		uc.setUseCaches(false);
		// A zero connect timeout is passed on and means wait indefinitely, while a negative one
		// leaves the JDK default; the read timeout is set only when positive.
		if (connectTimeout >= 0) {
			uc.setConnectTimeout((int) connectTimeout);
		}
		if (readTimeout > 0) {
			uc.setReadTimeout((int) readTimeout);
		}
		if (headers != null && !headers.isEmpty()) {
			for (String key : headers.keySet()) {
				uc.setRequestProperty(key, headers.get(key));
			}
		}
		return new HttpConnection2(url, uc);
	}
}
