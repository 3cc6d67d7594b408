/*
 * Serves a fixed page from a JDK HttpServer, starts a bare Jetty context and hands its
 * ServletContext and the database properties to CrawlerContextListener.configureSystem, then takes
 * the business from the holder. Setup writes one site, one rules version and four rules, one for
 * each of the regex, csspath, xpath and string modes, straight through the base service rather
 * than over RPC. Each test runs crawlTestResult on a URL of the page server and checks the
 * extracted values, or how a 404 is reported.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rule test crawl of the rules page: CrawlRulesController.crawlTestResult reaches the local
 * CrawlServiceImpl through RemoteApi, which fetches a page served on 127.0.0.1 and applies the
 * site's stored rules.
 */
public class TestCrawlJobTest {

    private static final String DB = "crawler_test_crawl";
    private static HttpServer pages;
    private static Server server;
    private static String base;
    private static CrawlerBusiness2 business;
    private static Long siteId;
    private static Long rulesVerId;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the default backlog. base
        // is built from the port that was actually bound.
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            byte[] body = PageCrawlerTest.PAGE.getBytes("UTF-8");
            if ("/item.html".equals(exchange.getRequestURI().getPath())) {
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
                // The content length is the byte count of the UTF-8 body, not the string length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        pages.start();
        base = "http://127.0.0.1:" + pages.getAddress().getPort();

        DatabaseSetup.recreateDatabase("mysql", null, "127.0.0.1", "3306", DB, "root", "");
        server = new Server();
        ServletContextHandler context = new ServletContextHandler();
        server.setHandler(context);
        // Jetty is started with an empty context only to supply a real ServletContext for
        // configureSystem.
        server.start();
        Map<Object, Object> props = AppHarness.databaseProperties(DB);
        CrawlerContextListener.configureSystem(context.getServletContext(), props);
        business = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();

        Crawler_SiteTable site = new Crawler_SiteTable();
        site.setName("shop");
        site.setUrl(base + "/");
        site.setMaxSize(0);
        site.setCreateDate(new Date());
        business.getBaseService().save(site);
        // The id is read from the entity after save, which is where it is assigned.
        siteId = site.getId();
        Crawler_DataRulesVerTable version = new Crawler_DataRulesVerTable();
        version.setSiteId(siteId);
        version.setName("item");
        version.setUrl(base + "/item.html");
        version.setCreateDate(new Date());
        business.getBaseService().save(version);
        rulesVerId = version.getId();

        // rule reads the static rulesVerId, so these calls must come after the version is saved.
        Crawler_DataRulesTable price = rule(1, "price", "regex");
        // The group captures the number after "Price: ", which the test expects as 12.50.
        price.setSearchRegex("Price: ([\\d.]+)");
        Crawler_DataRulesTable name = rule(2, "name", "csspath");
        name.setSelectExpress("h1.name");
        name.setSelectType("innerTEXT");
        Crawler_DataRulesTable link = rule(3, "link", "xpath");
        link.setSelectExpress("//a[@class='more']/@href");
        // The absolute flag makes the relative href come back as base + "/items/42".
        link.setIsAbsolute("true");
        Crawler_DataRulesTable title = rule(4, "title", "string");
        // String mode takes the text between the start and end strings, with <b> tags listed for
        // removal.
        title.setStartString("<h1 class=\"name\">");
        title.setEndString("</h1>");
        title.setExcludeHtmlTags(new String[] {"b"});
        for (Crawler_DataRulesTable rule : new Crawler_DataRulesTable[] {price, name, link, title}) {
            business.getBaseService().save(rule);
        }
    }

    private static Crawler_DataRulesTable rule(int index, String name, String searchMode) {
        Crawler_DataRulesTable rule = new Crawler_DataRulesTable();
        rule.setRulesVerId(rulesVerId);
        // The index sets each rule's order. Price is 1, and it shows up as the Data:[price>12.50]
        // entry the test looks for.
        rule.setIndex(index);
        rule.setName(name);
        rule.setSearchMode(searchMode);
        rule.setCreateDate(new Date());
        return rule;
    }

    @AfterClass
    public static void stop() throws Exception {
        // Shuts down what configureSystem started, with a null event, before Jetty and the page
        // server stop.
        new CrawlerContextListener().contextDestroyed(null);
        server.stop();
        pages.stop(0);
    }

    @Test
    public void testCrawlAppliesTheStoredRulesToTheServedPage() {
        CrawlResult result = business.getApiFactory().getCrawlRulesApi().crawlTestResult(siteId, rulesVerId,
                base + "/item.html", null, null);

        List<List<DataBean>> rows = result.getDataList();
        // The single page gives exactly one row of values.
        assertEquals(1, rows.size());
        Map<String, String> values = new HashMap<String, String>();
        for (DataBean bean : rows.get(0)) {
            values.put(bean.getName(), bean.getValue());
        }
        assertEquals("12.50", values.get("price"));
        assertEquals("Blue Widget", values.get("name"));
        assertEquals(base + "/items/42", values.get("link"));
        assertEquals("Blue Widget", values.get("title"));
        assertTrue(result.getResult(), result.getResult().contains("Data:[price>12.50]"));
    }

    @Test
    public void missingPageIsReportedInTheResult() {
        CrawlResult result = business.getApiFactory().getCrawlRulesApi().crawlTestResult(siteId, rulesVerId,
                base + "/missing.html", null, null);

        // A failed fetch may leave the data list either null or empty.
        assertTrue(result.getDataList() == null || result.getDataList().isEmpty());
        // The 404 from the page server is reported in the result text as a FileNotFoundException.
        assertTrue(result.getResult(), result.getResult().contains("FileNotFoundException"));
    }
}
