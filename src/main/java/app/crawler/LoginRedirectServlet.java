/*
 * Handles GET by redirecting the browser to the login page. The URL comes from RequestContext's
 * buildLocalizedUrl, called with null and the "/login.html" path.
 */
package app.crawler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登入重定向Servlet
 */
public class LoginRedirectServlet extends HttpServlet {

	private static final long serialVersionUID = -2254800403119894384L;

	@Override
	public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		String url = RequestContext.getInstance().buildLocalizedUrl(null, "/login.html");
		response.sendRedirect(url);
	}
}
