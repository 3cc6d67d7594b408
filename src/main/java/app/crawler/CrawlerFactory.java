/*
 * Extends Hessian's proxy factory so that each connection it opens comes from an app
 * ConnectionFactory, by default an HttpConnectionFactory configured with this factory. The
 * ConnectionFactory is adapted into Hessian's HessianConnectionFactory, whose open wraps the
 * resulting HttpConnection in the inner Connection adapter. Hessian then sets headers, writes the
 * body and reads the response through that adapter. The headers map is held here and handed out by
 * getRequestHeaders.
 */
package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import com.caucho.hessian.client.AbstractHessianConnection;
import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianProxyFactory;

/**
 * Creates Hessian client proxies that send their calls over a ConnectionFactory (HttpConnectionFactory
 * unless another is set) with the request headers set here.
 */
public class CrawlerFactory extends HessianProxyFactory {

	/**
	 * Null until setHeaders is called; the map passed in is kept as the same object.
	 */
	private Map<String, String> headers;

	public CrawlerFactory() {
		HttpConnectionFactory factory = new HttpConnectionFactory();
		factory.configure(this);
		setConnectionFactory(factory);
	}

	public void setConnectionFactory(final ConnectionFactory factory) {
		// The argument is a HessianConnectionFactory, so this call picks the superclass overload
		// rather than calling itself.
		setConnectionFactory(new HessianConnectionFactory() {
			// Hessian's proxy factory is ignored here; the wrapped ConnectionFactory keeps
			// whatever configuration it already has.
			@Override
			public void setHessianProxyFactory(HessianProxyFactory proxyFactory) {
			}

			@Override
			public HessianConnection open(URL url) throws IOException {
				return new Connection(factory.openConnection(url));
			}
		});
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getRequestHeaders() {
		return headers;
	}

	/** Hessian's view of an HttpConnection. */
	private static final class Connection extends AbstractHessianConnection {
		private final HttpConnection conn;

		Connection(HttpConnection conn) {
			this.conn = conn;
		}

		@Override
		public void addHeader(String key, String value) {
			conn.setHeader(key, value);
		}

		@Override
		public OutputStream getOutputStream() throws IOException {
			return conn.getOutputStream();
		}

		@Override
		public void sendRequest() throws IOException {
			conn.finishOutput();
		}

		@Override
		public int getStatusCode() {
			return conn.getResponseCode();
		}

		@Override
		public String getStatusMessage() {
			return conn.getResponseMessage();
		}

		@Override
		public InputStream getInputStream() throws IOException {
			return conn.getInputStream();
		}

		@Override
		public void close() throws IOException {
			conn.connect();
		}

		@Override
		public void destroy() throws IOException {
			conn.disconnect();
		}
	}
}
