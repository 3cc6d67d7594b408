package app.crawler;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the servlets that use the business object. It is read per request, as the servlet may be
 * created before the database install configures the system.
 */
public abstract class BaseServlet2 extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected CrawlerBusiness2 serviceLocator2;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		serviceLocator2 = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		super.service(request, response);
	}
}
