/*
 * Gives tests a running copy of the web application and a small HTTP client for it. The
 * constructor snapshots the settings file, starts Jetty, and prepends a filter that turns an
 * X-Test-Login header into the session a login would make. With a database name it also configures
 * the base path and persistence, then seeds the member cache for USER. rpc marks the method
 * permitted and posts a JSON-RPC body, and http returns status, Location, Set-Cookie and body.
 * stop restores the settings file, so each harness must be stopped.
 */
package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web application from its own web.xml on 127.0.0.1, installs it on a MariaDB database of its
 * own the way the install servlet does, and calls it over HTTP. The account server refuses every login,
 * so member calls carry a logged-in session and the called method's permission, put in place here.
 */
public class AppHarness {

	public static final String USER = "tester";

	/** The settings file the program writes back (InstallRedirectFilter); restored at stop for the next test. */
	private final java.nio.file.Path settingsFile;
	/**
	 * The settings are read before the server starts, so the bytes kept here are the ones present
	 * before the application can write the file.
	 */
	private final byte[] settings;
	private final Server server;
	private final WebAppContext context;
	public final int port;
	public final CrawlerBusiness2 business;

	/** Puts the session in place that a login would have made. */
	public static class LoginSessionFilter extends BaseFilter {
		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws java.io.IOException, javax.servlet.ServletException {
			String user = ((HttpServletRequest) request).getHeader("X-Test-Login");
			if (user != null) {
				((HttpServletRequest) request).getSession(true).setAttribute("LOGIN_SESSION", user);
			}
			chain.doFilter(request, response);
		}
	}

	public static Map<Object, Object> databaseProperties(String db) {
		Map<Object, Object> props = new HashMap<Object, Object>();
		props.put("javax.jdo.option.ConnectionDriverName", "com.mysql.cj.jdbc.Driver");
		props.put("javax.jdo.option.ConnectionURL", "jdbc:mysql://127.0.0.1:3306/" + db + "?characterEncoding=UTF-8");
		props.put("javax.jdo.option.ConnectionUserName", "root");
		props.put("javax.jdo.option.ConnectionPassword", "");
		props.put("javax.jdo.option.Mapping", "mysql");
		props.put("datanucleus.schema.autoCreateAll", "true");
		props.put("datanucleus.DetachOnClose", "true");
		return props;
	}

	/** A new empty database, the application started on it at a free port of 127.0.0.1. */
	public static AppHarness start(String db) throws Exception {
		DatabaseSetup.recreateDatabase("mysql", null, "127.0.0.1", "3306", db, "root", "");
		return new AppHarness(db);
	}

	/** The application started as the container starts it: configured only where /datanucleus.properties exists. */
	public static AppHarness serve() throws Exception {
		return new AppHarness(null);
	}

	private AppHarness(String db) throws Exception {
		// The settings resource must be a file on disk, since Paths.get on a resource inside a jar
		// fails.
		settingsFile = java.nio.file.Paths.get(SystemConfig.class.getResource(SystemConfig.SYSTEM_PROPERTIES_PATH).toURI());
		settings = java.nio.file.Files.readAllBytes(settingsFile);
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		context = new WebAppContext();
		context.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		context.setResourceBase("src/main/webapp");
		context.setContextPath("/");
		// With parent loader priority, classes on the test classpath such as SystemConfig and
		// CrawlerBusinessHolder load once, so the singletons set below are the ones the
		// application uses.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		// The connector had no port set, so Jetty bound a free one, and only after start can it be
		// read.
		port = connector.getLocalPort();
		FilterHolder login = new FilterHolder(LoginSessionFilter.class);
		login.setName("LoginSessionFilter");
		context.getServletHandler().addFilter(login);
		org.eclipse.jetty.servlet.FilterMapping mapping = new org.eclipse.jetty.servlet.FilterMapping();
		mapping.setFilterName(login.getName());
		mapping.setPathSpec("/*");
		mapping.setDispatcherTypes(EnumSet.of(DispatcherType.REQUEST));
		// Prepending puts the login filter before the filters from web.xml, so the session exists
		// by the time they check it. Only REQUEST dispatches run it, not forwards or includes.
		context.getServletHandler().prependFilterMapping(mapping);
		// serve passes null, so no configuration is done and business may stay null.
		if (db != null) {
			SystemConfig.getInstance().setProperty("base.path", "http://127.0.0.1:" + port);
			SystemConfig.getInstance().setProperty("context.path", "");
			CrawlerContextListener.configureSystem(context.getServletContext(), databaseProperties(db));
		}
		business = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		if (business != null) {
			// An empty profile stands in for the login the account server refuses.
			business.getCacheManager().getLoginInfoCache().cacheMember(USER, new UserProfile());
		}
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port + path;
	}

	/** A member JSON-RPC call with the method permitted; answers the JSON-RPC reply body. */
	public String rpc(String method, String jsonParams) throws Exception {
		// The login filter only makes the session, so each rpc first marks its method permitted.
		business.getCacheManager().getPermissionsCache().putValue(method, "1");
		return call("/JSON-RPC/MEMBER", method, jsonParams, true).body;
	}

	public Answer call(String path, String method, String jsonParams, boolean loggedIn) throws Exception {
		// jsonParams is inserted verbatim, so callers pass JSON array text such as [1,null].
		String body = "{\"id\":1,\"method\":\"" + method + "\",\"params\":" + jsonParams + "}";
		return http("POST", path, "application/json", body.getBytes("UTF-8"), loggedIn);
	}

	public Answer http(String method, String path, String contentType, byte[] body, boolean loggedIn)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
		// Redirects are not followed, so tests see the 3xx status and its Location.
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod(method);
		if (loggedIn) {
			conn.setRequestProperty("X-Test-Login", USER);
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		Answer answer = new Answer();
		answer.status = conn.getResponseCode();
		answer.location = conn.getHeaderField("Location");
		answer.cookies = conn.getHeaderFields().get("Set-Cookie");
		// HttpURLConnection throws from getInputStream on status 400 or above, so errors are read
		// from the error stream. That stream can be null when there is no body, which is why it is
		// checked below.
		InputStream in = answer.status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		}
		answer.bytes = bytes.toByteArray();
		answer.body = new String(answer.bytes, "UTF-8");
		return answer;
	}

	public static class Answer {
		public int status;
		public String location;
		public java.util.List<String> cookies;
		public String body;
		public byte[] bytes;
	}

	public void stop() throws Exception {
		server.stop();
		// Writing the snapshot back leaves the next test the settings this harness found.
		java.nio.file.Files.write(settingsFile, settings);
	}
}
