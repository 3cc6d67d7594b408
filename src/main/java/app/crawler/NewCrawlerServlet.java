/*
 * Serves the XPath tool page. GET and POST both go through handleRequest, which first checks a
 * permission flag and then reads the target URL from u, Base64-decoding it when base64 is true. It
 * fills the template's #{url} and #{js} placeholders and writes the HTML. Callers without
 * permission get a JSON body with code 401 instead, and the response writer is closed on every
 * path.
 */
package app.crawler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class NewCrawlerServlet extends HttpServlet {
	private static final String XPATH_PAGE_PATH = "/static/xpath/newcrawler.html";

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		handleRequest(request, response, "POST");
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		handleRequest(request, response, "POST");
	}

	public void handleRequest(HttpServletRequest request, HttpServletResponse response, String method) throws IOException {

		CrawlerBusiness2 crawlerBussiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();

		// 检查是否有权限访问XPath工具页面
		boolean isPermissions = crawlerBussiness.getJsonRPCBeanFactory().getPermissions().readXPathServlet();

		// 没有权限访问，返回401错误
		if (!isPermissions) {
			// The HTTP status stays at its default; the 401 appears only inside the JSON body.
			Map<String, String> jsonMap = new HashMap<String, String>(2);
			jsonMap.put("code", "401");
			jsonMap.put("message", Messages.format("common.no.permissions"));
			response.setCharacterEncoding("UTF-8");
			response.setContentType("text/plain");
			response.getWriter().write(JsonModel.toJson(jsonMap));
			response.getWriter().close();
			return;
		}

		// 有访问权限
		try {
			String base64 = request.getParameter("base64");
			String u = request.getParameter("u");

			String urlString = null;

			// Only a non-empty u is used, and only the exact string true in base64 triggers
			// decoding.
			if (u != null && !"".equals(u)) {
				if ("true".equals(base64)) {
					urlString = Base64Encoder.decode(u);
				} else {
					urlString = u;
				}
			}

			// A request without an http or https URL ends with an empty response rather than an
			// error status.
			if (urlString == null || (!urlString.startsWith("http://") && !urlString.startsWith("https://"))) {
				return;
			}

			urlString = URLEncoder.encode(urlString, "UTF-8");

			String appURL = crawlerBussiness.getAppUrl() + "/";

			// Keeps the caller's whole query string, so u and base64 reach the read endpoint
			// unchanged.
			String url = appURL + "member/newcrawler/read?" + request.getQueryString();

			String content = null;

			String js = null;

			if (crawlerBussiness.getCacheManager().getTplCache().contains(XPATH_PAGE_PATH)) {
				content = crawlerBussiness.getCacheManager().getTplCache()
						.get(XPATH_PAGE_PATH);
			} else {
				content = loadTemplate(request);
				crawlerBussiness.getCacheManager().getTplCache()
						.put(XPATH_PAGE_PATH, content);
			}

			content = loadTemplate(request);

			if (content != null) {
				// quoteReplacement keeps $ and backslash in the escaped URL literal; only the
				// first placeholder occurrence is replaced.
				content = content.replaceFirst("#\\{url\\}", Matcher.quoteReplacement(escapeHtml(url)));

				// Gives the page script the app base URL, under both the server and app variable
				// names, and the encoded fetch URL.
				js = "var newcrawler_server_url='" + appURL + "';" + "var newcrawler_app_url='" + appURL + "';"
						+ "var newcrawler_fetch_url='" + urlString + "';";

				content = content.replaceFirst("#\\{js\\}", js);
			}

			response.setContentType("text/html");
			response.setCharacterEncoding("UTF-8");

			response.getWriter().print(content);

		} catch (Exception e) {
			e.printStackTrace();
			// sendError is possible only while no output has been committed.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			response.getWriter().close();
		}
	}

	/**
	 * Escapes the five HTML-special characters one at a time, so output is never escaped twice.
	 * Example: a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeHtml(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private String loadTemplate(HttpServletRequest request) {
		InputStream inputStream = request.getSession().getServletContext()
				.getResourceAsStream(XPATH_PAGE_PATH);

		return ResourceReader.readStream(inputStream);
	}

}
