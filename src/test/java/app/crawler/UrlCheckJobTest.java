/*
 * Starts a catch-all HttpServer that records each request in SEEN and answers with a fixed price
 * page and a session cookie, then starts a harness with its own database. The tests create HTTP
 * requests, HTTP interfaces, URL checks and sites over JSON-RPC, trigger a crawl or a ping, and
 * compare what the server recorded with what was stored. The result, rows, version, rule and await
 * helpers are reused from SiteCrawlJobTest. SEEN is a ConcurrentHashMap because the handler writes
 * it on server threads while the tests read it; each path keeps only its latest request.
 */
package app.crawler;

import static app.crawler.SiteCrawlJobTest.result;
import static app.crawler.SiteCrawlJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * URL checks, HTTP interfaces and site HTTP requests: a site whose stored request (POST, a header, a cookie) and
 * session page (a POST body) are sent by "crawl now" to a server on 127.0.0.1, a rule's HTTP interface gets the value,
 * and the URL check rule that matches the page is reported; the URL-check ping on a page and on a closed port.
 */
public class UrlCheckJobTest {

	private static AppHarness app;
	private static HttpServer server;
	private static String base;
	/** path -> "METHOD token=X-Token cookie=Cookie body=..." of the last request seen. */
	private static final Map<String, String> SEEN = new ConcurrentHashMap<String, String>();

	@BeforeClass
	public static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body is read in full before the reply, so POST bodies are recorded. A missing
			// header is recorded as the text "null", as the ping assertion shows.
			String body = new String(StreamUtil.readBytes(exchange.getRequestBody()), "UTF-8");
			SEEN.put(exchange.getRequestURI().getPath(), exchange.getRequestMethod() + " token="
					+ exchange.getRequestHeaders().getFirst("X-Token") + " cookie="
					+ exchange.getRequestHeaders().getFirst("Cookie") + " body=" + body);
			byte[] page = "<h1>Price: 5</h1>".getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			// The session cookie lets the test see whether the crawler sends the login page's
			// cookie on its next request.
			exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		app = AppHarness.start("crawler_test_urlcheck");
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		server.stop(0);
	}

	private static String error(String reply) throws Exception {
		return new JSONObject(reply).getJSONObject("error").getString("msg");
	}

	private static Object request(String name, String method, String headers) throws Exception {
		// The header text uses \\n in Java, which becomes \n in JSON and a newline once decoded,
		// so each header sits on its own line.
		return result(app.rpc("httpRequestService.create", "[1,\"" + name + "\",\"agent/1\",\"" + method + "\",\"UTF-8\",5,\""
				+ headers + "\"]"));
	}

	private static String site(String name, Object req, Object check) throws Exception {
		// Builds the site arguments after the leading 1. The request id goes in position 19 and
		// the check id in position 25. create puts this straight after "[1", and update puts the
		// site id in between.
		return ",\"" + name + "\",\"http://127.0.0.1/\",\"d\",0,\"Y\",\"N\",\"N\",\"Y\",\"N\",\"N\",0,\"N\",0,null,\"N\",\"N\",null,"
				+ req + ",\"R1\",\"R2\",null,0,1," + check + ",1]";
	}

	private static Object check(Object site, String name, String rules, Object ver) throws Exception {
		// The check's rules are passed through JSONObject.quote as a single JSON string, and ver
		// ties the check to a rules version.
		return result(app.rpc("urlCheckService.create", "[1," + site + ",\"" + name + "\",\"ACTIVE\",\"false\",\"false\",null,0,"
				+ "\"false\",null,0,null," + JSONObject.quote(rules) + "," + ver + ",1,null,false,false,false]"));
	}

	@Test
	public void aCrawlSendsTheStoredRequestsAndReportsTheUrlCheck() throws Exception {
		// The interface id becomes the title rule's filterInterId, which is how the extracted
		// value ends up POSTed to /hook.
		Object inter = result(app.rpc("httpInterService.create", "[1,\"POST\",\"hook\",\"" + base + "/hook\"]"));
		Object req = request("form post", "POST", "X-Token: t1\\nCookie: sid=abc");
		Object site = result(app.rpc("siteTasksService.create", "[1" + site("shop", req, null)));
		Object ver = SiteCrawlJobTest.version(app, site);
		SiteCrawlJobTest.rule(app, site, ver, new JSONObject().put("name", "title").put("searchMode", "csspath")
				.put("selectExpress", "h1").put("selectType", "innerTEXT").put("filterSort", "10").put("filterInterId", inter));
		// Adds a "login" version that reuses the stored request with its own URL and POST body.
		// The /login assertion below shows both were sent.
		result(app.rpc("crawlRulesVerService.save", "[1," + site + ",null,\"login\",2," + req + ",null,\"" + base
				+ "/login\",\"user=a&pass=b\"]"));
		// A URL-check rule on the title label, regex Price: \d+ with contain "Y". The page's title
		// matches it, so the crawl files an error report.
		String rules = new JSONArray().put(new JSONObject().put("cus_label", "title").put("cus_regex", "true")
				.put("cus_contain", "Y").put("cus_data", "Price: \\d+").put("cus_condition", "and")).toString();
		Object check = check(site, "price shown", rules, ver);
		// The check needs the site id, so the site is created first and then updated to refer to
		// the check.
		result(app.rpc("siteTasksService.update", "[1," + site + site("shop", req, check)));
		result(app.rpc("crawlUrlImportService.create", "[1," + site + ",\"" + base + "/page.html\"]"));

		result(app.rpc("siteCrawlTestService.loadContent", "[1," + site + "]"));
		// Waits until the crawl has stored its single row, the report.
		SiteCrawlJobTest.await("the check report", () -> (Integer) result(app.rpc("crawlDataService.count", "[1," + site + "]")) == 1);

		JSONObject report = rows(result(app.rpc("crawlDataService.query", "[1,{\"crawlDataVo\":{\"siteId\":" + site
				+ ",\"startIndex\":0,\"size\":10}}]"))).getJSONObject(0);
		// The report row carries the ERROR_REPORT marker in md5Digest.
		assertEquals("ERROR_REPORT", report.get("md5Digest"));
		assertEquals("Response Code:200\r\nTotal: 1 record(s).\r\nThe URL check rules matched an error page.", report.get("checkLog"));
		assertEquals("POST token=t1 cookie=sid=abc body=user=a&pass=b", SEEN.get("/login"));
		// The page request keeps the X-Token header, but its cookie is session=s1 from the login
		// reply instead of the stored sid=abc.
		assertEquals("POST token=t1 cookie=session=s1 body=", SEEN.get("/page.html"));
		// The value "Price: 5" reaches the hook form-encoded, with ':' as %3A and the space as
		// '+'. That is why the pattern escapes the plus.
		assertTrue(SEEN.get("/hook"), SEEN.get("/hook").matches("POST .* body=content=Price%3A\\+5"));
		// The stored header lines come back parsed into name and value pairs.
		assertTrue(String.valueOf(result(app.rpc("httpRequestService.getSiteHttpRequestBo", "[1," + site + "]"))).contains("\"X-Token\":\"t1\""));
		// a check a site refers to stays
		assertEquals(false, result(app.rpc("urlCheckService.remove", "[1," + check + "]")));
		assertEquals(1, result(app.rpc("urlCheckService.count", "[1," + site + "]")));
	}

	@Test
	public void takenNamesAreRefusedAndRemovalsCount() throws Exception {
		String taken = "The name is already in use.";
		Object site = result(app.rpc("siteTasksService.create", "[1" + site("names", null, null)));
		Object ver = SiteCrawlJobTest.version(app, site);
		Object check = check(site, "one", "", ver);
		// A second check named "one" is refused even though most of its fields are null.
		assertEquals(taken, error(app.rpc("urlCheckService.create", "[1," + site + ",\"one\",\"ACTIVE\",null,null,null,0,null,null,0,"
				+ "null,null," + ver + ",1,null,false,false,false]")));
		check(site, "two", "", ver);
		assertEquals(2, result(app.rpc("urlCheckService.count", "[1," + site + "]")));
		// This check is not referred to by any site, so unlike the one in the first test it can be
		// removed, and the count drops from 2 to 1.
		assertEquals(true, result(app.rpc("urlCheckService.remove", "[1," + check + "]")));
		assertEquals(1, result(app.rpc("urlCheckService.count", "[1," + site + "]")));
		assertEquals(1, rows(result(app.rpc("urlCheckService.query", "[1," + site + "]"))).length());

		Object req = request("named", "GET", "");
		// Request names are unique too, whatever the other fields hold.
		assertEquals(taken, error(app.rpc("httpRequestService.create", "[1,\"named\",null,\"GET\",null,5,null]")));
		assertEquals(true, result(app.rpc("httpRequestService.remove", "[1," + req + "]")));
		assertTrue(!String.valueOf(result(app.rpc("httpRequestService.query", "[1]"))).contains("\"named\""));
		Object inter = result(app.rpc("httpInterService.create", "[1,\"GET\",\"api\",\"" + base + "/api\"]"));
		// Same name with a different URL is refused, so interface names are checked on their own.
		assertEquals(taken, error(app.rpc("httpInterService.create", "[1,\"GET\",\"api\",\"" + base + "/other\"]")));
		assertEquals(true, result(app.rpc("httpInterService.remove", "[1," + inter + "]")));
	}

	@Test
	public void thePingReportsTheStatusOrTheFailure() throws Exception {
		Object req = request("ping", "GET", "X-Token: p1");
		// Calls the DAO directly rather than over RPC. The id comes back as a JSON Number, so it
		// is converted to long. A successful ping reports the status code as text.
		CrawlResult ping = app.business.getUrlCheckDao().fetchRemoteUrl(base + "/ping", ((Number) req).longValue());
		assertEquals("200", ping.getResult());
		// The ping sends the stored request's header and has no cookie to send.
		assertEquals("GET token=p1 cookie=null body=", SEEN.get("/ping"));
		int closed;
		// Binds a free port and closes it right away, so the later connection most likely finds
		// nothing listening.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// the spider end of the ping, through its remote API
		RemoteApi spider = new RemoteSpiderService(Proxy.NO_PROXY, app.url("/"), null, null);
		// The failure reaches the result as the connection error's message.
		assertEquals("Connection refused", spider.fetchUrl("http://127.0.0.1:" + closed + "/", null).getResult());
	}
}
