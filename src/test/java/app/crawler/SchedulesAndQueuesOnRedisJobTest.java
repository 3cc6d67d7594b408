package app.crawler;

import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import redis.clients.jedis.Jedis;

/**
 * The same schedule and queue job with the Redis queue store setting. The crawl's queue key is ">" + its
 * log id, so the log ids of this database start at a number of this test's own.
 */
public class SchedulesAndQueuesOnRedisJobTest extends SchedulesAndQueuesJobTest {

	@BeforeClass
	public static void start() throws Exception {
		SystemConfig.getInstance().setProperty("queue.store", "redis");
		startOn("crawler_test_sched2_redis", "Q20R");
		assertTrue(app.business.getQueueTaskService() instanceof RedisQueueStore);
		app.business.getBaseService().queryForList("select from " + Crawler_CrawlDataLogTable.class.getName());
		try (Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/crawler_test_sched2_redis", "root", "")) {
			db.createStatement().execute("ALTER TABLE CRAWLER_CRAWLDATALOGTABLE AUTO_INCREMENT = "
					+ (2000000000L + System.nanoTime() % 1000000000L));
		}
	}

	@AfterClass
	public static void removeQueuedTasks() {
		try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
			for (Object log : app.business.getBaseService().queryForList("select from " + Crawler_CrawlDataLogTable.class.getName())) {
				redis.del(">" + ((Crawler_CrawlDataLogTable) log).getId());
			}
		}
	}
}
