package app.crawler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UrlCheckServlet extends BaseServlet2 {

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		doGet(request, response);
	}

	/**
	 * 删除网址并输出删除的数量
	 * 
	 * @param request
	 *            请求
	 * @param response
	 *            响应
	 * @throws IOException
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		importUrls(request, response);
	}

	/**
	 * 删除网址<br>
	 * 
	 * 参数:
	 * 
	 * <pre>
	 * 		siteId：网站id。
	 * 		urls：网址，多个网址使用|$|分隔。
	 * </pre>
	 * 
	 * @param request
	 *            请求
	 * @param response
	 *            响应
	 * @throws IOException
	 */
	private void importUrls(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// 网站id。
		Long siteId = null;
		try {
			// A missing or non-numeric siteId leaves it null, and the response is then 0.
			siteId = Long.valueOf(request.getParameter("siteId"));
		} catch (Exception e) {
			// ignore e;
		}
		// 网址，多个网址使用|$|分隔。
		String urls = request.getParameter("urls");

		Integer count = 0;
		if (urls != null && !"".equals(urls) && siteId != null) {
			// The separator is quoted because | and $ are regex metacharacters; "a|$|b" splits
			// into a and b.
			String[] tempUrls = urls.split("\\Q|$|\\E");
			CrawlUrlService crawlUrlService = serviceLocator2
					.getCrawlUrlService();
			count = crawlUrlService.deleteUrls(siteId, tempUrls);
		}

		// The count is written even when nothing was deleted, so callers always get a number.
		response.getWriter().print(count);
		response.getWriter().close();
	}

}
