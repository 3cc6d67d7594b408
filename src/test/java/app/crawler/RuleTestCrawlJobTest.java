package app.crawler;

import static app.crawler.SiteCrawlJobTest.result;
import static app.crawler.SiteCrawlJobTest.rule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rule test crawl over member JSON-RPC (crawlRulesService crawlTest, crawlTestToBo, nextLink,
 * analysisJavascript): rules stored through crawlRulesService.create with their filters, applied to a page
 * served on 127.0.0.1 through RemoteApi, CrawlServiceImpl, CrawlTask, UrlFetcher and PageCrawler.
 */
public class RuleTestCrawlJobTest {

	private static AppHarness app;
	private static HttpServer server;
	private static String base;
	private static Object site;
	private static Object ver;

	@BeforeClass
	public static void start() throws Exception {
		server = SiteCrawlJobTest.serve();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		SiteCrawlJobTest.PAGES.put("/item.html", PageCrawlerTest.PAGE.replace("</div>",
				"<a class=\"next\" href=\"/item2.html\">next</a></div>"));
		app = AppHarness.start("crawler_test_crawl_rules");
		site = SiteCrawlJobTest.site(app, "shop", "N", "N", "N", "N");
		ver = SiteCrawlJobTest.version(app, site);
		rule(app, site, ver, new JSONObject().put("name", "price").put("searchMode", "regex")
				.put("searchRegex", "Price: ([\\d.]+)").put("replaceText", "[\"12 > 13\"]"));
		rule(app, site, ver, new JSONObject().put("name", "name").put("searchMode", "csspath").put("selectExpress", "h1.name")
				.put("selectType", "innerTEXT").put("mustContainText", "[\"Widget\"]"));
		rule(app, site, ver, new JSONObject().put("name", "link").put("searchMode", "xpath")
				.put("selectExpress", "//a[@class='more']/@href").put("isAbsolute", "true"));
		rule(app, site, ver, new JSONObject().put("name", "title").put("searchMode", "string")
				.put("startString", "<h1 class=\"name\">").put("endString", "</h1>").put("excludeHtmlTags", "[\"b\"]"));
		rule(app, site, ver, new JSONObject().put("name", "note").put("searchMode", "regex")
				.put("searchRegex", "<p class=\"note\">(.*?)</p>").put("textLen", "<5").put("defaultValue", "long"));
		rule(app, site, ver, new JSONObject().put("name", "nextHref").put("labelType", "2").put("searchMode", "regex")
				.put("searchRegex", "class=\"next\" href=\"(.*?)\"").put("isAbsolute", "true"));
		result(app.rpc("crawlRulesService.savePage", "[1," + site + "," + ver + ",\"${nextHref}\",\"0\",null]"));
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		server.stop(0);
	}

	private static String crawlTest(Object site, Object version, String page) throws Exception {
		return (String) result(app.rpc("crawlRulesService.crawlTest", "[1," + site + "," + version + ",\"" + base + page
				+ "\",null]"));
	}

	@Test
	public void testCrawlAnswersEachRuleAndTheNextLink() throws Exception {
		String report = crawlTest(site, ver, "/item.html");
		assertTrue(report, report.contains("Total: 1 record(s)."));
		assertTrue(report, report.contains("Data:[price>13.50]\r\nData:[name>Blue Widget]\r\nData:[link>" + base
				+ "/items/42]\r\nData:[title>Blue Widget]\r\nData:[note>long]\r\n"));
		assertTrue(report, report.contains("Next page: " + base + "/item2.html"));

		JSONObject bo = (JSONObject) result(app.rpc("crawlRulesService.crawlTestToBo", "[1," + site + ",\"" + base
				+ "/item.html\",null]"));
		assertEquals(200, bo.get("responseCode"));
		JSONArray row = bo.getJSONObject("dataList").getJSONArray("list").getJSONObject(0).getJSONArray("list");
		assertEquals("price=13.50", row.getJSONObject(0).get("name") + "=" + row.getJSONObject(0).get("value"));

		String next = (String) result(app.rpc("crawlRulesService.nextLink", "[1," + site + "," + ver + ",\"" + base
				+ "/item.html\",null]"));
		assertTrue(next, next.contains("Data:[nextHref>" + base + "/item2.html]") && next.endsWith("Next page: " + base
				+ "/item2.html"));

		JSONObject js = new JSONObject((String) result(app.rpc("crawlRulesService.analysisJavascript", "[1," + site
				+ ",\"" + base + "/item.html\",\".*\"]")));
		assertTrue(js.toString(), js.getString("content").contains("Data:[price>13.50]"));
	}

	@Test
	public void missingPageAndEmptyRequiredRuleAreReported() throws Exception {
		String missing = crawlTest(site, ver, "/missing.html");
		assertTrue(missing, missing.contains("Failed to crawl the URL " + base + "/missing.html")
				&& missing.contains("FileNotFoundException"));

		Object site2 = SiteCrawlJobTest.site(app, "required", "N", "N", "N", "N");
		Object ver2 = SiteCrawlJobTest.version(app, site2);
		rule(app, site2, ver2, new JSONObject().put("name", "price").put("searchMode", "regex").put("searchRegex", "Price: ([\\d.]+)"));
		rule(app, site2, ver2, new JSONObject().put("name", "sku").put("searchMode", "regex").put("searchRegex", "SKU: (\\w+)")
				.put("isCantNull", "true"));
		String required = crawlTest(site2, ver2, "/item.html");
		assertTrue(required, required.contains("No value for the required label sku."));
		assertTrue(required, !required.contains("Data:["));
	}

	@Test
	public void tagRulesKeepOtherTagsAndTheWholeNestedElement() throws Exception {
		SiteCrawlJobTest.PAGES.put("/box.html", "<html><body><h1 class=\"name\">Blue<br>Navy <b>Widget</b></h1>"
				+ "<div id=\"box\"><div data-u=\"/x\">in</div>tail</div></body></html>");
		Object site3 = SiteCrawlJobTest.site(app, "tags", "N", "N", "N", "N");
		Object ver3 = SiteCrawlJobTest.version(app, site3);
		rule(app, site3, ver3, new JSONObject().put("name", "title").put("searchMode", "string")
				.put("startString", "<h1 class=\"name\">").put("endString", "</h1>").put("excludeHtmlTags", "[\"b\"]"));
		rule(app, site3, ver3, new JSONObject().put("name", "box").put("searchMode", "string")
				.put("startString", "<div id=\"box\">").put("endString", "</div>"));
		String report = crawlTest(site3, ver3, "/box.html");
		assertTrue(report, report.contains("Data:[title>Blue\r\nNavy Widget]\r\nData:[box><div data-u=\"/x\">in</div>tail]"));
	}

	@Test
	public void aSessionPageWithoutAStoredRequestIsFetchedWithTheDefaultOne() throws Exception {
		Object site4 = SiteCrawlJobTest.site(app, "session", "N", "N", "N", "N");
		Object ver4 = SiteCrawlJobTest.version(app, site4);
		rule(app, site4, ver4, new JSONObject().put("name", "price").put("searchMode", "regex").put("searchRegex", "Price: ([\\d.]+)"));
		result(app.rpc("crawlRulesVerService.save", "[1," + site4 + ",null,\"login\",2,null,null,\"" + base + "/item.html\",null]"));
		String report = crawlTest(site4, ver4, "/item.html");
		assertTrue(report, report.contains("Total: 1 record(s).") && report.contains("Data:[price>12.50]"));
	}
}
