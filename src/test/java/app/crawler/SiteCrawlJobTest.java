package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A site crawl started by "crawl now" (siteCrawlTestService.loadContent) over the message queue and the task
 * queue workers: a list site on 127.0.0.1 with detail links and a next page hands each link to a detail site
 * (URL import deploy), which crawls it at once and stores its values.
 */
public class SiteCrawlJobTest {

	private static AppHarness app;
	private static HttpServer server;
	private static String base;
	static final Map<String, String> PAGES = new ConcurrentHashMap<String, String>();
	static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<String, AtomicInteger>();

	/** Serves PAGES on 127.0.0.1: an unknown path answers 404, the page "500" answers 500. */
	static HttpServer serve() throws Exception {
		HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			HITS.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
			String page = PAGES.get(path);
			byte[] body = page == null || "500".equals(page) ? new byte[0] : page.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(page == null ? 404 : body.length == 0 ? 500 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pages.start();
		return pages;
	}

	static Object result(String reply) throws Exception {
		JSONObject answer = new JSONObject(reply);
		assertTrue(reply, answer.has("result"));
		return answer.get("result");
	}

	static JSONArray rows(Object json) throws Exception {
		return String.valueOf(json).startsWith("[") ? new JSONArray((String) json) : new JSONArray();
	}

	/** siteTasksService.create with the given flags (isRepeat, isRepeatData, isLoop, isRealtimeCrawl). */
	static Object site(AppHarness app, String name, String repeat, String repeatData, String loop, String realtime)
			throws Exception {
		return result(app.rpc("siteTasksService.create", "[1,\"" + name + "\",\"http://127.0.0.1/\",\"d\",0,\"Y\",\"" + repeat
				+ "\",\"" + repeatData + "\",\"" + loop + "\",\"N\",\"N\",0,\"" + realtime
				+ "\",0,null,\"N\",\"N\",null,null,\"R1\",\"R2\",null,0,1,null,1]"));
	}

	static Object version(AppHarness app, Object site) throws Exception {
		return rows(result(app.rpc("crawlRulesVerService.query", "[1," + site + "]"))).getJSONObject(0).get("id");
	}

	static Object rule(AppHarness app, Object site, Object ver, JSONObject rule) throws Exception {
		return result(app.rpc("crawlRulesService.create", "[" + rule.put("siteId", site).put("rulesVerId", ver) + "]"));
	}

	private static List<String> values(Object site) throws Exception {
		JSONArray data = rows(result(app.rpc("crawlDataService.query", "[1,{\"crawlDataVo\":{\"siteId\":" + site
				+ ",\"startIndex\":0,\"size\":10}}]")));
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			JSONArray beans = new JSONArray(data.getJSONObject(i).getString("data"));
			values.add(beans.getJSONObject(0).get("value") + " " + beans.getJSONObject(1).get("value"));
		}
		java.util.Collections.sort(values);
		return values;
	}

	/** Polls until done (a table the work creates may not exist yet: a failing call counts as not done). */
	static void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(200)) {
			try {
				if (done.call()) {
					return;
				}
			} catch (Throwable notYet) {
			}
		}
		assertTrue(what, done.call());
	}

	@BeforeClass
	public static void start() throws Exception {
		server = serve();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		PAGES.put("/list1.html", "<ul><li><a class=\"item\" href=\"/detail/1.html\">1</a></li><li><a class=\"item\" "
				+ "href=\"/detail/2.html\">2</a></li></ul><a class=\"next\" href=\"/list2.html\">next</a>");
		PAGES.put("/list2.html", "<ul><li><a class=\"item\" href=\"/detail/3.html\">3</a></li><li><a class=\"item\" "
				+ "href=\"/detail/4.html\">4</a></li></ul>");
		for (int n = 1; n <= 4; n++) {
			PAGES.put("/detail/" + n + ".html", "<h1>Item " + n + "</h1><span>Price: " + n + ".50</span>");
		}
		PAGES.put("/detail/4.html", "500");
		app = AppHarness.start("crawler_test_crawl_site");
		SystemConfig.getInstance().setProperty("url.fetch.exception.times", "2");
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		server.stop(0);
	}

	@Test
	public void crawlNowStoresEveryDetailPageAndRetriesTheFailedOne() throws Exception {
		Object list = site(app, "list", "N", "N", "Y", "N");
		Object detail = site(app, "detail", "Y", "N", "N", "Y");
		Object listVer = version(app, list);
		Object detailVer = version(app, detail);
		rule(app, list, listVer, new JSONObject().put("name", "link").put("searchMode", "regex").put("isOffset", "true")
				.put("searchRegex", "class=\"item\" href=\"(.*?)\"").put("isAbsolute", "true"));
		rule(app, list, listVer, new JSONObject().put("name", "nextHref").put("labelType", "2").put("searchMode", "regex")
				.put("searchRegex", "class=\"next\" href=\"(.*?)\"").put("isAbsolute", "true"));
		result(app.rpc("crawlRulesService.savePage", "[1," + list + "," + listVer + ",\"${nextHref}\",\"0\",null]"));
		rule(app, detail, detailVer, new JSONObject().put("name", "title").put("searchMode", "csspath").put("selectExpress", "h1")
				.put("selectType", "innerTEXT"));
		rule(app, detail, detailVer, new JSONObject().put("name", "price").put("searchMode", "regex")
				.put("searchRegex", "Price: ([\\d.]+)"));
		result(app.rpc("dataDeployService.create", "[1,null,\"1\",null," + list + ",\"links\",null,null,null,null,null,null,null,"
				+ "null,null,\"ACTIVE\",null," + detail + ",\"link\",null,null,null,null,null]"));
		assertEquals(1, result(app.rpc("crawlUrlImportService.create", "[1," + list + ",\"" + base + "/list1.html\"]")));

		assertEquals("The site is being crawled.", result(app.rpc("siteCrawlTestService.loadContent", "[1," + list + "]")));
		await("detail data and the failed link", () -> values(detail).size() == 3
				&& (Integer) result(app.rpc("crawlUrlExceptionService.count", "[1,null]")) == 1);

		assertEquals("[Item 1 1.50, Item 2 2.50, Item 3 3.50]", values(detail).toString());
		assertEquals(3, result(app.rpc("crawlDataService.count", "[1," + detail + "]")));
		// two crawl attempts (url.fetch.exception.times), each a retrying fetch of 2 x 3 sends
		assertEquals(2 * 6, HITS.get("/detail/4.html").get());
		assertEquals(4, rows(result(app.rpc("crawlUrlService.query", "[1," + detail + ",null,null,0,10]"))).length());
		assertEquals(4, result(app.rpc("crawlUrlService.count", "[1," + detail + ",null,null]")));
		assertEquals(3, result(app.rpc("crawlUrlService.count", "[1," + detail + ",null,\"" + CrawlStatus.PARSED + "\"]")));
		JSONArray retry = rows(result(app.rpc("crawlUrlService.query", "[1," + detail + ",null,\"" + CrawlStatus.RETRY + "\",0,10]")));
		assertEquals(base + "/detail/4.html", retry.getJSONObject(0).get("url"));

		JSONObject failed = rows(result(app.rpc("crawlUrlExceptionService.query", "[1,null,null,0,10]"))).getJSONObject(0);
		assertEquals(base + "/detail/4.html", failed.get("crawlUrl"));
		PAGES.put("/detail/4.html", "<h1>Item 4</h1><span>Price: 4.50</span>");
		String retried = (String) result(app.rpc("crawlUrlExceptionService.crawl", "[1," + failed.get("id") + "]"));
		assertEquals("success", new JSONObject(retried).get("message"));
		assertEquals("[Item 1 1.50, Item 2 2.50, Item 3 3.50, Item 4 4.50]", values(detail).toString());
		assertEquals(1, app.business.getUrlExceptionService().removeByUrl(Long.valueOf(detail.toString()), base + "/detail/4.html"));
		assertEquals(0, rows(result(app.rpc("crawlUrlExceptionService.query", "[1,null,null,0,10]"))).length());

		Object schedule = result(app.rpc("scheduleService.create", "[1," + detail + ",\"CRAWL\",\"0 0 1 1 *\",\"ACTIVE\",1]"));
		assertEquals(true, result(app.rpc("scheduleService.execute", "[1," + detail + "," + schedule + "]")));
		await("repeat crawl of the detail site", () -> rows(result(app.rpc("crawlDataLogService.query", "[1," + detail
				+ ",0,10]"))).getJSONObject(0).getInt("urlQueueOut") == 4);
		assertEquals(2, HITS.get("/detail/1.html").get());
		assertEquals(4, values(detail).size());
	}

	@Test
	public void aCrawlThatStaysUnderItsLimitEndsAndStartsOverNextTime() throws Exception {
		Object limited = result(app.rpc("siteTasksService.create", "[1,\"limited\",\"http://127.0.0.1/\",\"d\",0,\"Y\",\"Y\",\"N\","
				+ "\"N\",\"N\",\"N\",0,\"N\",5,null,\"N\",\"N\",null,null,\"R1\",\"R2\",null,0,1,null,1]"));
		rule(app, limited, version(app, limited), new JSONObject().put("name", "title").put("searchMode", "csspath")
				.put("selectExpress", "h1").put("selectType", "innerTEXT"));
		for (int n = 1; n <= 2; n++) {
			PAGES.put("/limited/" + n + ".html", "<h1>Limited " + n + "</h1>");
			result(app.rpc("crawlUrlImportService.create", "[1," + limited + ",\"" + base + "/limited/" + n + ".html\"]"));
		}
		result(app.rpc("siteCrawlTestService.loadContent", "[1," + limited + "]"));
		await("both pages of the limited site", () -> (Integer) result(app.rpc("crawlDataService.count", "[1," + limited + "]")) == 2);
		assertEquals(0, app.business.getCacheManager().getCrawlStartIndexCache().readStartIndex(((Number) limited).longValue()));
	}

	@Test
	public void aCountedNextPageAdvancesToItsMaximum() throws Exception {
		Object paged = site(app, "paged", "N", "N", "Y", "N");
		Object ver = version(app, paged);
		rule(app, paged, ver, new JSONObject().put("name", "title").put("searchMode", "csspath").put("selectExpress", "h1")
				.put("selectType", "innerTEXT"));
		result(app.rpc("crawlRulesService.savePage", "[1," + paged + "," + ver + ",\"" + base + "/paged/${page(1,1,3)}.html\",\"0\",null]"));
		for (int n = 1; n <= 4; n++) {
			PAGES.put("/paged/" + n + ".html", "<h1>Paged " + n + "</h1>");
		}
		result(app.rpc("crawlUrlImportService.create", "[1," + paged + ",\"" + base + "/paged/1.html\"]"));
		result(app.rpc("siteCrawlTestService.loadContent", "[1," + paged + "]"));
		await("the third page", () -> HITS.get("/paged/3.html") != null);
		assertEquals(null, HITS.get("/paged/4.html"));
	}
}
