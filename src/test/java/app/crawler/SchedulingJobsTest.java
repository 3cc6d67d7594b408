package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_ScheduleTable;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.internet.MimeMessage;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The queue, message, schedule and mail jobs of a system started by CrawlerContextListener with
 * WEB-INF/queue.xml, on a MariaDB database of its own and the Redis on 127.0.0.1:6379.
 */
public class SchedulingJobsTest {

	private static final String DB = "crawler_test_sched";
	private static Server server;
	private static CrawlerBusiness2 business;

	@BeforeClass
	public static void start() throws Exception {
		DatabaseSetup.recreateDatabase("mysql", null, "127.0.0.1", "3306", DB, "root", "");
		server = new Server();
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase("src/main/webapp");
		server.setHandler(context);
		server.start();
		Map<Object, Object> props = AppHarness.databaseProperties(DB);
		CrawlerContextListener.configureSystem(context.getServletContext(), props);
		business = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
	}

	@AfterClass
	public static void stop() throws Exception {
		QueueSynchronizer.forQueueStore(business.getQueueTaskService()).stop();
		server.stop();
	}

	@Test
	public void taskOnQueueIsRunFromTheDatabaseStore() throws Exception {
		LatchTask.reset();
		business.getQueueTaskService().enqueue("R1", "R1", new LatchTask());
		assertTrue(LatchTask.done.await(20, TimeUnit.SECONDS));
	}

	@Test
	public void taskOnQueueIsRunFromRedisAndItsQueueStopsWhenEmpty() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("queue.store.redis.ip", "127.0.0.1");
		config.put("queue.store.redis.port", "6379");
		RedisQueueStore store = new RedisQueueStore(business, config);
		Long queueId = 900000000L + System.nanoTime() % 100000000L;
		LatchTask.reset();
		store.enqueue(">" + queueId, "R2", new LatchTask());
		assertTrue(store.startQueue("R2", queueId));
		assertTrue(LatchTask.done.await(20, TimeUnit.SECONDS));
		for (int i = 0; i < 40 && store.getStatus("R2", queueId) == 1; i++) {
			Thread.sleep(250);
		}
		assertEquals(0, store.getStatus("R2", queueId));
		assertEquals("R2", business.getCacheStore().getQueues().get("R2").getQueueKey());
	}

	@Test
	public void removeMessageReachesItsSubscriberUntilNothingIsLeft() throws Exception {
		CountingRemover.reset();
		RemoveDataMessage message = new RemoveDataMessage();
		message.putData("siteId", "7");
		message.setDataRemoveService(new CountingRemover());
		business.getMessageService().send(message);
		assertTrue(CountingRemover.ended.await(30, TimeUnit.SECONDS));
		assertEquals(2, CountingRemover.batches.get());
	}

	@Test
	public void scheduleDueThisMinuteRunsItsJob() throws Exception {
		while (Calendar.getInstance().get(Calendar.SECOND) > 45) {
			Thread.sleep(1000);
		}
		CronScheduler scheduler = CronScheduler.getInstance(business);
		CountingJob job = new CountingJob(business);
		scheduler.register("TEST_JOB", job);
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		minute.setTimeZone(business.getConfig().getTimeZone());
		Crawler_ScheduleTable schedule = new Crawler_ScheduleTable(null, "TEST_JOB", minute.format(new Date()), null,
				null, "run", new Date(), new Date(), 2);
		business.getScheduleManager().insertSchedule(schedule);
		business.getScheduleManager().refresh();
		scheduler.runDueSchedules();
		assertEquals(0, job.runs.get());
		scheduler.runDueSchedules();
		assertEquals(1, job.runs.get());
	}

	@Test
	public void everyMinuteScheduleIsDueAMinuteLaterAndTheRefreshTaskKeepsItsLock() throws Exception {
		ScheduleBean everyMinute = new ScheduleBean("TEST_JOB", "every 1 minutes");
		everyMinute.setLastTime(new Date(System.currentTimeMillis() / 1000 * 1000 - 60000));
		assertTrue(new ScheduleRuleChain().isScheduled(everyMinute, TimeZone.getDefault(),
				new Date(everyMinute.getLastTime().getTime() + 60000)));

		CrawlerScheduleJob refreshTask = business.getCrawlerSubscribers().getPersistentCacheSubscriber();
		business.getScheduleManager().refresh();
		ScheduleBean running = business.getCacheManager().getScheduleCache().get(-1L);
		assertTrue(refreshTask.lock(running));
		refreshTask.execute(running);
		assertTrue(refreshTask.unlock(running));
	}

	@Test
	public void spiderRateRecordNewerThanTheTimeIsListed() throws Exception {
		business.getCrawlerSubscribers().getEveryMinsTaskSubscriber().execute(null);
		CrawlStatisticApi statistics = business.getApiFactory().getStatisticApi();
		int all = new JSONArray(statistics.querySpiderRate()).length();
		assertTrue(all > 0);
		assertEquals(all, new JSONArray(statistics.querySpiderRateNew(System.currentTimeMillis() - 600000)).length());
	}

	@Test
	public void emailReachesSmtpServerOnLoopback() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser("crawler@localhost", "crawler@localhost", "secret");
		smtp.start();
		try {
			ConfigCache config = business.getCacheManager().getSystemConfigCache();
			config.putValue("system.property.smtpHost", "127.0.0.1");
			config.putValue("system.property.smtpPort", String.valueOf(port));
			config.putValue("system.property.smtpUsername", "crawler@localhost");
			config.putValue("system.property.smtpSSL", "false");
			config.putValue("system.property.smtpPassword.decrypt", "secret");
			business.getEmailNoticeService().sendEmail("<b>3 new items</b>", "Crawl finished", null,
					new String[] { "ops@localhost" });
			assertTrue(smtp.waitForIncomingEmail(10000, 1));
			MimeMessage received = smtp.getReceivedMessages()[0];
			assertEquals("Crawl finished", received.getSubject());
			assertEquals("crawler@localhost", received.getFrom()[0].toString());
		} finally {
			smtp.stop();
		}
	}

	/** A stored task that counts down when run. */
	public static class LatchTask extends UrlRequestTask {
		private static final long serialVersionUID = 1L;
		static CountDownLatch done;

		static void reset() {
			done = new CountDownLatch(1);
		}

		public LatchTask() {
			super("http://127.0.0.1", queueTask());
		}

		private static QueueTask queueTask() {
			QueueTask task = new QueueTask("R1");
			task.setUrl("/_ah/queue/TEST");
			return task;
		}

		@Override
		protected void send(String url, Map<String, String> headers, byte[] payload, String contentType) {
			done.countDown();
		}
	}

	/** A remover that reports one batch with rows, then none. */
	public static class CountingRemover extends AbstractBatchTask implements DataRemoveService {
		private static final long serialVersionUID = 1L;
		static AtomicInteger batches;
		static CountDownLatch ended;

		static void reset() {
			batches = new AtomicInteger();
			ended = new CountDownLatch(1);
		}

		@Override
		public boolean removeData(int size, Map<String, String> data) {
			return batches.incrementAndGet() == 1 && "7".equals(data.get("siteId"));
		}

		@Override
		public void onEnd(Map<String, String> data) {
			ended.countDown();
		}
	}

	/** A job that counts its runs. */
	public static class CountingJob extends ScheduleLocker {
		final AtomicInteger runs = new AtomicInteger();

		public CountingJob(CrawlerBusiness2 business) {
			super(business);
		}

		@Override
		public void execute(ScheduleBean scheduleBean) {
			runs.incrementAndGet();
		}
	}
}
