/*
 * Loads one crawl URL in an HtmlUnit browser, lets its scripts run for a bounded wait, and returns
 * the resulting page, its charset and URL, the cookies, and the script URLs that failed. execute
 * builds everything per call: a WebClient with the requested user agent and cookies, a connection
 * wrapper that blanks sub-requests rejected by the URL filters, and an error listener that fills
 * the returned exceptionURL list. The client is closed on return, so nothing is kept between
 * calls.
 */
package com.newcrawler.plugin.urlfetch.js;

import com.evsaro.plugin.UrlFetchPlugin;
import com.evsaro.plugin.bo.HttpCookieBo;
import com.evsaro.plugin.bo.UrlFetchPluginBo;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.htmlunit.BrowserVersion;
import org.htmlunit.HttpMethod;
import org.htmlunit.Page;
import org.htmlunit.StringWebResponse;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.javascript.SilentJavaScriptErrorListener;
import org.htmlunit.util.Cookie;
import org.htmlunit.util.WebConnectionWrapper;

/**
 * Fetches a page and runs its JavaScript (HtmlUnit). Properties: js.filter.regexs (one regex a line)
 * with js.filter.type "exclude" (requests matching one are not loaded) or "include" (only those are
 * loaded besides the page), timeout.javascript and timeout.connection in milliseconds.
 */
public class UrlFetchPluginService implements UrlFetchPlugin {

	@Override
	public Map<String, Object> execute(UrlFetchPluginBo bo) throws IOException {
		// A null properties map becomes an empty one, so each lookup yields null and each setting
		// falls back to its default.
		Map<String, String> props = bo.getProperties() == null ? new HashMap<String, String>() : bo.getProperties();
		final URL pageUrl = new URL(bo.getCrawlUrl());
		final List<Pattern> filters = new ArrayList<Pattern>();
		if (props.get("js.filter.regexs") != null) {
			// Lines split on any run of CR and LF, so blank lines vanish. Each line is trimmed and
			// compiled, and an invalid pattern throws PatternSyntaxException out of execute.
			for (String regex : props.get("js.filter.regexs").split("[\r\n]+")) {
				if (!regex.trim().isEmpty()) filters.add(Pattern.compile(regex.trim()));
			}
		}
		final boolean include = "include".equals(props.get("js.filter.type"));
		final List<String> exceptionURL = new ArrayList<String>();
		BrowserVersion browser = bo.getUserAgent() == null ? BrowserVersion.BEST_SUPPORTED
				: new BrowserVersion.BrowserVersionBuilder(BrowserVersion.BEST_SUPPORTED).setUserAgent(bo.getUserAgent()).build();
		try (WebClient webClient = new WebClient(browser)) {
			webClient.getOptions().setThrowExceptionOnScriptError(false);
			webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
			webClient.getOptions().setCssEnabled(false);
			// A missing timeout gives 0, which HtmlUnit reads as no connection timeout. For the
			// script wait further down, 0 means not waiting.
			webClient.getOptions().setTimeout(intProperty(props, "timeout.connection", 0));
			// A failing script does not stop the page; its URL is only recorded.
			webClient.setJavaScriptErrorListener(new SilentJavaScriptErrorListener() {
				@Override
				public void loadScriptError(HtmlPage page, URL scriptUrl, Exception exception) {
					exceptionURL.add(scriptUrl.toString());
				}

				@Override
				public void malformedScriptURL(HtmlPage page, String url, MalformedURLException exception) {
					exceptionURL.add(url);
				}
			});
			webClient.setWebConnection(new WebConnectionWrapper(webClient) {
				@Override
				public WebResponse getResponse(WebRequest request) throws IOException {
					String url = request.getUrl().toString();
					boolean matched = false;
					for (Pattern filter : filters) {
						matched |= filter.matcher(url).find();
					}
					// The page URL itself always goes through, and so does every request when no
					// regex is given. Otherwise a request is blanked when its match state differs
					// from the mode. In exclude mode a matching URL gives true != false and is
					// blanked. In include mode a URL matching no regex gives false != true and is
					// blanked.
					if (!request.getUrl().equals(pageUrl) && !filters.isEmpty() && matched != include) {
						return new StringWebResponse("", request.getUrl());
					}
					return super.getResponse(request);
				}
			});
			if (bo.getCookieList() != null) {
				for (HttpCookieBo c : bo.getCookieList()) {
					// A cookie without a domain gets the page host, and one without a path gets
					// "/". The null expiry makes it a session cookie.
					webClient.getCookieManager().addCookie(new Cookie(c.getDomain() == null ? pageUrl.getHost() : c.getDomain(),
							c.getName(), c.getValue(), c.getPath() == null ? "/" : c.getPath(), null, c.getSecure(), c.isHttpOnly()));
				}
			}
			WebRequest request = new WebRequest(pageUrl, "POST".equalsIgnoreCase(bo.getMethod()) ? HttpMethod.POST : HttpMethod.GET);
			if (bo.getHeaders() != null) {
				for (Map.Entry<String, String> header : bo.getHeaders().entrySet()) {
					request.setAdditionalHeader(header.getKey(), header.getValue());
				}
			}
			if (bo.getEncoding() != null && !bo.getEncoding().isEmpty()) {
				request.setCharset(Charset.forName(bo.getEncoding()));
			}
			webClient.getPage(request);
			webClient.waitForBackgroundJavaScript(intProperty(props, "timeout.javascript", 0));
			// The page is read after the wait, so a redirect or script navigation yields the page
			// it ended on, and realURL can differ from the crawl URL.
			Page page = webClient.getCurrentWindow().getEnclosedPage();
			Map<String, Object> result = new HashMap<String, Object>();
			// An HTML page is written out from its DOM after the scripts ran; any other page gives
			// the raw response text.
			result.put("content", page instanceof HtmlPage ? ((HtmlPage) page).asXml() : page.getWebResponse().getContentAsString());
			result.put("encoding", page.getWebResponse().getContentCharset().name());
			result.put("realURL", page.getUrl().toString());
			List<HttpCookieBo> cookies = new ArrayList<HttpCookieBo>();
			for (Cookie c : webClient.getCookieManager().getCookies()) {
				HttpCookieBo cookie = new HttpCookieBo(c.getName(), c.getValue());
				cookie.setDomain(c.getDomain());
				cookie.setPath(c.getPath());
				cookie.setSecure(c.isSecure());
				cookie.setHttpOnly(c.isHttpOnly());
				cookies.add(cookie);
			}
			result.put("cookies", cookies);
			result.put("exceptionURL", exceptionURL);
			return result;
		}
	}

	private static int intProperty(Map<String, String> props, String name, int defaultValue) {
		String value = props.get(name);
		// A non-numeric value such as 5s throws NumberFormatException.
		return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
	}

	@Override
	public void destory() {
	}
}
