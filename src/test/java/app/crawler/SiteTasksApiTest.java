/*
 * Tests site creation, renaming, name checks and the recorded version by calling the site tasks
 * action directly, with no HTTP layer in between. All three tests share the one business object
 * built before the first test runs. Sites made by one test stay in the database for the others, so
 * each test uses names of its own ("news", "blogs").
 */
package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Builds the registry the way CrawlerContextListener does (DefaultServiceConfig on JdoDataStore and the memory
 * cache, on a MariaDB database of its own) and runs the site jobs through the siteTasksService action, the
 * ApiRegistry and SiteTasksImpl.
 */
public class SiteTasksApiTest {

	private static final String DB = "crawler_test_core";
	private static CrawlerBusiness2 business;

	@BeforeClass
	public static void startRegistry() throws Exception {
		// The database is recreated first, so every run starts without sites and the
		// duplicate-name check below cannot hit rows left by an earlier run.
		DatabaseSetup.recreateDatabase("mysql", null, "127.0.0.1", "3306", DB, "root", "");
		Map<Object, Object> props = AppHarness.databaseProperties(DB);
		BaseService baseService = new JdoDataStore();
		baseService.setPersistenceManagerFactory(PersistenceManagerFactoryHolder.createFactory(props));
		business = new DefaultServiceConfig();
		// The business is put in the holder before initServices runs, so the holder already
		// returns this instance while the services are being initialised.
		CrawlerBusinessHolder.getInstance().setCrawlerBusiness(business);
		// The same MemoryCache singleton is passed as both cache arguments.
		business.initServices(baseService, MemoryCache.getInstance(), MemoryCache.getInstance());
	}

	@AfterClass
	public static void closeFactory() {
		// Closes the factory set on the base service in startRegistry. The tests share that one
		// factory, so it is closed only after all of them.
		business.getBaseService().getPersistenceManagerFactory().close();
	}

	@Test
	public void createsEditsAndListsASite() {
		SiteTaskService action = business.getJsonRPCBeanFactory().getSiteTasksService();
		// The 26 positional arguments match the JSON arrays that the RPC tests send; "R1" and "R2"
		// are the names the install test looks up among the cache store's queues.
		Long id = action.create(1L, "news", "http://127.0.0.1/news/", "daily news", 0, "Y", "Y", "N", "Y", "N", "N", 0,
				"N", 0, null, "N", "N", null, null, "R1", "R2", null, 0, 1, null, 1);
		assertNotNull(id);
		// query returns JSON text, so the check is a substring match on the name member.
		assertTrue(action.query(1L, id).contains("\"name\":\"news\""));
		// The new site starts with its default rules version.
		assertEquals("DEFAULT", business.getCrawlRulesVerService().findLatestRulesVer(id).getName());

		// Same argument layout as create, with the site id inserted after the first argument and a
		// new name and URL.
		assertTrue(action.update(1L, id, "news2", "http://127.0.0.1/news2/", "daily news", 0, "Y", "Y", "N", "Y", "N",
				"N", 0, "N", 0, null, "N", "N", null, null, "R1", "R2", null, 0, 1, null, 1));
		String all = action.query(1L);
		assertTrue(all.contains("\"name\":\"news2\""));
		// The pattern keeps its closing quote, so "name":"news2" does not match "name":"news" and
		// this passes only if the old name is gone.
		assertFalse(all.contains("\"name\":\"news\""));
		// Reading through the site service confirms that the new URL was stored, not just echoed
		// back in the JSON.
		assertEquals("http://127.0.0.1/news2/", business.getSiteService().loadSite(id).getUrl());
	}

	@Test
	public void refusesABlankOrTakenName() {
		SiteTaskService action = business.getJsonRPCBeanFactory().getSiteTasksService();
		// Creating "blogs" first gives the last create below a name that is already taken.
		action.create(1L, "blogs", "http://127.0.0.1/blogs/", null, 0, "Y", "Y", "N", "Y", "N", "N", 0, "N", 0, null,
				"N", "N", null, null, "R1", "R2", null, 0, 1, null, 1);
		try {
			// A single space counts as a blank name and gets the empty-name message.
			action.create(1L, " ", "http://127.0.0.1/", null, 0, "Y", "Y", "N", "Y", "N", "N", 0, "N", 0, null, "N",
					"N", null, null, "R1", "R2", null, 0, 1, null, 1);
			fail();
		} catch (SiteImportException e) {
			assertEquals("The site name must not be empty.", e.getMessage());
		}
		try {
			// The URL differs from the first "blogs" site, which shows that the name alone is
			// checked for uniqueness.
			action.create(1L, "blogs", "http://127.0.0.1/blogs2/", null, 0, "Y", "Y", "N", "Y", "N", "N", 0, "N", 0,
					null, "N", "N", null, null, "R1", "R2", null, 0, 1, null, 1);
			fail();
		} catch (SiteImportException e) {
			assertEquals("The name is already in use.", e.getMessage());
		}
	}

	@Test
	public void recordsTheInstalledVersion() throws Exception {
		// The update manager and the stored system config must report the same version.
		assertEquals("2.2", new UpdateManager(business).getVersion());
		assertEquals("2.2", business.getSystemConfigService().getConfigValue("system.property.version"));
	}
}
