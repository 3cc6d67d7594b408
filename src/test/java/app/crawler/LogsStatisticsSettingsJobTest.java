package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logs, statistics, system settings and language over member JSON-RPC and /language, after a crawl URL
 * fetch of a page served on 127.0.0.1.
 */
public class LogsStatisticsSettingsJobTest {

	private static AppHarness app;
	private static HttpServer pages;
	private static String item;
	private static Long siteId;

	@BeforeClass
	public static void start() throws Exception {
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			byte[] body = PageCrawlerTest.PAGE.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		pages.start();
		item = "http://127.0.0.1:" + pages.getAddress().getPort() + "/item.html";
		app = AppHarness.start("crawler_test_logs");
		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName("shop");
		site.setUrl(item.replace("item.html", ""));
		site.setMaxSize(0);
		site.setCreateDate(new Date());
		app.business.getBaseService().save(site);
		siteId = site.getId();
		Crawler_DataRulesVerTable version = new Crawler_DataRulesVerTable();
		version.setSiteId(siteId);
		version.setName("item");
		version.setUrl(item);
		version.setCreateDate(new Date());
		app.business.getBaseService().save(version);
		Crawler_DataRulesTable price = new Crawler_DataRulesTable();
		price.setRulesVerId(version.getId());
		price.setIndex(1);
		price.setName("price");
		price.setSearchMode("regex");
		price.setSearchRegex("Price: ([\\d.]+)");
		price.setCreateDate(new Date());
		app.business.getBaseService().save(price);
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		pages.stop(0);
	}

	private static Object result(String method, String params) throws Exception {
		JSONObject reply = new JSONObject(app.rpc(method, params));
		assertTrue(reply.toString(), reply.has("result"));
		return reply.get("result");
	}

	private static String today(int days) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(app.business.getConfig().getTimeZone());
		return day.format(DateUtils.addDays(new Date(), days));
	}

	@Test
	public void crawlLogsStatisticsDailyRowAndDataClear() throws Exception {
		assertEquals(1, result("crawlUrlImportService.create", "[1," + siteId + ",\"" + item + "\"]"));
		Object urlId = new JSONArray((String) result("crawlUrlService.query", "[1," + siteId + ",null,null,0,10]"))
				.getJSONObject(0).get("id");
		JSONObject crawl = new JSONObject((String) result("crawlUrlService.crawl", "[1," + siteId + "," + urlId + ",\"" + item + "\"]"));
		assertEquals("success", crawl.get("message"));

		String seqLogs = (String) result("logService.query", "[1,\"" + crawl.get("logSeq") + "\",0,100]");
		assertEquals("[\"" + Messages.format("crawl.html.finished") + "\"]", seqLogs);
		JSONObject console = new JSONArray((String) result("logService.readConsoleLogs", "[1,0,100]")).getJSONObject(0);
		assertEquals(item, console.get("logs"));
		assertEquals("success", console.get("status"));

		assertEquals(1, result("crawlStatisticService.queryDayOne", "[1," + siteId + ",\"DAY_NEW_DATA\"]"));
		assertEquals(1, result("crawlStatisticService.queryDayOne", "[1," + siteId + ",\"DAY_NEW_URL\"]"));
		app.business.getCrawlerSubscribers().getEveryMinsTaskSubscriber().execute(null);
		assertEquals(1, new JSONArray((String) result("crawlStatisticService.querySpiderRate", "[1]")).length());

		// yesterday's counters, as a crawl of yesterday left them, rolled into a day row by the daily job
		app.business.getStatisticService().recordStatistic(3, "DAY_NEW_DATA", today(-1) + "_" + siteId);
		app.business.getCrawlerSubscribers().getStatisticInfoSubscriber().execute(null);
		JSONArray days = new JSONArray((String) result("crawlStatisticService.queryDay", "[1," + siteId + ",\"DAY_NEW_DATA\",0,10]"));
		assertEquals(2, days.length());
		assertEquals(today(-1) + " 3", days.getJSONObject(0).get("date") + " " + days.getJSONObject(0).get("count"));
		assertEquals(today(0) + " 1", days.getJSONObject(1).get("date") + " " + days.getJSONObject(1).get("count"));

		assertEquals(1, app.business.getCrawlDataService3().listCrawlDataByPage(siteId, 0, 10, null, null).size());
		JSONObject files = new JSONObject((String) result("appLogsService.query", "[1,10,\"\"]"));
		assertEquals("crawler.log", files.getJSONArray("list").getJSONObject(0).get("message"));
		Object end = result("appLogsService.readLogFilePointer", "[1,\"crawler.log\"]");
		assertEquals(true, result("systemService.dataClearService", "[1," + siteId + ",\"CrawlDataTable\"]"));
		String removed = Messages.format("data.remove.count", 1L);
		String content = "";
		for (int i = 0; i < 50 && !content.contains(removed); i++) {
			Thread.sleep(100);
			content = new JSONObject((String) result("appLogsService.readLogFile", "[1,\"crawler.log\",100," + end + "]"))
					.getString("content");
		}
		assertTrue(content, content.contains(removed));
		assertNull(app.business.getCrawlDataService3().listCrawlDataByPage(siteId, 0, 10, null, null));
	}

	@Test
	public void settingsAreReadBackAndUsedAndAnInvalidAddressIsRefused() throws Exception {
		assertEquals(true, result("systemService.save", "[1,\"{\\\"system.property.timezone\\\":\\\"Asia/Tokyo\\\"}\"]"));
		assertEquals("Asia/Tokyo", new JSONObject((String) result("systemService.query", "[1]")).get("system.property.timezone"));
		assertEquals("Asia/Tokyo", new JSONObject((String) result("systemService.info", "[1]")).get("timezone"));

		String refused = app.rpc("systemService.save", "[1,\"{\\\"system.property.email\\\":\\\"no-address\\\"}\"]");
		assertEquals(Messages.format("config.invalid.app.email"), new JSONObject(refused).getJSONObject("error").get("msg"));
		assertFalse(new JSONObject((String) result("systemService.query", "[1]")).has("system.property.email"));
	}

	@Test
	public void languageIsStoredAsSettingAndCookie() throws Exception {
		AppHarness.Answer chosen = app.call("/JSON-RPC/GUEST", "languageService.choose", "[\"zh_TW\"]", true);
		assertEquals(true, new JSONObject(chosen.body).get("result"));
		assertTrue(chosen.cookies.toString(), chosen.cookies.toString().contains("NC_LANG=zh_TW"));
		assertEquals("zh_TW", new JSONObject((String) result("systemService.query", "[1]")).get("system.property.language"));
		assertEquals(false, result("languageService.choose", "[\"\"]"));

		AppHarness.Answer switched = app.http("GET", "/language?en", null, null, false);
		assertEquals(app.url("/en/nc/index.html"), switched.location);
		assertTrue(switched.cookies.toString(), switched.cookies.toString().contains("NC_LANG=en"));
		// a visitor who is not logged in changes only their own cookie
		assertEquals("zh_TW", new JSONObject((String) result("systemService.query", "[1]")).get("system.property.language"));
	}
}
