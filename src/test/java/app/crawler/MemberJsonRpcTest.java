package app.crawler;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The listener starts the system on a MariaDB database of its own; member JSON-RPC calls go through the
 * filters of web.xml and the JSON-RPC servlet, behind a logged-in session that this test puts in place.
 */
public class MemberJsonRpcTest {

	private static final String DB = "crawler_test_web";
	private static Server server;
	private static LocalConnector connector;

	/** Puts the session in place that a login would have made. */
	public static class LoginSessionFilter extends BaseFilter {
		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			String user = ((HttpServletRequest) request).getHeader("X-Test-Login");
			if (user != null) {
				((HttpServletRequest) request).getSession(true).setAttribute("LOGIN_SESSION", user);
			}
			chain.doFilter(request, response);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		DatabaseSetup.recreateDatabase("mysql", null, "127.0.0.1", "3306", DB, "root", "");
		server = new Server();
		connector = new LocalConnector(server);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		EnumSet<DispatcherType> onRequest = EnumSet.of(DispatcherType.REQUEST);
		context.addFilter(LoginSessionFilter.class, "/*", onRequest);
		context.addFilter(EncodingFilter.class, "/*", onRequest);
		context.addFilter(AccessFilter.class, "/*", onRequest);
		context.addFilter(InstallRedirectFilter.class, "/*", onRequest);
		context.addFilter(AuthFilter.class, "/*", onRequest);
		context.addServlet(JsonRpcServlet.class, "/JSON-RPC/MEMBER/*");
		server.setHandler(context);
		server.start();

		Map<Object, Object> props = new HashMap<Object, Object>();
		props.put("javax.jdo.option.ConnectionDriverName", "com.mysql.cj.jdbc.Driver");
		props.put("javax.jdo.option.ConnectionURL", "jdbc:mysql://127.0.0.1:3306/" + DB + "?characterEncoding=UTF-8");
		props.put("javax.jdo.option.ConnectionUserName", "root");
		props.put("javax.jdo.option.ConnectionPassword", "");
		props.put("javax.jdo.option.Mapping", "mysql");
		props.put("datanucleus.schema.autoCreateAll", "true");
		props.put("datanucleus.DetachOnClose", "true");
		CrawlerContextListener.configureSystem(context.getServletContext(), props);

		CrawlerBusiness2 business = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		business.getCacheManager().getLoginInfoCache().cacheMember("tester", new UserProfile());
		Map<String, Integer> permissions = new HashMap<String, Integer>();
		permissions.put("httpInterService.create", 1);
		permissions.put("httpInterService.query", 1);
		business.getCacheManager().getPermissionsCache().loadPermissions(permissions);
	}

	@AfterClass
	public static void stop() throws Exception {
		new CrawlerContextListener().contextDestroyed(null);
		server.stop();
	}

	private static String call(String method, String params, boolean loggedIn) throws Exception {
		String body = "{\"id\":1,\"method\":\"" + method + "\",\"params\":" + params + "}";
		return connector.getResponse("POST /JSON-RPC/MEMBER/ HTTP/1.1\r\nHost: 127.0.0.1:8080\r\n"
				+ (loggedIn ? "X-Test-Login: tester\r\n" : "") + "Content-Type: application/json\r\n"
				+ "Content-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body);
	}

	@Test
	public void memberCallReachesItsActionAndTheDatabase() throws Exception {
		String created = call("httpInterService.create", "[1,\"GET\",\"ping\",\"http://127.0.0.1/ping\"]", true);
		assertTrue(created, created.startsWith("HTTP/1.1 200") && created.matches("(?s).*\"result\":\\d+.*"));
		String listed = call("httpInterService.query", "[1]", true);
		assertTrue(listed, listed.contains("http://127.0.0.1/ping"));
	}

	@Test
	public void memberCallWithoutSessionIsRefused() throws Exception {
		String answer = call("httpInterService.query", "[1]", false);
		assertTrue(answer, answer.startsWith("HTTP/1.1 401"));
	}
}
