/*
 * Serves a fetched page back to the browser through the server. It first checks the caller's
 * XPath-servlet permission and answers with a JSON error if it is missing. Otherwise it reads the
 * target URL from parameter u, base64-decoded when base64=true, and requires an http or https
 * scheme. It passes the URL and an optional siteId to the crawl rules API's viewCode. It then
 * rewrites the page's links against the real URL it reports and writes the HTML in the result's
 * encoding.
 */
package app.crawler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CrawlerProxyServlet extends HttpServlet {

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// GET goes through the same handler as POST, and both pass "POST" as the method argument.
		handleRequest(req, resp, "POST");
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		handleRequest(req, resp, "POST");
	}

	public void handleRequest(HttpServletRequest request, HttpServletResponse response, String method) throws IOException {
		CrawlerBusiness2 crawlerBusiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		
		boolean isPermissions = crawlerBusiness.getJsonRPCBeanFactory().getPermissions().readXPathServlet();
		// When permission is denied, the 401 travels only inside the JSON body, e.g.
		// {"code":"401","message":...}, as plain text.
		if(!isPermissions){
			Map<String, String> jsonMap = new HashMap<String, String>(2);
			jsonMap.put("code", "401");
			jsonMap.put("message", Messages.format("common.no.permissions"));
			response.setCharacterEncoding("UTF-8");
			response.setContentType("text/plain");
			response.getWriter().write(JsonModel.toJson(jsonMap));
			response.getWriter().close();
			return;
		}

		try {
			//参数 base64=true 时 URL 经过 base64 编码
			
			String base64 =  request.getParameter("base64");
			String u = request.getParameter("u");
			String urlString = null;
			// A missing or empty u ends the request with an empty body, and the finally block
			// still closes the writer.
			if (u == null || "".equals(u)) {
				return;
			}
			
			if ("true".equals(base64)) {
				urlString = Base64Encoder.decode(u);
			} else {
				urlString = u;
			}
			if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
				return;
			}
			
			String strSiteId = request.getParameter("siteId");
			Long siteId = null;
			if (strSiteId != null) {
				// A non-numeric siteId throws NumberFormatException, which the catch below prints
				// into the response.
				siteId = Long.valueOf(strSiteId);
			}

			CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
			CrawlResult crawlResult = (CrawlResult) crawlRulesApi.viewCode(siteId, urlString);
			
			String realURL = crawlResult.getRealUrl();
			String baseURL = UrlUtil.getBaseUrl(realURL);

			String contentType = "text/html";
			//这里缺少对文档的类型的判断
			response.setContentType(contentType);
			
			String contentEncoding = "UTF-8";
			// Falls back to UTF-8 when the crawl result reports no encoding or an empty one.
			if (crawlResult.getContentEncoding() != null && !"".equals(crawlResult.getContentEncoding())) {
				contentEncoding = crawlResult.getContentEncoding();
			}
			response.setCharacterEncoding(contentEncoding);

			String content = crawlResult.getResult();

			// Links are resolved against the page's real URL (after any redirect) so that relative
			// resources load from the crawled site.
			content = HtmlLinkRewriter.rewriteLinks(content, realURL, baseURL);

			response.getWriter().print(content);
		} catch (Exception ex) {
			// Any failure during the fetch is written to the page as the exception's toString
			// text.
			response.getWriter().print(ex.toString());
		} finally {
			response.getWriter().close();
		}

	}

}
