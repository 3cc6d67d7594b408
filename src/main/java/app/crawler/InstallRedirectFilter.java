/*
 * Servlet filter that sends requests to the install page until the database is configured.
 * Requests under /install/ and for favicon.ico are exempt and are forwarded to their servlet path
 * instead. Once the database is configured, it stores the request's base URL and context path in
 * the shared SystemConfig properties, saving them only when either value changed, then continues
 * the chain.
 */
package app.crawler;

import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 未安装时跳转到安装页面
 * 
 */
public class InstallRedirectFilter extends BaseFilter {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		// Strips the context path, so a URI of "/app/install/a.html" under the context "/app"
		// gives "/install/a.html".
		String requestUrl = httpRequest.getRequestURI().substring(httpRequest.getContextPath().length());
		if (!matchesUrl("/install/*", requestUrl) && !matchesUrl("/favicon.ico", requestUrl)) {
			if (!CrawlerContextListener.dbConfigured) {
				httpResponse.sendRedirect(httpRequest.getContextPath() + "/install/install.html");
				return;
			}

			SystemConfig systemProperty = SystemConfig.getInstance();
			Properties properties = systemProperty.getProperties();
			String basePath = buildBasePath(httpRequest);
			String contextPath = httpRequest.getContextPath();
			boolean isStore = false;
			// Comparing before writing means saveProperties runs only on a first visit or after a
			// host, port or context change, not on every request.
			if (!properties.containsKey("base.path") || !properties.get("base.path").equals(basePath)) {
				properties.put("base.path", basePath);
				isStore = true;
			}
			if (!properties.containsKey("context.path")
					|| !properties.get("context.path").equals(contextPath)) {
				properties.put("context.path", contextPath);
				isStore = true;
			}
			if (isStore) {
				systemProperty.saveProperties();
			}
			chain.doFilter(request, response);
		} else {
			// The forward ends this filter's chain for the request.
			request.getRequestDispatcher(httpRequest.getServletPath()).forward(request, response);
		}
	}

	private String buildBasePath(HttpServletRequest request) {
		String scheme = request.getScheme();
		String serverName = request.getServerName();
		int serverPort = request.getServerPort();
		StringBuffer url = new StringBuffer();
		url.append(scheme).append("://").append(serverName);
		if ((serverPort != 80) && (serverPort != 443)) {
			url.append(":").append(serverPort);
		}

		return url.toString();
	}

	private boolean matchesUrl(String filterUrl, String requestUrl) {
		String regex = filterUrl.replaceAll("/\\*", ".*?") + "$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(requestUrl);
		if (m.matches()) {
			return true;
		}

		return false;
	}
}
