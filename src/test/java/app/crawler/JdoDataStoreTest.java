/*
 * Exercises the JDO-backed store end to end on a freshly recreated MariaDB database. Class setup
 * builds one persistence manager factory for a shared static store. The single test saves a site,
 * five crawl URLs, a data rule and a config row, then checks parameterized queries, counts, paged
 * ranges, detached updates, fetch-group loading of an array field and deletion. Each later step
 * uses the site id that the first save generates, so the steps must run in the order written.
 */
package app.crawler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evsaro.common.datastore.Text;
import com.evsaro.common.jdo.model.SystemConfigTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

/**
 * Stores and reads entities through JdoDataStore on a MariaDB database of its own.
 */
public class JdoDataStoreTest {

	/**
	 * The same name is passed to both the recreate call and the connection properties, so both
	 * target one database.
	 */
	private static final String DB = "crawler_test_model";
	private static BaseService baseService;

	@BeforeClass
	public static void createDatabase() throws Exception {
		// Drops and recreates the database before the test, so counts such as five URLs start from
		// empty tables.
		DatabaseSetup.recreateDatabase("mysql", null, "127.0.0.1", "3306", DB, "root", "");
		Map<Object, Object> props = AppHarness.databaseProperties(DB);
		baseService = new JdoDataStore();
		// The store works only once a factory is set; every later call on baseService relies on
		// it.
		baseService.setPersistenceManagerFactory(PersistenceManagerFactoryHolder.createFactory(props));
	}

	@AfterClass
	public static void closeFactory() {
		// baseService is static, so its factory is opened once and closed once for the whole
		// class.
		baseService.getPersistenceManagerFactory().close();
	}

	@Test
	public void storesQueriesUpdatesAndDeletes() {
		Crawler_SiteTable site = new Crawler_SiteTable();
		site.setName("news");
		site.setUrl("http://127.0.0.1/news/");
		site.setIsAuto("Y");
		site.setJavaScript(false);
		site.setCreateDate(new Date());
		baseService.save(site);
		// save fills in the id, so the site must be stored before the URLs that reference it.
		Long siteId = site.getId();
		assertNotNull(siteId);

		for (int i = 0; i < 5; i++) {
			Crawler_CrawlUrlTable url = new Crawler_CrawlUrlTable();
			url.setSiteId(siteId);
			url.setUrl("http://127.0.0.1/news/" + i);
			url.setStatus(0);
			url.setIsInvalid(false);
			// Creation times one second apart (base plus i*1000 ms) give a strict order for the
			// createDate sort below.
			url.setCreateDate(new Date(1000000000000L + i * 1000L));
			baseService.save(url);
		}
		String urlTable = Crawler_CrawlUrlTable.class.getName();
		// Declared parameters bind positionally: siteId to siteParam and the URL string to
		// urlParam, so only the URL ending in 3 matches.
		List<?> found = baseService.queryForList("select from " + urlTable
				+ " where siteId == siteParam && url == urlParam parameters Long siteParam, String urlParam",
				siteId, "http://127.0.0.1/news/3");
		assertEquals(1, found.size());
		// The site id is inlined as a literal, and the filter is reused for the count and the
		// paged query; none of the five URLs is invalid, so the count is 5.
		String GQL = "select from " + urlTable + " where siteId==" + siteId + " && isInvalid==false";
		assertEquals(5, baseService.countByQuery(GQL));
		// Over the ascending createDate order of URLs 0..4, range 2 to 4 yields two rows,
		// positions 2 and 3, as the next assertions check.
		List<?> page = baseService.queryForListRange(GQL + " order by createDate asc", 2, 4);
		assertEquals(2, page.size());
		assertEquals("http://127.0.0.1/news/2", ((Crawler_CrawlUrlTable) page.get(0)).getUrl());
		assertEquals("http://127.0.0.1/news/3", ((Crawler_CrawlUrlTable) page.get(1)).getUrl());

		Crawler_SiteTable stored = (Crawler_SiteTable) baseService.findDetachedById(Crawler_SiteTable.class, siteId);
		stored.setName("news2");
		Crawler_SiteTable updated = (Crawler_SiteTable) baseService.update(stored);
		assertEquals("news2", updated.getName());
		// Reloading checks the rename as persisted, not just on the object that update returned.
		stored = (Crawler_SiteTable) baseService.findDetachedById(Crawler_SiteTable.class, siteId);
		assertEquals("news2", stored.getName());
		// The flag was stored as the string Y, and the test expects isAuto to read it as true.
		assertTrue(stored.isAuto());

		Crawler_DataRulesTable rule = new Crawler_DataRulesTable();
		rule.setSiteId(siteId);
		rule.setName("title");
		rule.setIndex(1);
		rule.setMustContainText(new String[] { "a", "b" });
		baseService.save(rule);
		// A manager of its own is needed to change the fetch plan: mustContainText joins the
		// serializedField group before findById loads the rule with it.
		PersistenceManager pm = baseService.getPersistenceManager();
		pm.getFetchGroup(Crawler_DataRulesTable.class, "serializedField").addMember("mustContainText");
		pm.getFetchPlan().addGroup("serializedField");
		Crawler_DataRulesTable read = (Crawler_DataRulesTable) baseService.findById(pm, Crawler_DataRulesTable.class, rule.getId());
		assertArrayEquals(new String[] { "a", "b" }, read.getMustContainText());
		// The test opened this manager, so it also closes it.
		pm.close();

		SystemConfigTable config = new SystemConfigTable();
		// This entity's id comes from IdGenerator, set before save.
		config.setId(IdGenerator.nextId());
		config.setName("site.count");
		config.setProject("CRAWLER");
		config.setValue(new Text("1"));
		baseService.save(config);
		config = (SystemConfigTable) baseService.findDetachedById(SystemConfigTable.class, config.getId());
		assertEquals("1", config.getValue().getValue());

		// Deletes the detached site; a lookup by the same id then answers null.
		baseService.delete(stored);
		assertNull(baseService.findDetachedById(Crawler_SiteTable.class, siteId));
	}
}
