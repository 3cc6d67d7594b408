package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The XPath tool page, its proxy view and the rules it saves, the regex tester and the language switch, over
 * HTTP through web.xml; the page is served on 127.0.0.1.
 */
public class XPathToolJobTest {

	private static final String XPATH = "morePermissions.readXPathServlet";
	private static AppHarness app;
	private static HttpServer pages;
	private static String page;

	@BeforeClass
	public static void start() throws Exception {
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			byte[] body = ("<html><head><title>T</title><script>alert(1)</script></head><body><h1>News</h1>"
					+ "<a class=\"next\" href=\"/news/2.html\">next</a><img src=\"logo.png\"></body></html>").getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pages.start();
		page = "http://127.0.0.1:" + pages.getAddress().getPort() + "/news/1.html";
		app = AppHarness.start("crawler_test_xpath");
		app.business.getCacheManager().getPermissionsCache().putValue(XPATH, "1");
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		pages.stop(0);
	}

	private static String get(String path) throws Exception {
		return app.http("GET", path, null, null, true).body;
	}

	private static String post(String path, String form) throws Exception {
		return app.http("POST", path, "application/x-www-form-urlencoded", form.getBytes("UTF-8"), true).body;
	}

	private static String enc(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	@Test
	public void toolPageProxyViewAndSavedRules() throws Exception {
		String tool = get("/member/newcrawler?u=" + enc(page));
		assertTrue(tool, tool.contains("var newcrawler_fetch_url='" + enc(page) + "';"));
		assertTrue(tool, tool.contains("<iframe src=\"" + app.url("/member/newcrawler/read?u=" + enc(page)) + "\">"));

		String view = get("/member/newcrawler/read?u=" + enc(page));
		String base = page.substring(0, page.indexOf("/news/"));
		assertTrue(view, view.startsWith("<!DOCTYPE html><html><head><base href=\"" + base + "/news/\"/><title>T</title></head>"));
		assertTrue(view, view.contains("href=\"" + base + "/news/2.html\"") && view.contains("src=\"logo.png\""));
		assertEquals(view, get("/member/newcrawler/read?base64=true&u="
				+ enc(Base64.getEncoder().encodeToString(page.getBytes("UTF-8")))));

		JSONObject created = new JSONObject(post("/crawlRules", "url=" + enc(page) + "&rulesJson="
				+ enc("[{\"name\":\"next\",\"selectExpress\":\"a.next\",\"selectAttr\":\"href\"}]")));
		assertEquals("1", created.getString("code"));
		assertEquals("true", created.getString("isNew"));
		String site = created.getString("siteId");
		String ver = created.getString("rulesVerId");
		JSONObject updated = new JSONObject(post("/crawlRules", "siteId=" + site + "&rulesVerId=" + ver + "&rulesJson="
				+ enc("[{\"name\":\"next\",\"selectExpress\":\"a.more\",\"selectAttr\":\"href\"},"
						+ "{\"name\":\"title\",\"selectExpress\":\"h1\",\"selectType\":\"innerTEXT\"}]")));
		assertEquals("false", updated.getString("isNew"));
		String rules = new JSONObject(app.rpc("crawlRulesService.query", "[1," + site + "," + ver + "]")).getString("result");
		assertTrue(rules, rules.contains("\"name\":\"next\",\"isAbsolute\":\"true\",\"searchMode\":\"csspath\","
				+ "\"labelType\":\"1\",\"selectExpress\":\"a.more\"") && rules.contains("\"name\":\"title\""));
		// the next-page settings a type "2" rule makes stay when the rules are saved again
		for (int i = 0; i < 2; i++) {
			post("/crawlRules", "siteId=" + site + "&rulesVerId=" + ver + "&rulesJson="
					+ enc("[{\"name\":\"next\",\"selectExpress\":\"a.more\",\"selectAttr\":\"href\",\"labelType\":\"2\"}]"));
		}
		assertEquals(3, app.business.getBaseService().countByQuery("select from " + Crawler_DataRulesTable.class.getName()
				+ " where rulesVerId==" + ver + " && name.startsWith('SYS_VAR_')"));

		Object ver2 = new JSONObject(app.rpc("crawlRulesVerService.save", "[1," + site + ",null,\"second\",1,null,null,null,null]"))
				.get("result");
		app.rpc("crawlRulesService.create", "[{\"siteId\":" + site + ",\"rulesVerId\":" + ver2
				+ ",\"name\":\"kept\",\"searchMode\":\"csspath\",\"labelType\":\"1\",\"selectExpress\":\"h1\"}]");
		post("/crawlRules", "siteId=" + site + "&rulesVerId=" + ver + "&rulesJson="
				+ enc("[{\"name\":\"title\",\"selectExpress\":\"h2\",\"selectType\":\"innerTEXT\"}]"));
		rules = new JSONObject(app.rpc("crawlRulesService.query", "[1," + site + "," + ver + "]")).getString("result");
		assertTrue(rules, !rules.contains("\"name\":\"next\"") && rules.contains("\"name\":\"title\""));
		post("/crawlRules", "siteId=" + site + "&rulesVerId=" + ver + "&rulesJson=[]");
		assertEquals("null", new JSONObject(app.rpc("crawlRulesService.query", "[1," + site + "," + ver + "]")).getString("result"));
		assertTrue(new JSONObject(app.rpc("crawlRulesService.query", "[1," + site + "," + ver2 + "]")).getString("result")
				.contains("\"name\":\"kept\""));
	}

	@Test
	public void regexTesterAnswersTheMatches() throws Exception {
		assertEquals("1：\r\na1\r\n2：\r\na3\r\n", post("/regexTest", "type=1&regex=" + enc("a(\\d)") + "&srcText=a1+b2+a3"));
		assertEquals("one", post("/regexTest", "type=2&startString=" + enc("<b>") + "&endString=" + enc("</b>")
				+ "&srcText=" + enc("x<b>one</b>y<b>two</b>")));
		assertEquals("x<div>in</div>y", post("/regexTest", "type=1&regex=" + enc("<div class=\"a\">(.*?)</div>")
				+ "&srcText=" + enc("<div class=\"a\">x<div>in</div>y</div>z")));
	}

	@Test
	public void otherSchemesGiveAnEmptyPageAndNoPermissionThe401Json() throws Exception {
		assertEquals("", get("/member/newcrawler?u=" + enc("ftp://127.0.0.1/a")));
		assertEquals("", get("/member/newcrawler/read?u=" + enc("file:///etc/hosts")));
		app.business.getCacheManager().getPermissionsCache().removeValue(XPATH);
		try {
			String refused = "{\"message\":\"You have no permission for this operation.\",\"code\":\"401\"}";
			assertEquals(refused, get("/member/newcrawler?u=" + enc(page)));
			assertEquals(refused, get("/member/newcrawler/read?u=" + enc(page)));
		} finally {
			app.business.getCacheManager().getPermissionsCache().putValue(XPATH, "1");
		}
	}

	@Test
	public void languageSwitchReturnsToTheSamePage() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(app.url("/language?en")).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setRequestProperty("Referer", app.url("/zh-tw/member/index.html"));
		conn.setRequestProperty("X-Test-Login", AppHarness.USER);
		assertEquals(302, conn.getResponseCode());
		assertEquals(app.url("/en/member/index.html"), conn.getHeaderField("Location"));
		assertTrue(conn.getHeaderFields().get("Set-Cookie").toString().contains("NC_LANG=en"));
		assertEquals("en", app.business.getSystemConfigService().getConfigValue("system.property.language"));
	}
}
