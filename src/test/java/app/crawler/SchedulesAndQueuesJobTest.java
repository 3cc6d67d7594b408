/*
 * Drives crawl schedules and crawl queues end to end, with the cron pass run by hand. startOn is
 * shared with the Redis subclass, which calls it with its own database and queue name through the
 * protected statics. site() creates a site on the queue and imports three URLs on a local page
 * server that answers every path with the same page. Due times are forced by pushing each
 * schedule's lastTime back in the schedule cache. The steps must run in order, because each
 * assertion counts the crawl logs left by the steps before it.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Schedules and crawl queues on the memory queue store: a new queue with its rate (its name then taken) used
 * by two sites, an "every N minutes" and a daily crawl schedule run by the cron when due, at once by execute,
 * the crawl's queue task stopped and started again.
 */
public class SchedulesAndQueuesJobTest {

	/**
	 * Protected so the Redis subclass can set them through startOn and read them in its own hooks.
	 */
	protected static AppHarness app;
	protected static String queue;
	private static HttpServer pages;

	@BeforeClass
	public static void start() throws Exception {
		startOn("crawler_test_sched2", "Q20M");
	}

	protected static void startOn(String db, String queueName) throws Exception {
		pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pages.createContext("/", exchange -> {
			// Every path gets the same small page, so any imported URL can be fetched.
			byte[] page = "<html><body><h1>news</h1></body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		pages.start();
		app = AppHarness.start(db);
		queue = queueName;
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		pages.stop(0);
	}

	@Test
	public void cronAndExecuteCrawlTheSitesOnTheirQueue() throws Exception {
		// This result is the local regex helper, which returns the raw text after "result"; the
		// arguments are name, rate 6, unit "m" and 2.
		String queueId = result(app.rpc("crawlQueueService.create", "[1, \"" + queue + "\", 6, \"m\", 2]"));
		// The query reply carries the queue list as a JSON string inside the JSON-RPC reply, so
		// its quotes arrive escaped as \".
		assertTrue(app.rpc("crawlQueueService.query", "[1]").contains("\\\"name\\\":\\\"" + queue
				+ "\\\",\\\"rate\\\":6,\\\"rateUnit\\\":\\\"m\\\""));
		// A second create with the same name is refused even with a different rate.
		assertTrue(app.rpc("crawlQueueService.create", "[1, \"" + queue + "\", 5, \"s\", 2]")
				.contains("\"msg\":\"The name is already in use.\""));
		String siteA = site("every five");
		String siteB = site("daily");

		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		hhmm.setTimeZone(app.business.getConfig().getTimeZone());
		// The daily time is now minus one minute; waiting until 00:02 keeps it on today, for
		// example 00:01 at 00:02 rather than 23:59 at 00:00. Zero-padded "HH:mm" strings compare
		// correctly as text.
		while (hhmm.format(new Date()).compareTo("00:02") < 0) {
			Thread.sleep(10000);
		}
		// The extra spaces are normalised, as the query below shows "every 5 minutes".
		String every = result(app.rpc("scheduleService.create",
				"[1, " + siteA + ", \"CRAWL\", \" every  5 minutes \", \"run\", 1]"));
		String daily = result(app.rpc("scheduleService.create", "[1, " + siteB + ", \"CRAWL\", \"every Day "
				+ hhmm.format(new Date(System.currentTimeMillis() - 60000)) + "\", \"run\", 1]"));
		assertTrue(app.rpc("scheduleService.queryJsonArray", "[1, null]").contains("every 5 minutes"));
		// The cron reads schedules from the cache, so it is reset after the creates.
		app.rpc("scheduleService.resetScheduleCache", "[1]");

		// The cron's first pass records the start; neither schedule is due before its time.
		Runnable cron = new CrawlerScheduleListener().new CronTask();
		cron.run();
		// The second pass must also crawl nothing, because neither lastTime is old enough yet.
		cron.run();
		assertEquals(0, logs(siteA).size() + logs(siteB).size());
		// Six minutes back for the 5-minute schedule and 24 hours back for the daily one make both
		// due.
		lastRun(every, 6 * 60000L);
		lastRun(daily, 24 * 3600000L);
		cron.run();
		// Two passes but one log per site, so a due schedule fires once and not again on the next
		// pass.
		cron.run();
		assertEquals(1, logs(siteA).size());
		assertEquals(1, logs(siteB).size());
		assertEquals(queue, logs(siteB).get(0).getQueueName());

		// execute runs the schedule at once, whatever its time, adding a second log for site A.
		assertTrue(app.rpc("scheduleService.execute", "[1, " + siteA + ", " + every + "]").contains("true"));
		assertEquals(2, logs(siteA).size());

		// The daily crawl's pages wait on its queue task: stopped, they stay; started, it runs again.
		Long logId = logs(siteB).get(0).getId();
		QueueTaskService store = app.business.getQueueTaskService();
		// The log id names the queue task: status 1 means running, and the key ">" + logId holds
		// its pages.
		await(store, logId, 1);
		for (int i = 0; i < 100 && !store.hasTasks(">" + logId); i++) {
			Thread.sleep(100);
		}
		// The pause lets tasks build up under the key before the stop.
		Thread.sleep(1000);
		assertTrue(app.rpc("scheduleService.stopTask", "[1, " + logId + "]").contains("true"));
		await(store, logId, 0);
		// After the stop the status is 0 but the queued pages remain under the key.
		assertTrue(store.hasTasks(">" + logId));
		assertTrue(app.rpc("scheduleService.startTask", "[1, " + logId + "]").contains("true"));
		assertEquals(1, store.getStatus(queue, logId));

		// A stopped schedule is left out by the cron once the schedule cache is reset.
		app.rpc("scheduleService.update", "[1, " + every + ", \"CRAWL\", \"every 5 minutes\", \"stop\", 1]");
		app.rpc("scheduleService.remove", "[1, " + daily + "]");
		app.rpc("scheduleService.resetScheduleCache", "[1]");
		// Rewound again, so only the "stop" status keeps the cron from crawling; site A stays at
		// two logs.
		lastRun(every, 6 * 60000L);
		cron.run();
		assertEquals(2, logs(siteA).size());
		assertTrue(app.rpc("crawlQueueService.update", "[1, " + queueId + ", 2, \"s\", 3]").contains("true"));
		// The cache store keeps the rate as rate and unit joined, so 2 and "s" give "2/s".
		assertEquals("2/s", app.business.getCacheStore().getQueues().get(queue).getRate());
	}

	private static void await(QueueTaskService store, Long logId, int status) throws InterruptedException {
		// Polls up to 100 times 200 ms, about 20 s, then asserts the final status.
		for (int i = 0; i < 100 && store.getStatus(queue, logId) != status; i++) {
			Thread.sleep(200);
		}
		assertEquals(status, store.getStatus(queue, logId));
	}

	private static void lastRun(String scheduleId, long millisAgo) {
		// Changes the bean held in the schedule cache and puts it back, since that cache is what
		// the cron reads.
		ScheduleBean bean = app.business.getCacheManager().getScheduleCache().get(Long.valueOf(scheduleId));
		bean.setLastTime(new Date(System.currentTimeMillis() - millisAgo));
		app.business.getCacheManager().getScheduleCache().put(bean);
	}

	@SuppressWarnings("unchecked")
	private static List<Crawler_CrawlDataLogTable> logs(String siteId) {
		// The site id is joined into the query unquoted as a number; a null result is turned into
		// an empty list.
		List<Crawler_CrawlDataLogTable> logs = (List<Crawler_CrawlDataLogTable>) app.business.getBaseService()
				.queryForList("select from " + Crawler_CrawlDataLogTable.class.getName() + " where siteId==" + siteId);
		return logs == null ? new ArrayList<Crawler_CrawlDataLogTable>() : logs;
	}

	private static String site(String name) throws Exception {
		// The test queue is the first queue name and R2 the second.
		String id = result(app.rpc("siteTasksService.create", "[1, \"" + name + "\", \"http://127.0.0.1/\", null, 0,"
				+ " \"Y\", \"Y\", \"N\", \"Y\", \"N\", \"N\", 0, \"N\", 0, null, \"N\", \"N\", null, null, \"" + queue
				+ "\", \"R2\", null, 0, 1, null, 1]"));
		String base = "http://127.0.0.1:" + pages.getAddress().getPort() + "/" + id + "/";
		// Three URLs separated by an escaped \n in the JSON string; putting the site id in the
		// path keeps each site's URLs distinct.
		app.rpc("crawlUrlImportService.create", "[1, " + id + ", \"" + base + "1\\n" + base + "2\\n" + base + "3\"]");
		return id;
	}

	private static String result(String reply) {
		// Takes what follows "result": up to the first comma, quote or brace, skipping an opening
		// quote, so {"result":"17",…} gives 17. A reply without a result comes back unchanged,
		// because replaceAll finds no match.
		return reply.replaceAll("(?s).*\"result\":\"?([^,\"}]*).*", "$1");
	}
}
