/*
 * Builds a crawler registry on a database of its own once per class and serves it through
 * RemoteApiServlet on a Jetty port chosen at start, then checks the remote API over HTTP. In
 * start() the registry is set on CrawlerBusinessHolder and its services are initialised before
 * Jetty starts. Jetty gets nothing but the servlet class, so the test hands the servlet no
 * reference of its own. One test stores a site, builds its crawl task locally, and reads it back
 * through the Hessian client by its digest. The other sends an empty POST to a code with no API
 * and expects 404.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A registry built as CrawlerContextListener does (DefaultServiceConfig on a MariaDB database of its own) served
 * by RemoteApiServlet at /_ah/remote/* in a Jetty on 127.0.0.1; the calls go through the program's Hessian client.
 */
public class RemoteApiServletTest {

	/**
	 * Used only by this class and recreated in start(), so the ids the assertions compare begin on
	 * an empty schema.
	 */
	private static final String DB = "crawler_test_remote";
	private static CrawlerBusiness2 business;
	private static Server server;
	private static String remoteUrl;

	@BeforeClass
	public static void start() throws Exception {
		DatabaseSetup.recreateDatabase("mysql", null, "127.0.0.1", "3306", DB, "root", "");
		Map<Object, Object> props = AppHarness.databaseProperties(DB);
		BaseService baseService = new JdoDataStore();
		baseService.setPersistenceManagerFactory(PersistenceManagerFactoryHolder.createFactory(props));
		business = new DefaultServiceConfig();
		CrawlerBusinessHolder.getInstance().setCrawlerBusiness(business);
		business.initServices(baseService, MemoryCache.getInstance(), MemoryCache.getInstance());

		server = new Server();
		// No port is set, so Jetty binds a free one; it is read back only after server.start(),
		// when getLocalPort is known.
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(RemoteApiServlet.class, "/_ah/remote/*");
		server.setHandler(context);
		server.start();
		remoteUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/_ah/remote/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// The persistence factory is closed only after Jetty has stopped, so no request still
		// being served reaches a closed factory.
		business.getBaseService().getPersistenceManagerFactory().close();
	}

	@Test
	public void readsTheCrawlInfoOfASiteThroughApi111() throws Exception {
		// The positional arguments match the siteTasksService.create calls the other job tests
		// make over JSON-RPC, with R1 and R2 as the queue names; the returned id is the site id
		// the read task must carry.
		Long id = business.getJsonRPCBeanFactory().getSiteTasksService().create(1L, "remote", "http://127.0.0.1/r/",
				null, 0, "Y", "Y", "N", "Y", "N", "N", 0, "N", 0, null, "N", "N", null, null, "R1", "R2", null, 0, 1,
				null, 1);
		Crawler_SiteTable site = business.getSiteService().findSite(id);
		// The task's MD5 digest is the key fetchCrawlData looks up on the server side.
		CrawlTask2 stored = business.getCrawlTaskFactory().createCrawlTask(site, null);

		CrawlInfoService2 api = HttpClientUtil.getWithHeaders(CrawlInfoService2.class, remoteUrl + "API111", true, null);
		CrawlTask2 read = api.fetchCrawlData(stored.getMd5Digest());

		assertNotNull(read);
		assertEquals(stored.getMd5Digest(), read.getMd5Digest());
		assertEquals(id, read.getSiteId());
		assertEquals(stored.getCallbackUrl(), read.getCallbackUrl());
		// The callback parameters hold the site id as text, so the id is compared through
		// toString().
		assertEquals(id.toString(), read.getCallbackParams().get("siteId"));
		assertEquals(stored.getCrawlRulesList().size(), read.getCrawlRulesList().size());
	}

	@Test
	public void answersNotFoundForACodeWithoutApi() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl + "API106").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// Closing the empty output stream finishes a body-less POST; getResponseCode then sends it
		// and reads the status.
		conn.getOutputStream().close();
		assertEquals(404, conn.getResponseCode());
	}
}
