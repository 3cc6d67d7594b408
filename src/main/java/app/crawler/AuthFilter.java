/*
 * Decides for each request whether it passes, is sent to login, is logged out, is rejected or is
 * redirected. Public paths and guest JSON-RPC calls pass straight through. Other requests first
 * try an automatic login from the NC_USER and NC_AUTH cookies, then face the logout,
 * authentication and method-permission checks. doFilter drives this order, matchesPattern supplies
 * every path test (allowing an optional zh-cn, zh-tw or en prefix), and isLoggedIn reads the
 * LOGIN_SESSION session attribute against the login cache. For a logged-in member, a
 * language-prefixed URL whose language differs from the profile is redirected to the member's
 * language.
 */
package app.crawler;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jabsorb.JSONRPCResult;
import org.json.JSONObject;

public class AuthFilter implements Filter {
	private static final String guestRpcPattern = "/JSON-RPC/GUEST/*";
	private static final String memberRpcPattern = "/JSON-RPC/MEMBER/*";
	private static final String[] publicPaths = { "/index.html", "/login.html", "/_ah/admin", "/_ah/admin/datastore"
	        , "/_ah/cron/scheduling", "/_ah/remote/*", "/_ah/update", "/static/*", "/tools/*"
	        , "/_ah/queue/*", "/plugin/*", "/", "/language", "/header", "/works", "/ping", "/file/*", "/upload", "/error/*", "/i18n"
	        , "/api/*", "/install/setup", "/_ah/update", "/favicon.ico" };
	private static final String loginPage = "/login.html";
	private static final String memberIndexPage = "/member/index.html";
	private static final String logoutPath = "/Logout";

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest)request;
		HttpServletResponse httpResponse = (HttpServletResponse)response;
		String requestUrl = httpRequest.getRequestURI();
		// Strips the context path, so with context /app the URI /app/en/login.html becomes
		// /en/login.html, which is what the patterns are matched against.
		String relativeUrl = requestUrl.substring(httpRequest.getContextPath().length());

		if (requestUrl.toLowerCase().indexOf("/member/") == -1) {
			for (String url : publicPaths) {
				if (url != null && !"".equals(url)) {
					if ("/".equals(url) ? requestUrl.equals(httpRequest.getContextPath() + url) : matchesPattern(url, relativeUrl)) {
						chain.doFilter(request, response);
						return;
					}
				}
			}
		}

		// Guest RPC selects the guest bridge and continues without any login check.
		if (matchesPattern(guestRpcPattern, relativeUrl)) {
			RequestContext.getInstance().setJsonRPCBridge(guestRpcPattern);
			chain.doFilter(request, response);
			return;
		}

		CrawlerBusiness2 crawlerBussiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		// try auto login
		if (!isLoggedIn(crawlerBussiness, httpRequest)) {

			// find language from cookie
			String language = crawlerBussiness.getConfig().getDefaultLanguage();
			Map<String, String> cookieMap = this.readCookies(httpRequest);
			if (cookieMap != null && !cookieMap.isEmpty()) {
				if (cookieMap.containsKey("NC_LANG")) {
					language = cookieMap.get("NC_LANG");
					Locale aLocale = httpRequest.getLocale();
					if (language != null && !"".equals(language)) {
						// NC_LANG such as zh_TW becomes Locale("zh", "TW"), while en becomes
						// Locale("en", ""); a value with more than one underscore keeps only the
						// language part.
						String[] loacls = language.split("_");
						language = loacls[0];
						String country = "";
						if (loacls.length == 2) {
							country = loacls[1];
						}
						aLocale = new Locale(language, country);
						crawlerBussiness.getConfig().setLocale(aLocale);
					}
				}
				String user = cookieMap.get("NC_USER");
				String auth = cookieMap.get("NC_AUTH");
				// Auto-login runs only when both cookies are non-empty; its outcome is seen by the
				// second isLoggedIn check below.
				if (user != null && !"".equals(user) && auth != null && !"".equals(auth)) {
					Long userId = Long.valueOf(user);
					crawlerBussiness.getLoginController().autoLogin(userId, auth);
				}
			}
		}
		// Logout is handled after the auto-login attempt; it invalidates the session, expires the
		// NC_AUTH and NC_USERNAME cookies at path / and sends the browser to ../.
		if (matchesPattern(logoutPath, relativeUrl)) {
			httpRequest.getSession(true).invalidate();
			Cookie authCookie = new Cookie("NC_AUTH", null);
			authCookie.setPath("/");
			authCookie.setMaxAge(0);
			httpResponse.addCookie(authCookie);

			Cookie usernameCookie = new Cookie("NC_USERNAME", null);
			usernameCookie.setPath("/");
			usernameCookie.setMaxAge(0);
			httpResponse.addCookie(usernameCookie);
			redirectToLogin(httpRequest, httpResponse, "../");
			return;
		}

		if (!isLoggedIn(crawlerBussiness, httpRequest)) {
			// An unauthenticated member RPC call gets a 401 status rather than the login page
			// script.
			if (matchesPattern(memberRpcPattern, relativeUrl)) {
				httpResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}

			handleUnauthenticated(httpRequest, response, requestUrl);
			return;
		} else {
			if (matchesPattern(memberRpcPattern, relativeUrl)) {
				// Reading the method consumes the request body, and that method name is the key
				// passed to hasPermission.
				String module = readRpcMethod(httpRequest);
				boolean isPermissions = crawlerBussiness.getLoginController().hasPermission(module);
				if (!isPermissions) {
					// A denied call receives JSON-RPC error code 590 with a localized message;
					// Content-Length is taken from the UTF-8 byte count, not the character count.
					JSONRPCResult json_res = new JSONRPCResult(590, null, Messages.format("common.no.permissions"));
					String sendString = json_res.toString();
					byte[] bout = sendString.getBytes("UTF-8");
					response.setContentType("application/json;charset=utf-8");
					OutputStream out = response.getOutputStream();
					httpResponse.setIntHeader("Content-Length", bout.length);
					out.write(bout);
					out.flush();
					out.close();
					return;

				}
				RequestContext.getInstance().setJsonRPCBridge(memberRpcPattern);
			}
		}

		// Searches the full URI, context path included; with profile language path zh-cn,
		// /app/en/member/index.html is redirected to /app/zh-cn/member/index.html, group 2 keeping
		// /member/index.html.
		String regex = "/(zh-cn|zh-tw|en)(/.*)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(requestUrl);

		if (m.find()) {
			String requestLanguage = m.group(1);

			LoginController memberService = crawlerBussiness.getLoginController();
			UserProfile memberBean = memberService.findCurrentMember();

			// Without a current member no language redirect happens and the chain continues.
			if (memberBean != null) {
				String language = memberBean.getLanguagePath();

				if (!requestLanguage.equals(language)) {
					memberService.setLanguageCookie(memberBean.getLanguage(), memberBean.getCountry());
					String path = httpRequest.getContextPath();
					String url = path + "/" + language + m.group(2);
					httpResponse.sendRedirect(url);
					return;
				}
			}
		}
		chain.doFilter(request, response);

	}

	/**
	 * Reads the whole body in 4096-character chunks using the request encoding, or UTF-8 when none
	 * is set; any failure, including a body without a method field, is rethrown as
	 * SiteImportException.
	 */
	private String readRpcMethod(HttpServletRequest request) {
		try {
			String charset = request.getCharacterEncoding();
			if (charset == null) {
				charset = "UTF-8";
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), charset));
			CharArrayWriter data = new CharArrayWriter();
			char[] buf = new char[4096];
			int ret;
			while ((ret = in.read(buf, 0, 4096)) != -1) {
				data.write(buf, 0, ret);
			}

			String receiveString = data.toString();

			// 把已读取的POST数据存回请求，供jabsorb使用（很关键的）
			request.setAttribute("_jabsorb_beenHere", receiveString);

			JSONObject jsonReq = new JSONObject(receiveString);

			String encodedMethod = jsonReq.getString("method");
			return encodedMethod;
		} catch (Exception e) {
			throw new SiteImportException(Messages.format("common.system.errors"), e);
		}

	}

	/**
	 * Always returns a map, empty when the request has no cookies; a repeated cookie name keeps
	 * the last value.
	 */
	private Map<String, String> readCookies(HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		Map<String, String> map = new HashMap<String, String>();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				Cookie c = cookies[i];
				map.put(c.getName(), c.getValue());
			}
		}
		return map;
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void destroy() {
	}

	/**
	 * Requests whose URI contains /i18n receive a bare JavaScript statement that moves the top
	 * window to the localized login page; all others go through redirectToLogin.
	 */
	private void handleUnauthenticated(HttpServletRequest httpRequest, ServletResponse response, String requestUrl) throws IOException {
		String url = RequestContext.getInstance().buildLocalizedUrl(null, loginPage);

		if (requestUrl.indexOf("/i18n") != -1) {
			response.setContentType("application/javascript");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print("window.top.location.replace(\"" + url + "\");");
			return;
		} else {
			redirectToLogin(httpRequest, response, url);
		}
	}

	/**
	 * XMLHttpRequest callers, detected by the X-Requested-With header, receive a JavaScript
	 * statement; other callers get an uncacheable HTML page whose script replaces the top window
	 * location. The writer is closed afterwards, so nothing further is written.
	 */
	private void redirectToLogin(HttpServletRequest httpRequest, ServletResponse response, String url) throws IOException {
		String xRequested = httpRequest.getHeader("X-Requested-With");

		if (xRequested != null && xRequested.indexOf("XMLHttpRequest") != -1) {
			response.setContentType("application/javascript");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print("window.top.location.replace(\"" + url + "\");");
		} else {
			response.setContentType("text/html");
			response.setCharacterEncoding("UTF-8");
			response.getWriter().print(
			        new StringBuilder()
			                .append("<!DOCTYPE html><html><meta charset='utf-8'>")
			                .append("<meta http-equiv='cache-control' content='max-age=0' />")
			                .append("<meta http-equiv='cache-control' content='no-cache' />")
			                .append("<meta http-equiv='expires' content='0' />")
			                .append("<meta http-equiv='expires' content='Tue, 01 Jan 1980 1:00:00 GMT' />")
			                .append("<meta http-equiv='pragma' content='no-cache' />").append("<body><script type='text/javascript'>window.top.location.replace('")
			                .append(url).append("');</script>").append("</body></html>").toString());
		}

		response.getWriter().close();

	}

	/**
	 * Both conditions must hold: the session carries LOGIN_SESSION, and the login cache still
	 * lists that value as a member. getSession() creates a session when none exists.
	 */
	private boolean isLoggedIn(CrawlerBusiness2 crawlerBussiness, HttpServletRequest httpRequest) {
		if (httpRequest.getSession().getAttribute("LOGIN_SESSION") == null) {
			return false;
		}
		Object username = httpRequest.getSession().getAttribute("LOGIN_SESSION");
		if (!crawlerBussiness.getCacheManager().getLoginInfoCache().isMember(username.toString())) {
			return false;
		}
		return true;
	}

	private boolean matchesPattern(String filterUrl, String requestUrl) {
		String regex = "^(/(zh-cn|zh-tw|en))?" + filterUrl.replaceAll("/\\*", ".*?") + "$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(requestUrl);

		if (m.find()) {
			return true;
		} else {
			return false;
		}
	}
}
