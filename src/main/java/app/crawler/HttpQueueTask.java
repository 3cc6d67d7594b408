/*
 * Takes the method and parameters from the QueueTask when constructed. send turns the parameters
 * into a URL-encoded query string and opens one connection. It writes the payload unless the
 * method is GET, and reads the response code. Failures are logged, never thrown.
 */
package app.crawler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A queued HTTP request to this application: GET with the task's parameters, else POST of the payload.
 */
public class HttpQueueTask extends UrlRequestTask {
	private static final long serialVersionUID = 1L;
	private HttpMethod method;
	private Map<String, String> params;

	public HttpQueueTask(String appUrl, QueueTask task, byte[] payload) {
		super(appUrl, task, payload);
		this.method = task.getMethod();
		this.params = task.getParams();
	}

	@Override
	protected void send(String url, Map<String, String> headers, byte[] payload, String contentType) {
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// The first pair starts with "?" and later ones with "&"; {a=1, b=x y} gives
					// "?a=1&b=x+y", in the map's iteration order.
					query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
			// Every method other than GET, including PULL and null, is sent as POST.
			conn.setRequestMethod(method == HttpMethod.GET ? "GET" : "POST");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// A GET never sends the payload.
			if (payload != null && method != HttpMethod.GET) {
				conn.setDoOutput(true);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(payload);
				}
			}
			// getResponseCode completes the request; a status of 300 or above is only logged.
			if (conn.getResponseCode() >= 300) {
				LoggerFacade.error("Queued request " + url + " answered " + conn.getResponseCode());
			}
			conn.disconnect();
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
		}
	}
}
