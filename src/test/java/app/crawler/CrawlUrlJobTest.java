package app.crawler;

import static app.crawler.SiteCrawlJobTest.result;
import static app.crawler.SiteCrawlJobTest.rows;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A site's crawl URLs: imported by JSON-RPC (crawlUrlImportService) and /api/url/import, listed, counted,
 * crawled, reset and removed (crawlUrlService), deleted through /api/url/delete and test-fetched through
 * /api/url/fetch.
 */
public class CrawlUrlJobTest {

	private static AppHarness app;
	private static HttpServer server;
	private static String base;
	private static Object site;

	@BeforeClass
	public static void start() throws Exception {
		server = SiteCrawlJobTest.serve();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		for (int n = 1; n <= 3; n++) {
			SiteCrawlJobTest.PAGES.put("/u/" + n + ".html", "<h1>Item " + n + "</h1>");
		}
		app = AppHarness.start("crawler_test_urls");
		site = SiteCrawlJobTest.site(app, "urls", "N", "N", "N", "N");
		SiteCrawlJobTest.rule(app, site, SiteCrawlJobTest.version(app, site), new JSONObject().put("name", "title")
				.put("searchMode", "csspath").put("selectExpress", "h1").put("selectType", "innerTEXT"));
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		server.stop(0);
	}

	private static String api(String path, String urls) throws Exception {
		return app.http("GET", path + "?siteId=" + site + "&urls=" + URLEncoder.encode(urls, "UTF-8"), null, null, false).body;
	}

	private static String url(int n) {
		return base + "/u/" + n + ".html";
	}

	private static Object urls(String method, String params) throws Exception {
		return result(app.rpc("crawlUrlService." + method, "[1," + site + "," + params + "]"));
	}

	@Test
	public void importListCrawlResetDeleteAndFetch() throws Exception {
		assertEquals(2, result(app.rpc("crawlUrlImportService.create", "[1," + site + ","
				+ JSONObject.quote(url(1) + "\n" + url(2) + "\nnot a url") + "]")));
		assertEquals("1", api("/api/url/import", url(3) + "|$ftp://127.0.0.1/x"));
		assertEquals(3, urls("count", "null,null"));
		// a recount replaces a count that has drifted from the stored URLs
		app.business.getStatisticService().recordStatistic(5, StatisticType.CRAWL_URL.name(), site.toString());
		assertEquals(true, result(app.rpc("crawlUrlService.statistic", "[1," + site + "]")));
		for (int i = 0; i < 100 && !Integer.valueOf(3).equals(urls("count", "null,null")); i++) {
			Thread.sleep(100);
		}
		assertEquals(3, urls("count", "null,null"));
		JSONArray listed = rows(urls("query", "null,\"0\",0,10"));
		assertEquals(3, listed.length());
		Object id1 = rows(urls("query", JSONObject.quote(url(1)) + ",null,0,10")).getJSONObject(0).get("id");

		String crawled = (String) urls("crawl", id1 + "," + JSONObject.quote(url(1)));
		assertEquals("success", new JSONObject(crawled).get("message"));
		assertEquals(CrawlStatus.PARSED, rows(urls("query", JSONObject.quote(url(1)) + ",null,0,10")).getJSONObject(0).get("status"));
		JSONObject data = rows(result(app.rpc("crawlDataService.query", "[1,{\"crawlDataVo\":{\"siteId\":" + site
				+ ",\"startIndex\":0,\"size\":10}}]"))).getJSONObject(0);
		assertEquals(url(1), data.get("crawlUrl"));
		assertEquals("Item 1", new JSONArray(data.getString("data")).getJSONObject(0).get("value"));
		assertEquals(true, urls("resetStatus", "\"" + id1 + "\""));
		assertEquals(3, urls("count", "null,\"0\""));

		assertEquals("1", api("/api/url/delete", url(2)));
		Object id3 = rows(urls("query", JSONObject.quote(url(3)) + ",null,0,10")).getJSONObject(0).get("id");
		assertEquals(true, urls("remove", "\"" + id3 + "\""));
		assertEquals(1, urls("count", "null,null"));
		assertEquals(url(1), rows(urls("query", "null,null,0,10")).getJSONObject(0).get("url"));

		JSONObject fetched = new JSONObject(api("/api/url/fetch", url(1)));
		assertEquals("Item 1", fetched.getJSONArray("data").getJSONArray(0).getJSONObject(0).get("value"));
	}

	@Test
	public void emptyImportsAddNothing() throws Exception {
		assertEquals(0, result(app.rpc("crawlUrlImportService.create", "[1," + site + ",\"  \"]")));
		assertEquals("0", api("/api/url/import", ""));
	}
}
