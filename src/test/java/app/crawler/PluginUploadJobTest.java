package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.DataFilterPlugin;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plugins in use: four plugin jars built here (URL fetch, data filter, file save, data deploy) are uploaded
 * through /upload (command=plugin), listed by pluginService, configured by pluginConfigService, used by a
 * test crawl and a crawl of a page on 127.0.0.1, and removed; the JS fetch plugin reads a script-written page.
 */
public class PluginUploadJobTest {

	private static AppHarness app;
	private static HttpServer pages;
	private static String base;
	private static final List<String> received = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/recv")) {
				received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			}
			String page = path.equals("/recv") ? "OK" : path.equals("/doc.txt") ? "the manual"
					: path.equals("/js.html") ? "<html><body><script>document.write('<h1 class=\"name\">Written ' + 6 * 7 + '</h1>');</script></body></html>"
					: "<html><body><h1 class=\"name\">Blue Widget</h1><a href=\"/doc.txt\">doc</a></body></html>";
			byte[] body = page.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pages.start();
		base = "http://127.0.0.1:" + pages.getAddress().getPort();
		// plugin descriptions are cached by config id: a shared Redis may still hold those of another database
		SystemConfig.getInstance().setProperty("system.cache", "memory");
		app = AppHarness.start("crawler_test_plugin");
	}

	@AfterClass
	public static void stop() throws Exception {
		new CrawlerContextListener().contextDestroyed(null);
		app.stop();
		pages.stop(0);
	}

	/** Compiles one class testplugin.NAME against the plugin API and packs it into a jar. */
	private static byte[] pluginJar(String name, String source) throws Exception {
		File dir = Files.createTempDirectory("plugin").toFile();
		File java = new File(dir, "testplugin/" + name + ".java");
		java.getParentFile().mkdirs();
		Files.write(java.toPath(), ("package testplugin;\nimport com.evsaro.plugin.*;\nimport com.evsaro.plugin.bo.*;\n"
				+ "import java.net.*;\nimport java.util.*;\n" + source).getBytes("UTF-8"));
		String api = new File(DataFilterPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", api, java.getPath()));
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		try (JarOutputStream out = new JarOutputStream(jar)) {
			out.putNextEntry(new JarEntry("testplugin/" + name + ".class"));
			out.write(Files.readAllBytes(new File(dir, "testplugin/" + name + ".class").toPath()));
		}
		return jar.toByteArray();
	}

	/** Posts the jar to /upload as the plugin page does; answers the servlet's JSON reply. */
	private static String upload(String name, String type, String source) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String[] field : new String[][] { { "command", "plugin" }, { "name", name }, { "type", type }, { "platform", "java" } }) {
			body.write(("--JAR\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n")
					.getBytes("UTF-8"));
		}
		body.write(("--JAR\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + ".jar\"\r\n\r\n")
				.getBytes("UTF-8"));
		body.write(pluginJar(name, source));
		body.write("\r\n--JAR--\r\n".getBytes("UTF-8"));
		return app.http("POST", "/upload", "multipart/form-data; boundary=JAR", body.toByteArray(), true).body;
	}

	private static String plugins() throws Exception {
		return new JSONObject(app.rpc("pluginService.queryTables", "[1]")).getString("result");
	}

	/** The id of the listed plugin NAME, whose main class must be testplugin.NAME. */
	private static Long pluginId(String name) throws Exception {
		JSONArray list = new JSONArray(plugins());
		for (int i = 0; i < list.length(); i++) {
			if (name.equals(list.getJSONObject(i).getString("name"))) {
				assertEquals("testplugin." + name, list.getJSONObject(i).getString("mainclass"));
				return list.getJSONObject(i).getLong("id");
			}
		}
		return null;
	}

	/** Uploads and configures a plugin under the URL form <app>/plugin/<jar>; answers the config id. */
	private static Long install(String name, String type, String properties, String source) throws Exception {
		String uploaded = upload(name, type, source);
		assertTrue(uploaded, uploaded.contains("\"code\":\"200\""));
		return new JSONObject(app.rpc("pluginConfigService.create", "[1,\"" + name + "\",\"" + app.url("/plugin/" + name + ".jar")
				+ "\",\"" + properties + "\"," + pluginId(name) + "]")).getLong("result");
	}

	private static void rule(Long siteId, Long verId, String json) throws Exception {
		String created = app.rpc("crawlRulesService.create", "[{\"siteId\":" + siteId + ",\"rulesVerId\":" + verId
				+ ",\"labelType\":\"1\"," + json + "}]");
		assertTrue(created, created.contains("\"result\""));
	}

	@Test
	public void uploadedPluginsFetchFilterSaveAndDeployACrawledPage() throws Exception {
		assertNotNull("plugin class loader is set up at start-up", app.business.getPluginManager().getClassLoader());
		File saved = Files.createTempDirectory("saved").toFile();
		Long fetch = install("Fetch", "1", "color=Green", "public class Fetch implements UrlFetchPlugin {\n"
				+ "public Map<String, Object> execute(UrlFetchPluginBo bo) throws java.io.IOException { Map<String, Object> m = new HashMap<>();\n"
				+ "m.put(\"content\", new String(new URL(bo.getCrawlUrl()).openStream().readAllBytes(), \"UTF-8\").replace(\"Blue\", bo.getProperties().get(\"color\")));\n"
				+ "m.put(\"encoding\", \"UTF-8\"); m.put(\"realURL\", bo.getCrawlUrl()); return m; }\npublic void destory() {} }");
		Long filter = install("Upper", "2", "suffix=!", "public class Upper implements DataFilterPlugin {\n"
				+ "public String execute(DataFilterPluginBo bo) { return bo.getValue().toUpperCase() + bo.getProperties().get(\"suffix\"); } }");
		assertEquals(filter.longValue(), new JSONObject(app.rpc("pluginConfigService.update", "[1," + filter + ",\"Upper\",\""
				+ app.url("/plugin/Upper.jar") + "\",\"suffix=!\"," + pluginId("Upper") + "]")).getLong("result"));
		String configs = app.rpc("pluginConfigService.query", "[1]");
		assertTrue(configs, configs.contains("/file/plugin/Upper.jar"));
		Long save = install("Save", "3", "dir=" + saved.getPath(), "public class Save implements FileSavePlugin {\n"
				+ "public String execute(FileSavePluginBo bo) { try { byte[] data = new URL(bo.getUrl()).openStream().readAllBytes();\n"
				+ "java.io.File file = new java.io.File(bo.getProperties().get(\"dir\"), bo.getProperties().get(\"file.save.sub.dir\") + \"/doc.txt\");\n"
				+ "file.getParentFile().mkdirs(); java.nio.file.Files.write(file.toPath(), data);\n"
				+ "FileDownloadStatusBo status = new FileDownloadStatusBo(); status.setPercentage(100d); status.setFileLength((long) data.length);\n"
				+ "bo.getFileDownloadStatusService().save(status); return file.getPath(); } catch (java.io.IOException e) { throw new RuntimeException(e); } } }");
		Long deploy = install("Deploy", "4", "", "public class Deploy implements DataDeployPlugin {\n"
				+ "public String execute(DataDeployPluginBo bo) { try { HttpURLConnection c = (HttpURLConnection) new URL(bo.getUrl()).openConnection();\n"
				+ "c.setDoOutput(true); c.getOutputStream().write((bo.getParameters().get(\"name\")[0] + \" \" + bo.getParameters().get(\"doc\")[0]).getBytes(\"UTF-8\"));\n"
				+ "return new String(c.getInputStream().readAllBytes(), \"UTF-8\"); } catch (java.io.IOException e) { return e.toString(); } } }");

		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName("shop");
		site.setUrl(base + "/");
		site.setMaxSize(0);
		site.setUrlfetchPluginId(fetch);
		site.setCreateDate(new Date());
		app.business.getBaseService().save(site);
		Crawler_DataRulesVerTable version = new Crawler_DataRulesVerTable();
		version.setSiteId(site.getId());
		version.setName("item");
		version.setUrl(base + "/item.html");
		version.setCreateDate(new Date());
		app.business.getBaseService().save(version);
		rule(site.getId(), version.getId(), "\"index\":1,\"name\":\"name\",\"searchMode\":\"csspath\",\"selectExpress\":\"h1.name\","
				+ "\"selectType\":\"innerTEXT\",\"filterPluginId\":" + filter);
		rule(site.getId(), version.getId(), "\"index\":2,\"name\":\"doc\",\"searchMode\":\"regex\",\"searchRegex\":\"href=\\\"([^\\\"]+)\\\"\","
				+ "\"isDownload\":\"true\",\"fileSavePluginId\":" + save + ",\"fileSavePluginRegex\":\"(.+)\",\"fileSaveSubDir\":\"docs\"");
		String doc = new File(saved, "docs/doc.txt").getPath();

		String test = app.rpc("crawlRulesService.crawlTest", "[1," + site.getId() + "," + version.getId() + ",\"" + base + "/item.html\",null]");
		assertTrue(test, test.contains("Data:[name>GREEN WIDGET!]") && test.contains("Data:[doc>" + doc + "]"));
		assertEquals("the manual", new String(Files.readAllBytes(new File(doc).toPath()), "UTF-8"));
		String files = app.rpc("fileDownloadStatusService.query", "[1," + site.getId() + ",0,10,null]");
		assertTrue(files, files.contains("\\\"originalFile\\\":\\\"" + base + "/doc.txt\\\"") && files.contains("\\\"percentage\\\":\\\"100.00\\\""));

		app.rpc("dataDeployService.create", "[1,\"" + base + "/recv\",\"1\",null," + site.getId() + ",\"plugin\",\"name=${name}&doc=${doc}\","
				+ "null," + deploy + ",null,null,null,null,null,null,\"ACTIVE\",null,null,null,null,null,null,null,null]");
		String crawled = app.rpc("crawlUrlService.crawl", "[1," + site.getId() + ",1,\"" + base + "/item.html\"]");
		assertTrue(crawled, crawled.contains("success"));
		for (int i = 0; i < 100 && received.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("[GREEN WIDGET! " + doc + "]", received.toString());

		String js = app.rpc("crawlRulesService.analysisJavascript", "[1," + site.getId() + ",\"" + base + "/js.html\",null]");
		assertTrue(js, js.contains("Data:[name\\\\u003eWRITTEN 42!]"));

		assertEquals(true, new JSONObject(app.rpc("pluginConfigService.remove", "[1," + deploy + "]")).getBoolean("result"));
		assertEquals(200, app.http("GET", "/file/plugin/Deploy.jar", null, null, false).status);
		app.rpc("pluginService.isInstalled", "[1," + pluginId("Deploy") + "]");
		assertTrue(plugins(), !plugins().contains("Deploy"));
		assertEquals(404, app.http("GET", "/file/plugin/Deploy.jar", null, null, false).status);
		// a file kept directly in the root is served too
		app.business.getFileService().saveFile(null, null, "/notes.txt", "notes".getBytes("UTF-8"));
		assertEquals("notes", app.http("GET", "/file/notes.txt", null, null, false).body);
	}

	@Test
	public void jarWithoutPluginClassIsRefused() throws Exception {
		String answer = upload("Nothing", "2", "public class Nothing { }");
		assertTrue(answer, answer.contains("\"code\":\"500\"")
				&& answer.contains("Not found the implementation of the class \\u0027com.evsaro.plugin.DataFilterPlugin\\u0027"));
		assertFalse(answer, answer.contains("at app.crawler."));
		assertTrue(!plugins().contains("Nothing"));
	}
}
