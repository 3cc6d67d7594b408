/*
 * Runs the container's start and install sequence as four tests whose a_ to d_ prefixes, sorted by
 * NAME_ASCENDING, set the order. Each test relies on state left by the one before: a leaves no
 * properties file, b installs, c uses the installed business, and d stops it and checks a restart
 * in a child JVM. The static harness, the business holder and the SystemConfig singleton carry
 * that state between tests. The database properties file is deleted before and after, so the first
 * start always finds the application uninstalled.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_ScheduleTable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start job in the order the container runs it: a first start without /datanucleus.properties, the
 * install POST, the per-minute cron, the stop, and a restart (in a JVM of its own) on the Redis of this machine.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartInstallJobTest {

	private static final String DB = "crawler_test_start";
	private static AppHarness app;

	@BeforeClass
	public static void start() throws Exception {
		// Deleting the file before serve makes the container start in install mode.
		removeDatabaseFile();
		app = AppHarness.serve();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		removeDatabaseFile();
	}

	private static void removeDatabaseFile() throws Exception {
		// getResource answers null when the file is absent. When it is present, the resource URL
		// is turned into a file path so the file can be deleted.
		if (PropertiesUtil.class.getResource(DatabaseSetup.propertiesResource) != null) {
			new File(PropertiesUtil.class.getResource(DatabaseSetup.propertiesResource).toURI()).delete();
		}
	}

	private static AppHarness.Answer install(String password, boolean recreate) throws Exception {
		// The password is appended as is, and recreate=true is added only when asked for.
		String form = "dbType=mysql&dbHost=127.0.0.1&dbPort=3306&dbName=" + DB + "&dbUser=root&dbPassword=" + password
				+ (recreate ? "&recreate=true" : "");
		return app.http("POST", "/install/database", "application/x-www-form-urlencoded", form.getBytes("UTF-8"), false);
	}

	@Test
	public void a_wrongDatabasePasswordAnswersAnErrorAndWritesNoFile() throws Exception {
		// A wrong password answers 500 both with and without recreate, and no properties file is
		// written.
		assertEquals(500, install("wrong", false).status);
		assertEquals(500, install("wrong", true).status);
		assertNull(PropertiesUtil.class.getResource(DatabaseSetup.propertiesResource));
		// While the application is uninstalled, a JSON-RPC call is redirected to the install page.
		assertTrue(app.call("/JSON-RPC/GUEST", "captchaService.login", "[]", false).location.endsWith("/install/install.html"));
	}

	@Test
	public void b_firstStartInstallsAndConfiguresWithoutRestart() throws Exception {
		AppHarness.Answer answer = install("", true);
		// A successful install redirects to /install/setup; the location is the assertion message.
		assertTrue(answer.location, answer.location.endsWith("/install/setup"));
		assertTrue(app.http("GET", "/install/setup", null, null, false).body.contains("Installed"));
		assertNotNull(PropertiesUtil.class.getResource(DatabaseSetup.propertiesResource));
		// A 401 from the member endpoint shows the application is serving again right after the
		// install, without a restart.
		assertEquals(401, app.call("/JSON-RPC/MEMBER", "siteTasksService.query", "[]", false).status);
		CrawlerBusiness2 business = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		// Queue "R1" from the cache store must be reported as running, which is 1.
		assertEquals(1, QueueSchedulerRegistry.getInstance().isQueueRunning(business.getCacheStore().getQueues().get("R1")));
		assertNotNull(business.getConfig().getProperty("system.property.version"));
	}

	@Test
	public void c_perMinuteCronRunsDueSchedulesUntilItsSettingStopsIt() throws Exception {
		// Waits out seconds 46 to 59, so the schedule stamped with the current minute and the four
		// cron runs fall in the same minute. At second 50, for example, it sleeps until the next
		// minute begins.
		while (Calendar.getInstance().get(Calendar.SECOND) > 45) {
			Thread.sleep(1000);
		}
		CrawlerBusiness2 business = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
		final AtomicInteger runs = new AtomicInteger();
		// A job registered under START_JOB that only counts its executions. The AtomicInteger lets
		// the anonymous class update a final local.
		CronScheduler.getInstance(business).register("START_JOB", new ScheduleLocker(business) {
			@Override
			public void execute(ScheduleBean scheduleBean) {
				runs.incrementAndGet();
			}
		});
		// The minute is formatted in the configured time zone rather than the JVM default.
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		minute.setTimeZone(business.getConfig().getTimeZone());
		business.getScheduleManager().insertSchedule(new Crawler_ScheduleTable(null, "START_JOB",
				minute.format(new Date()), null, null, "run", new Date(), new Date(), 2));
		// CronTask is an inner class, so it needs a listener instance. Calling run directly
		// executes one cron pass on the test thread.
		Runnable cron = new CrawlerScheduleListener().new CronTask();
		// With the cron setting at "stop", two passes must run nothing.
		business.getApiFactory().getSystemApi().saveConfig(Collections.singletonMap("system.property.cron", "stop"));
		cron.run();
		cron.run();
		assertEquals(0, runs.get());
		business.getApiFactory().getSystemApi().saveConfig(Collections.singletonMap("system.property.cron", "run"));
		cron.run();
		cron.run();
		// Only "more than zero" is checked, not an exact count of runs.
		assertTrue(runs.get() > 0);
	}

	@Test
	public void d_stopEndsCleanlyAndARestartStartsStraightThroughOnRedis() throws Exception {
		// The version is read before the stop so it can be compared with the child JVM's output.
		String version = CrawlerBusinessHolder.getInstance().getCrawlerBusiness().getConfig().getProperty("system.property.version");
		app.stop();
		SystemConfig config = SystemConfig.getInstance();
		// The original cache and queue settings are kept and restored in finally, so the switch to
		// Redis does not outlast this test, even when it fails.
		String cache = config.getSystemCache(), store = config.getQueueStore();
		config.setProperty("system.cache", "redis");
		config.setProperty("queue.store", "redis");
		config.saveProperties();
		try {
			// Starts Restart.main in a new JVM on the same classpath. Error output is merged into
			// standard output, so one stream holds everything and it becomes the failure message.
			Process restart = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), Restart.class.getName()).redirectErrorStream(true).start();
			// Reads until the child closes its output, then allows up to two minutes for it to
			// exit.
			String out = IOUtils.toString(restart.getInputStream(), "UTF-8");
			assertTrue(restart.waitFor(2, TimeUnit.MINUTES));
			// Expects, in order: a 401 status, a Redis cache, a Redis queue store, queue R1
			// running, the same version, and a hostname verifier that accepts any host.
			assertTrue(out, out.contains("RESTARTED 401 true true 1 " + version + " true") && out.contains("STOPPED"));
		} finally {
			config.setProperty("system.cache", cache);
			config.setProperty("queue.store", store);
			config.saveProperties();
		}
	}

	/** The restart: a new JVM whose container finds /datanucleus.properties and system.properties set to Redis. */
	public static class Restart {
		/**
		 * Starts the container on the saved properties and prints one space-separated line of
		 * facts for test d to match, then stops the container and prints STOPPED. System.exit ends
		 * the JVM even if non-daemon threads are left running.
		 */
		public static void main(String[] args) throws Exception {
			AppHarness app = AppHarness.serve();
			CrawlerBusiness2 business = app.business;
			System.out.println("RESTARTED " + app.call("/JSON-RPC/MEMBER", "siteTasksService.query", "[]", false).status
					+ " " + (business.getCacheService() instanceof RedisCache)
					+ " " + (business.getQueueTaskService() instanceof RedisQueueStore)
					+ " " + QueueSchedulerRegistry.getInstance().isQueueRunning(business.getCacheStore().getQueues().get("R1"))
					+ " " + business.getConfig().getProperty("system.property.version")
					+ " " + HttpsURLConnection.getDefaultHostnameVerifier().verify("any.host", null));
			app.stop();
			System.out.println("STOPPED");
			System.exit(0);
		}
	}
}
