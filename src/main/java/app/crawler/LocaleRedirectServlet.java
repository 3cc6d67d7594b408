/*
 * Handles a language switch: the query string names the language. The path after the language
 * prefix in the Referer header is kept, or the home page is used when there is no referer. The
 * language is then selected and the browser is redirected to the localized form of that path.
 */
package app.crawler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LocaleRedirectServlet extends HttpServlet {

	private static final long serialVersionUID = 4059207509128710050L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String language = request.getQueryString();
		String referer = request.getHeader("Referer");
		String url = "";
		// 判断referer是否为空，如果为空跳到首页
		if (referer == null || "".equals(referer.trim())) {
			// 跳到首页
			url = "/nc/index.html";
		} else {
			String regex = "^https?://[^/]*/(zh-cn|zh-tw|en)(/(?![/\\\\]).*)$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(referer);
			if (matcher.find()) {
				url = matcher.group(2);
			}
		}

		CrawlerBusiness2 crawlerBussiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		// The language is selected before the URL is built, and it may be null when the request
		// has no query string.
		crawlerBussiness.getLanguageService().selectLanguage(language);

		url = RequestContext.getInstance().buildLocalizedUrl(language, url);
		response.sendRedirect(url);
	}

}
