package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Crawled data out: a crawl result stored through the crawl callback (UrlBuilder) is read back through
 * crawlDataService, crawlDataExportService, /api/data/export (JSON and RSS), the CSV export servlet and
 * crawlDataLogService.
 */
public class CrawledDataOutJobTest {

	private static AppHarness app;
	private static Long siteId;

	@BeforeClass
	public static void start() throws Exception {
		app = AppHarness.start("crawler_test_data");
		siteId = site("shop");
		Long logId = app.business.getCrawlDataLogService().createLog(siteId, "crawl", null);
		Map<String, String> result = new HashMap<String, String>();
		result.put("siteId", siteId.toString());
		result.put("rulesVerId", "1");
		result.put("originalUrlId", "7");
		result.put("originalUrl", "http://127.0.0.1/shop/list.html");
		result.put("crawlUrl", "http://127.0.0.1/shop/list.html");
		result.put("isShareUrl", "true");
		result.put("exceptionTimes", "0");
		result.put("status", CrawlStatus.PARSED.toString());
		result.put("crawlDataLogId", logId.toString());
		result.put("crawlData", "[[{\"name\":\"title\",\"value\":\"Blue\"},{\"name\":\"price\",\"value\":\"12.50\"}],"
				+ "[{\"name\":\"title\",\"value\":\"Red\"},{\"name\":\"size\",\"value\":\"XL\"}]]");
		assertEquals("success", app.business.getApiFactory().getCallbackCrawlData().buildUrl(result, null));
	}

	private static Long site(String name) {
		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName(name);
		site.setUrl("http://127.0.0.1/" + name + "/");
		site.setDesc("the " + name);
		site.setCreateDate(new Date());
		app.business.getBaseService().save(site);
		return site.getId();
	}

	@AfterClass
	public static void stop() throws Exception {
		new CrawlerContextListener().contextDestroyed(null);
		app.stop();
	}

	private static String result(String rpcReply) throws Exception {
		return new JSONObject(rpcReply).get("result").toString();
	}

	@Test
	public void storedRecordsComeOutOfQueryExportsAndLog() throws Exception {
		JSONArray page = new JSONArray(result(app.rpc("crawlDataService.query", "[1,{\"javaClass\":"
				+ "\"com.evsaro.web.jsonrpc.bo.CrawlDataBo\",\"crawlDataVo\":{\"javaClass\":\"app.crawler.CrawlDataVo\","
				+ "\"siteId\":" + siteId + ",\"startIndex\":0,\"size\":10}}]")));
		assertEquals(2, page.length());
		assertTrue(page.toString(), page.toString().contains("12.50"));

		String api = new JSONObject(result(app.rpc("crawlDataExportService.getApi", "[1," + siteId + "]")))
				.getString("apiExportData");
		assertEquals(app.url("/api/data/export?siteId=" + siteId + "&pageNum=1"), api);
		JSONArray json = new JSONArray(app.http("GET", api.substring(api.indexOf("/api")), null, null, false).body);
		Set<String> records = new HashSet<String>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject record = json.getJSONObject(i);
			records.add(record.getString("title") + "/" + record.optString("price") + "/" + record.optString("size"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("Blue/12.50/", "Red//XL")), records);

		assertEquals("true", result(app.rpc("crawlDataExportService.save", "[1," + siteId
				+ ",1,\"rss\",\"{\\\"title\\\":\\\"title\\\",\\\"description\\\":\\\"price\\\"}\"]")));
		assertTrue(app.rpc("crawlDataExportService.query", "[1," + siteId + ",\"rss\"]").contains("description"));
		String rss = app.http("GET", "/api/data/export?siteId=" + siteId + "&pageNum=1&type=rss", null, null, false).body;
		assertTrue(rss, rss.contains("<title>shop</title>") && rss.contains("<description>the shop</description>"));
		assertTrue(rss, rss.contains("<item>\n<title>Blue</title>\n<link></link>\n<description>12.50</description>"));
		assertTrue(rss, rss.contains("<item>\n<title>Red</title>"));

		String[] csv = app.http("GET", "/csvExport?siteId=" + siteId, null, null, true).body.split("\n");
		assertEquals(3, csv.length);
		Set<String> rows = new HashSet<String>();
		String[] header = csv[0].split(", ");
		for (int r = 1; r < csv.length; r++) {
			String[] cells = (csv[r] + " ").split(", ");
			Map<String, String> row = new HashMap<String, String>();
			for (int c = 0; c < header.length; c++) {
				row.put(header[c], cells[c].trim());
			}
			rows.add(row.get("title") + "/" + row.get("price") + "/" + row.get("size"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("Blue/12.50/", "Red//XL")), rows);

		String log = result(app.rpc("crawlDataLogService.query", "[1," + siteId + ",0,10]"));
		assertTrue(log, log.contains("\"taskName\":\"crawl\"") && log.contains("\"dataCount\":2"));
	}

	@Test
	public void removingASiteDataBringsItsCountToZero() throws Exception {
		Long emptied = site("emptied");
		Long other = site("other");
		for (Long site : new Long[] { emptied, emptied, emptied, other }) {
			app.business.getCrawlDataService3().createCrawlData(7L, null, "http://127.0.0.1/" + site, null, site, 1,
					new Date(), null, null);
		}
		assertEquals("3", result(app.rpc("crawlDataService.count", "[1," + emptied + "]")));
		assertEquals("true", result(app.rpc("crawlDataService.remove", "[1," + emptied + "]")));
		for (int i = 0; i < 100 && !"0".equals(result(app.rpc("crawlDataService.count", "[1," + emptied + "]"))); i++) {
			Thread.sleep(100);
		}
		assertEquals("0", result(app.rpc("crawlDataService.count", "[1," + emptied + "]")));
		assertEquals("1", result(app.rpc("crawlDataService.count", "[1," + other + "]")));
	}

	@Test
	public void unknownSiteAndRecordsWithoutFieldsOrDeployAnswerPlainly() throws Exception {
		AppHarness.Answer unknown = app.http("GET", "/api/data/export?siteId=999&pageNum=1&type=rss", null, null, false);
		assertEquals(200, unknown.status);
		assertEquals("", unknown.body);

		Long failing = site("failing");
		Long errorId = app.business.getCrawlDataService3().createCrawlData(7L, null, "http://127.0.0.1/failing/1",
				"ERROR_REPORT", failing, 1, new Date(), null, "HTTP 500").getId();
		AppHarness.Answer csv = app.http("GET", "/csvExport?siteId=" + failing, null, null, true);
		assertEquals(200, csv.status);
		assertEquals("\n\n", csv.body);

		assertEquals("No active deploy target.",
				result(app.rpc("crawlDataService.deploy", "[1," + failing + "," + errorId + "]")));
	}
}
