/*
 * Handles the install form post. It refuses with 403 once the database is marked configured.
 * Otherwise it either recreates the database or converts it to UTF-8, builds persistence
 * properties from the same seven parameters and passes them to configureSystem. Any exception is
 * logged and answered with 500 and its message. Only a full success redirects to the setup page
 * under the context path.
 */
package app.crawler;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the database settings of /install/install.html, writes /datanucleus.properties and configures the
 * system, then goes on to /install/setup. Only while the system is not configured.
 */
public class DatabaseInstallServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (CrawlerContextListener.dbConfigured) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		// Parameters are passed on as read, so a missing one arrives as null.
		String dbType = request.getParameter("dbType");
		String db = request.getParameter("db");
		String dbHost = request.getParameter("dbHost");
		String dbPort = request.getParameter("dbPort");
		String dbName = request.getParameter("dbName");
		String dbUser = request.getParameter("dbUser");
		String dbPassword = request.getParameter("dbPassword");
		try {
			// Only the exact text "true" recreates; an absent or any other value converts the
			// existing database.
			if ("true".equals(request.getParameter("recreate"))) {
				DatabaseSetup.recreateDatabase(dbType, db, dbHost, dbPort, dbName, dbUser, dbPassword);
			} else {
				DatabaseSetup.convertDatabaseToUtf8(dbType, db, dbHost, dbPort, dbName, dbUser, dbPassword);
			}
			Map<Object, Object> props = DatabaseSetup.buildPersistenceProperties(dbType, db, dbHost, dbPort, dbName,
					dbUser, dbPassword);
			CrawlerContextListener.configureSystem(getServletContext(), props);
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			return;
		}
		response.sendRedirect(request.getContextPath() + "/install/setup");
	}
}
