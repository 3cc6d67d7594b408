package app.crawler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Sends one HTTP request as an HttpRequestConfig describes it (proxy, timeouts, redirects,
 * headers, cookies, form, raw or multipart body) and reads the answer into an HttpResult, with the
 * page charset taken from the Content-Type header, else from a meta tag, else from the detector.
 */
public final class CharsetDetector {

	public enum HttpMethod {
		GET, POST
	}

	private static final int SEND_TIMES = 3;

	private static final Pattern HEADER_CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern META_CHARSET = Pattern.compile("<meta[^>]*?charset\\s*=\\s*[\"']?\\s*([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

	private CharsetDetector() {
	}

	/**
	 * Like send, but an I/O failure is tried again, up to three sends; a missing page is not.
	 */
	public static HttpResult sendRetry(HttpRequestConfig config) throws IOException {
		for (int i = 1;; i++) {
			try {
				return send(config);
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e) {
				if (i >= SEND_TIMES) {
					throw e;
				}
			}
		}
	}

	/**
	 * A status of 400 or more throws: FileNotFoundException for 404 and 410, IOException otherwise.
	 */
	public static HttpResult send(HttpRequestConfig config) throws IOException {
		String charset = isEmpty(config.getContentEncoding()) ? "UTF-8" : config.getContentEncoding();
		boolean post = HttpMethod.POST.name().equalsIgnoreCase(config.getMethod());
		String query = join(encodeParameters(config.getParameters(), charset), config.getParams());
		String url = config.getUrl();
		byte[] body = null;
		String contentType = null;
		if (config.getFileParameters() != null && !config.getFileParameters().isEmpty()) {
			String boundary = "----" + Long.toHexString(System.nanoTime());
			body = multipart(config, boundary, charset);
			contentType = "multipart/form-data; boundary=" + boundary;
			post = true;
		} else if (post) {
			body = query.getBytes(charset);
			contentType = "application/x-www-form-urlencoded; charset=" + charset;
		} else if (!"".equals(query)) {
			url = url + (url.indexOf('?') == -1 ? "?" : "&") + query;
		}
		Proxy proxy = config.getProxy() == null ? Proxy.NO_PROXY : config.getProxy();
		List<HttpCookie> received = new ArrayList<HttpCookie>();
		for (int redirects = 0;; redirects++) {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection(proxy);
			try {
				conn.setInstanceFollowRedirects(false);
				conn.setConnectTimeout(config.getConnectTimeout());
				conn.setReadTimeout(config.getReadTimeout());
				conn.setRequestMethod(post ? "POST" : "GET");
				conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				if (config.getProperties() != null) {
					for (Map.Entry<String, String> e : config.getProperties().entrySet()) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
				CookieUtil.applyCookies(conn, requestCookies(config, u, received));
				if (body != null) {
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				int code = conn.getResponseCode();
				saveCookies(config, u, conn, received);
				String location = conn.getHeaderField("Location");
				if (code >= 300 && code < 400 && location != null && redirects < config.getRedirects()) {
					url = new URL(u, location).toString();
					if (code != 307 && code != 308) {
						post = false;
						body = null;
						contentType = null;
					}
					continue;
				}
				return read(conn, code, url, config.getContentEncoding(), received);
			} finally {
				conn.disconnect();
			}
		}
	}

	/**
	 * The charset of a page, fetched through the given fetcher's default request with the given
	 * timeout in milliseconds.
	 */
	public static String detect(UrlFetcher fetcher, String url, int timeout) throws IOException {
		HttpRequest request = new HttpRequest();
		request.setTimeout(timeout / 1000);
		CrawlTask2 form = new CrawlTask2();
		form.setSiteHttpRequestBo(request);
		return fetcher.fetch(form, url, false, null, null).getContentEncoding();
	}

	private static HttpResult read(HttpURLConnection conn, int code, String url, String defaultEncoding,
			List<HttpCookie> cookies) throws IOException {
		InputStream in = conn.getInputStream();
		if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
			in = new GZIPInputStream(in);
		} else if ("deflate".equalsIgnoreCase(conn.getContentEncoding())) {
			in = new InflaterInputStream(in);
		}
		byte[] data = StreamUtil.readBytes(in);
		in.close();
		String charset = find(HEADER_CHARSET, conn.getContentType());
		if (charset == null) {
			charset = find(META_CHARSET, new String(data, 0, Math.min(data.length, 4096), StandardCharsets.ISO_8859_1));
		}
		if (charset == null) {
			charset = HttpRequester.detectEncoding(new ByteArrayInputStream(data), defaultEncoding);
		}
		if (charset == null || !Charset.isSupported(charset)) {
			charset = isEmpty(defaultEncoding) ? "UTF-8" : defaultEncoding;
		}
		HttpResult result = new HttpResult();
		result.setContent(new String(data, charset));
		result.setLength(result.getContent().length());
		result.setContentEncoding(charset);
		result.setResponseCode(code);
		result.setRealUrl(url);
		result.setCookies(cookies);
		Map<String, String> headers = new HashMap<String, String>();
		for (String name : conn.getHeaderFields().keySet()) {
			if (name != null) {
				headers.put(name, conn.getHeaderField(name));
			}
		}
		result.setHeaders2(headers);
		return result;
	}

	private static String find(Pattern pattern, String text) {
		if (text == null) {
			return null;
		}
		Matcher m = pattern.matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * The config's cookies, then the ones received on earlier redirects, then the store's for this
	 * URL; a later cookie of a name already sent is left out.
	 */
	private static List<HttpCookie> requestCookies(HttpRequestConfig config, URL u, List<HttpCookie> received) {
		List<HttpCookie> all = new ArrayList<HttpCookie>();
		if (config.getCookies() != null) {
			all.addAll(config.getCookies());
		}
		all.addAll(received);
		if (config.getCookieStore() != null) {
			try {
				all.addAll(config.getCookieStore().get(u.toURI()));
			} catch (URISyntaxException e) {
				ErrorHelper.logChecked(e);
			}
		}
		List<HttpCookie> cookies = new ArrayList<HttpCookie>();
		List<String> names = new ArrayList<String>();
		for (HttpCookie cookie : all) {
			if (!names.contains(cookie.getName())) {
				names.add(cookie.getName());
				cookies.add(cookie);
			}
		}
		return cookies;
	}

	private static void saveCookies(HttpRequestConfig config, URL u, HttpURLConnection conn, List<HttpCookie> received) {
		List<String> headers = new ArrayList<String>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(e.getKey())) {
				headers.addAll(e.getValue());
			}
		}
		for (String header : headers) {
			List<HttpCookie> cookies;
			try {
				cookies = HttpCookie.parse(header);
			} catch (IllegalArgumentException e) {
				continue;
			}
			for (HttpCookie cookie : cookies) {
				if (cookie.getDomain() == null) {
					cookie.setDomain(u.getHost());
				}
				if (cookie.getPath() == null) {
					cookie.setPath("/");
				}
				for (int i = received.size() - 1; i >= 0; i--) {
					if (received.get(i).getName().equals(cookie.getName())) {
						received.remove(i);
					}
				}
				received.add(cookie);
				if (config.getCookieStore() != null) {
					try {
						config.getCookieStore().add(u.toURI(), cookie);
					} catch (URISyntaxException e) {
						ErrorHelper.logChecked(e);
					}
				}
			}
		}
	}

	private static String encodeParameters(Map<String, String[]> parameters, String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (parameters != null) {
			for (Map.Entry<String, String[]> e : parameters.entrySet()) {
				for (String value : e.getValue() == null ? new String[] { "" } : e.getValue()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), charset)).append('=').append(URLEncoder.encode(value == null ? "" : value, charset));
				}
			}
		}
		return sb.toString();
	}

	private static String join(String query, String params) {
		if (isEmpty(params)) {
			return query;
		}
		return "".equals(query) ? params : query + "&" + params;
	}

	/**
	 * Form fields from the parameters, then one file part per path of the file parameters.
	 */
	private static byte[] multipart(HttpRequestConfig config, String boundary, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (config.getParameters() != null) {
			for (Map.Entry<String, String[]> e : config.getParameters().entrySet()) {
				for (String value : e.getValue()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ (value == null ? "" : value) + "\r\n").getBytes(charset));
				}
			}
		}
		for (Map.Entry<String, String[]> e : config.getFileParameters().entrySet()) {
			for (String file : e.getValue()) {
				Path path = Paths.get(file);
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ path.getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
				out.write(Files.readAllBytes(path));
				out.write("\r\n".getBytes(charset));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
		return out.toByteArray();
	}

	private static boolean isEmpty(String text) {
		return text == null || "".equals(text.trim());
	}
}
