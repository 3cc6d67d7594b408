package app.crawler;

import static app.crawler.SiteCrawlJobTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_LogTable;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The remote spider crawl in one instance: the application registered as its own spider node, so "crawl now" sends the
 * page over Hessian to the node's API201 and the node hands the data back to API110. (A manager and a spider as
 * two instances need two JVMs: the application's registry is one per JVM.)
 */
public class RemoteSpiderCrawlJobTest {

	@Test
	public void aSiteCrawledOnTheSpiderNodeHasItsDataBack() throws Exception {
		HttpServer pages = SiteCrawlJobTest.serve();
		SiteCrawlJobTest.PAGES.put("/item.html", "<h1>Item 7</h1>");
		AppHarness app = AppHarness.start("crawler_test_remote2_spider");
		try {
			String node = app.url("/");
			result(app.rpc("siteSpiderService.create", "[1,\"" + node + "\",1,\"Free\",null,null,null,null]"));
			Object site = SiteCrawlJobTest.site(app, "remote", "N", "N", "Y", "N");
			SiteCrawlJobTest.rule(app, site, SiteCrawlJobTest.version(app, site), new JSONObject().put("name", "title")
					.put("searchMode", "csspath").put("selectExpress", "h1").put("selectType", "innerTEXT"));
			result(app.rpc("crawlUrlImportService.create", "[1," + site + ",\"http://127.0.0.1:"
					+ pages.getAddress().getPort() + "/item.html\"]"));
			result(app.rpc("siteCrawlTestService.loadContent", "[1," + site + "]"));
			SiteCrawlJobTest.await("data back", () -> (Integer) result(app.rpc("crawlDataService.count", "[1," + site + "]")) == 1);

			String data = String.valueOf(result(app.rpc("crawlDataService.query", "[1,{\"crawlDataVo\":{\"siteId\":" + site
					+ ",\"startIndex\":0,\"size\":10}}]")));
			assertTrue(data, data.contains("Item 7"));
			// the fetch is logged with the spider that took it
			assertEquals(1, app.business.getBaseService().countByQuery("select from " + Crawler_LogTable.class.getName()
					+ " where remark == :node && status == 'success'", node));
		} finally {
			app.stop();
			pages.stop(0);
		}
	}
}
