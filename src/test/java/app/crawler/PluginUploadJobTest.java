package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.DataFilterPlugin;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.servlet.DispatcherType;
import javax.tools.ToolProvider;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A data-filter plugin jar built here is uploaded through /upload (command=plugin), listed by
 * pluginService, configured by pluginConfigService and run by a rule of a test crawl: the crawled
 * value comes back as the plugin changed it.
 */
public class PluginUploadJobTest {

	private static final String DB = "crawler_test_plugin";
	private static HttpServer pages;
	private static Server server;
	private static String app;
	private static String base;
	private static CrawlerBusiness2 business;

	@BeforeClass
	public static void start() throws Exception {
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			byte[] body = PageCrawlerTest.PAGE.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pages.start();
		base = "http://127.0.0.1:" + pages.getAddress().getPort();

		DatabaseSetup.recreateDatabase("mysql", null, "127.0.0.1", "3306", DB, "root", "");
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		EnumSet<DispatcherType> onRequest = EnumSet.of(DispatcherType.REQUEST);
		context.addFilter(MemberJsonRpcTest.LoginSessionFilter.class, "/*", onRequest);
		context.addFilter(AuthFilter.class, "/*", onRequest);
		context.addServlet(JsonRpcServlet.class, "/JSON-RPC/MEMBER/*");
		context.addServlet(UploadServlet.class, "/upload");
		context.addServlet(FileDownloadServlet.class, "/file/*");
		server.setHandler(context);
		server.start();
		app = "http://127.0.0.1:" + connector.getLocalPort();
		SystemConfig.getInstance().setProperty("base.path", app);
		SystemConfig.getInstance().setProperty("context.path", "");

		Map<Object, Object> props = new HashMap<Object, Object>();
		props.put("javax.jdo.option.ConnectionDriverName", "com.mysql.cj.jdbc.Driver");
		props.put("javax.jdo.option.ConnectionURL", "jdbc:mysql://127.0.0.1:3306/" + DB + "?characterEncoding=UTF-8");
		props.put("javax.jdo.option.ConnectionUserName", "root");
		props.put("javax.jdo.option.ConnectionPassword", "");
		props.put("javax.jdo.option.Mapping", "mysql");
		props.put("datanucleus.schema.autoCreateAll", "true");
		props.put("datanucleus.DetachOnClose", "true");
		CrawlerContextListener.configureSystem(context.getServletContext(), props);
		business = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		business.getCacheManager().getLoginInfoCache().cacheMember("tester", new UserProfile());
		Map<String, Integer> permissions = new HashMap<String, Integer>();
		permissions.put("pluginService.queryTables", 1);
		permissions.put("pluginConfigService.create", 1);
		business.getCacheManager().getPermissionsCache().loadPermissions(permissions);
	}

	@AfterClass
	public static void stop() throws Exception {
		new CrawlerContextListener().contextDestroyed(null);
		server.stop();
		pages.stop(0);
	}

	/** Compiles one class implementing DataFilterPlugin and packs it, with a system.properties, into a jar. */
	private static byte[] buildFilterPluginJar() throws Exception {
		File dir = Files.createTempDirectory("plugin").toFile();
		File source = new File(dir, "testplugin/UpperFilter.java");
		source.getParentFile().mkdirs();
		Files.write(source.toPath(), ("package testplugin;\npublic class UpperFilter implements com.evsaro.plugin.DataFilterPlugin {\n"
				+ "public String execute(com.evsaro.plugin.bo.DataFilterPluginBo bo) {\n"
				+ "return bo.getValue().toUpperCase() + bo.getProperties().get(\"suffix\"); } }\n").getBytes("UTF-8"));
		String apiPath = new File(DataFilterPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", apiPath, source.getPath()));
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar)) {
			out.putNextEntry(new JarEntry("testplugin/UpperFilter.class"));
			out.write(Files.readAllBytes(new File(dir, "testplugin/UpperFilter.class").toPath()));
			out.putNextEntry(new JarEntry("system.properties"));
			out.write("suffix=?\n".getBytes("UTF-8"));
		}
		return jar.toByteArray();
	}

	private static String post(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(app + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		connection.setRequestProperty("X-Test-Login", "tester");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(StreamUtil.readBytes(in), "UTF-8");
		}
	}

	private static String rpc(String method, String params) throws Exception {
		return post("/JSON-RPC/MEMBER/", "application/json",
				("{\"id\":1,\"method\":\"" + method + "\",\"params\":" + params + "}").getBytes("UTF-8"));
	}

	private static byte[] multipart(String boundary, Map<String, String> fields, String fileName, byte[] file) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/java-archive\r\n\r\n").getBytes("UTF-8"));
		body.write(file);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return body.toByteArray();
	}

	@Test
	public void uploadedFilterPluginChangesTheCrawledValue() throws Exception {
		assertNotNull("plugin class loader is set up at start-up", business.getPluginManager().getClassLoader());

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("command", "plugin");
		fields.put("name", "upper");
		fields.put("type", "2");
		fields.put("platform", "java");
		String uploaded = post("/upload", "multipart/form-data; boundary=PLUGINJAR",
				multipart("PLUGINJAR", fields, "upperfilter.jar", buildFilterPluginJar()));
		assertTrue(uploaded, uploaded.contains("\"code\":\"200\""));

		String listed = rpc("pluginService.queryTables", "[null]");
		assertTrue(listed, listed.contains("testplugin.UpperFilter") && listed.contains("upperfilter.jar"));
		Long pluginId = business.getPluginService().listPluginTables().get(0).getId();

		// The configured plugin URL names the server the jar is fetched from: <app>/plugin/<jar>.
		String created = rpc("pluginConfigService.create",
				"[null,\"upper\",\"" + app + "/plugin/upperfilter.jar\",\"suffix=!\"," + pluginId + "]");
		Long configId = Long.valueOf(created.replaceAll("(?s).*\"result\":(\\d+).*", "$1"));

		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName("shop");
		site.setUrl(base + "/");
		site.setMaxSize(0);
		site.setCreateDate(new Date());
		business.getBaseService().save(site);
		Crawler_DataRulesVerTable version = new Crawler_DataRulesVerTable();
		version.setSiteId(site.getId());
		version.setName("item");
		version.setUrl(base + "/item.html");
		version.setCreateDate(new Date());
		business.getBaseService().save(version);
		Crawler_DataRulesTable name = new Crawler_DataRulesTable();
		name.setRulesVerId(version.getId());
		name.setIndex(1);
		name.setName("name");
		name.setSearchMode("csspath");
		name.setSelectExpress("h1.name");
		name.setSelectType("innerTEXT");
		name.setFilterPluginId(configId);
		name.setCreateDate(new Date());
		business.getBaseService().save(name);

		CrawlResult result = business.getApiFactory().getCrawlRulesApi().crawlTestResult(site.getId(), version.getId(),
				base + "/item.html", null, null);
		List<List<DataBean>> rows = result.getDataList();
		assertEquals(result.getResult(), 1, rows.size());
		assertEquals("BLUE WIDGET!", rows.get(0).get(0).getValue());
	}
}
