package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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

	/** A schedule's lock held past its timeout and taken by another node stays with that node; a lock held as usual is released. */
	@Test
	public void aLockTakenOverAfterItsTimeoutStaysWithTheNewHolder() {
		Map<String, String> config = new HashMap<String, String>();
		config.put("system.cache.redis.ip", "127.0.0.1");
		config.put("system.cache.redis.port", "6379");
		RedisCache cache = new RedisCache(config);
		String other = String.valueOf(System.currentTimeMillis() + 60000);
		VersionedValue version = cache.getVersionedValue("Q20R-lock");
		version.setUpdateListener((key, value) -> {
			try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
				redis.set("Q20R-lock_LK", other);
			}
		});
		assertTrue(cache.compareAndSet("Q20R-lock", version, "x"));
		try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
			assertEquals(other, redis.get("Q20R-lock_LK"));
			redis.del("Q20R-lock_LK");
			version.setUpdateListener((key, value) -> { });
			assertTrue(cache.compareAndSet("Q20R-lock", version, "x"));
			assertEquals(null, redis.get("Q20R-lock_LK"));
		}
		cache.shutdown();
	}
}
