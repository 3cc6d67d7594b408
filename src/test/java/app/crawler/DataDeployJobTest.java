package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_SiteTable;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deploy of crawled data: deploy targets kept through dataDeployService, crawled records sent after the
 * crawl to an HTTP receiver and an SMTP server on 127.0.0.1, the deploy test call, the scheduled deploy
 * and the retry of a deploy that failed.
 */
public class DataDeployJobTest {

	private static AppHarness app;
	private static HttpServer receiver;
	private static GreenMail smtp;
	private static String base;
	private static final List<String> received = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		receiver.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery();
			received.add(query);
			byte[] body = query.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		receiver.start();
		base = "http://127.0.0.1:" + receiver.getAddress().getPort();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser("crawler@localhost", "crawler@localhost", "secret");
		smtp.start();
		app = AppHarness.start("crawler_test_deploy");
		ConfigCache config = app.business.getCacheManager().getSystemConfigCache();
		config.putValue("system.property.smtpHost", "127.0.0.1");
		config.putValue("system.property.smtpPort", String.valueOf(port));
		config.putValue("system.property.smtpUsername", "crawler@localhost");
		config.putValue("system.property.smtpSSL", "false");
		config.putValue("system.property.smtpPassword.decrypt", "secret");
	}

	@AfterClass
	public static void stop() throws Exception {
		new CrawlerContextListener().contextDestroyed(null);
		app.stop();
		receiver.stop(0);
		smtp.stop();
	}

	private static Long site(String name) {
		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName(name);
		site.setUrl("http://127.0.0.1/" + name + "/");
		site.setCreateDate(new Date());
		app.business.getBaseService().save(site);
		return site.getId();
	}

	/** Stores one crawled record of the site through the crawl callback; answers its id. */
	private static Long store(Long siteId, String title) throws Exception {
		Map<String, String> result = new HashMap<String, String>();
		result.put("siteId", siteId.toString());
		result.put("rulesVerId", "1");
		result.put("originalUrlId", "7");
		result.put("originalUrl", "http://127.0.0.1/list.html");
		result.put("crawlUrl", "http://127.0.0.1/list.html");
		result.put("isShareUrl", "true");
		result.put("exceptionTimes", "0");
		result.put("status", CrawlStatus.PARSED.toString());
		result.put("crawlData", "[[{\"name\":\"title\",\"value\":\"" + title + "\"},{\"name\":\"price\",\"value\":\"12.50\"}]]");
		assertEquals("success", app.business.getApiFactory().getCallbackCrawlData().buildUrl(result, null));
		return app.business.getCrawlDataService3().findCrawlDataBySite(siteId).getId();
	}

	/** dataDeployService.create with the given arguments after webCrawlerId; answers the reply. */
	private static String create(String args) throws Exception {
		return app.rpc("dataDeployService.create", "[1," + args + "]");
	}

	private static Long id(String rpcReply) throws Exception {
		return new JSONObject(rpcReply).getLong("result");
	}

	private static String deployLog(Long crawlDataId) {
		return app.business.getCrawlDataService3().findCrawlDataById(crawlDataId).getDeployLog();
	}

	private static void waitFor(String what) throws Exception {
		for (int i = 0; i < 80 && !received.toString().contains(what); i++) {
			Thread.sleep(250);
		}
	}

	@Test
	public void crawledRecordReachesHttpReceiverAndMailbox() throws Exception {
		Long siteId = site("shop");
		Long http = id(create("\"" + base + "/recv\",\"1\",null," + siteId + ",\"http\",\"title=${title}&cost=${price}&none=${name}\","
				+ "null,null,null,null,null,null,null,null,\"ACTIVE\",null,null,null,null,null,null,null,null"));
		Long noticeId = app.business.getEmailNoticeService().save("ops@localhost", "New: ${title}", "Price ${price}",
				"notice", "N");
		Long mail = id(create("null,\"1\",null," + siteId + ",\"mail\",null,null,null,null," + noticeId
				+ ",null,null,null,null,\"ACTIVE\",null,null,null,null,null,null,null,null"));

		Long recordId = store(siteId, "Blue");
		waitFor("title=Blue");
		String sent = received.stream().filter(r -> r.startsWith("/recv?")).findFirst().get();
		for (String param : new String[] { "title=Blue", "cost=12.50", "none=", "crawlUrl=http://127.0.0.1/list.html",
				"md5Digest=" + app.business.getCrawlDataService3().findCrawlDataById(recordId).getMd5Digest() }) {
			assertTrue(sent, sent.contains(param));
		}
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		assertEquals("New: Blue", smtp.getReceivedMessages()[0].getSubject());
		for (int i = 0; i < 40 && !deployLog(recordId).contains(mail + ":1:"); i++) {
			Thread.sleep(250);
		}
		assertTrue(deployLog(recordId), deployLog(recordId).matches(http + ":1:\\d+;" + mail + ":1:\\d+|"
				+ mail + ":1:\\d+;" + http + ":1:\\d+"));

		String test = new JSONObject(app.rpc("dataDeployService.test", "[1," + siteId + "," + http + "]")).getString("result");
		assertTrue(test, test.startsWith("/recv?") && test.contains("title=Blue") && test.contains("cost=12.50") && test.contains("none="));
	}

	@Test
	public void deployTargetKeepsEveryFieldGivenAndItsNameIsChecked() throws Exception {
		Long siteId = site("fields");
		String args = "\"http://127.0.0.1/in\",\"2\",\"where\"," + siteId + ",\"all\",\"a=${a}\",11,12,\"Y\",13,\"Y\",14,"
				+ "\"${img}\",\"OK\",\"INACTIVE\",\"\\\\.jpg\",15,\"link\",\"sub\",16,\"Y\",\"[]\",3";
		Long deployId = id(create(args));
		JSONObject stored = new JSONArray(new JSONObject(app.rpc("dataDeployService.query", "[1," + siteId + "]"))
				.getString("result")).getJSONObject(0);
		String[] names = { "deployUrl", "when", "where", "siteId", "name", "deployParams", "httpRequestId",
				"deployPluginId", "updateStatus", "emailNoticeId", "isUploadImage", "fileSavePluginId", "imageLabels",
				"message", "status", "fileSavePluginRegex", "siteIdByURL", "labelByURL", "fileSaveSubDir", "rulesVerId",
				"isUpdateUrlStatus", "conditionRules", "urlStatus" };
		JSONArray given = new JSONArray("[" + args + "]");
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], given.get(i).toString(), stored.get(names[i]).toString());
		}
		assertTrue(app.rpc("dataDeployService.query", "[1]").contains("\"id\\\":" + deployId));

		String again = create(args);
		assertTrue(again, again.contains("The name is already in use."));
		assertTrue(app.rpc("dataDeployService.update", "[1," + deployId + "," + args.replace("\"all\"", "\"renamed\"")
				+ "]").contains("true"));
		assertTrue(app.rpc("dataDeployService.query", "[1," + siteId + "]").contains("renamed"));
		app.rpc("dataDeployService.remove", "[1," + siteId + "," + deployId + "]");
		assertThrows(SiteImportException.class, () -> app.business.getDeployService().getDeploy(deployId));
		assertEquals("null", new JSONObject(app.rpc("dataDeployService.query", "[1," + siteId + "]")).getString("result"));
	}

	@Test
	public void unreachableReceiverIsMarkedFailedWithItsMessage() throws Exception {
		Long siteId = site("down");
		Long recordId = store(siteId, "Grey");
		Long deployId = id(create("\"http://127.0.0.1:1/recv\",\"2\",null," + siteId + ",\"down\",\"title=${title}\","
				+ "null,null,null,null,null,null,null,\"OK\",\"ACTIVE\",null,null,null,null,null,null,null,null"));
		String answer = new JSONObject(app.rpc("crawlDataService.deploy", "[1," + siteId + "," + recordId + "]"))
				.getString("result");
		assertTrue(answer, answer.contains("down，<span style='color:#FD4343;'>failure，message：Connection refused"));
		assertTrue(deployLog(recordId), deployLog(recordId).startsWith(deployId + ":-1:"));
	}

	@Test
	public void scheduledDeployThatFailsIsRetriedByTheRetryJob() throws Exception {
		Long siteId = site("later");
		Long recordId = store(siteId, "Green");
		String args = "\"" + base + "/later\",\"2\",null," + siteId + ",\"later\",%s,null,null,null,null,null,null,null,"
				+ "null,\"ACTIVE\",null,null,null,null,null,null,null,null";
		Long deployId = id(create(String.format(args, "null")));
		ScheduleBean schedule = new ScheduleBean("deploy", "10:00");
		schedule.putParam("siteId", siteId);
		app.business.getCrawlerSubscribers().getDeploySubscriber().execute(schedule);
		for (int i = 0; i < 80 && deployLog(recordId) == null; i++) {
			Thread.sleep(250);
		}
		assertTrue(deployLog(recordId), deployLog(recordId).startsWith(deployId + ":-1:"));
		assertEquals(1, app.business.getCrawlDataDeployService().listCrawlDataDeploys(0, 10).size());

		app.rpc("dataDeployService.update", "[1," + deployId + "," + String.format(args, "\"title=${title}\"") + "]");
		app.business.getCrawlerSubscribers().getRetryDeploySubscriber().execute(null);
		assertTrue(received.toString(), received.toString().contains("/later?") && received.toString().contains("title=Green"));
		assertTrue(deployLog(recordId), deployLog(recordId).matches(deployId + ":-1:\\d+;" + deployId + ":1:\\d+"));
		assertEquals(null, app.business.getCrawlDataDeployService().listCrawlDataDeploys(0, 10));
	}
}
