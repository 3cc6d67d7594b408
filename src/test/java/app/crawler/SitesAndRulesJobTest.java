package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sites, crawl rules and rule versions over member JSON-RPC: siteTasksService, crawlRulesService and
 * crawlRulesVerService, down to the database.
 */
public class SitesAndRulesJobTest {

	private static AppHarness app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppHarness.start("crawler_test_sites");
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	private static String site(String name) throws Exception {
		return app.rpc("siteTasksService.create", "[1,\"" + name + "\",\"http://127.0.0.1/" + name
				+ "/\",\"d\",0,\"Y\",\"Y\",\"N\",\"Y\",\"N\",\"N\",0,\"N\",0,null,\"N\",\"N\",null,null,\"R1\",\"R2\",null,0,1,null,1]");
	}

	private static Object result(String reply) throws Exception {
		JSONObject answer = new JSONObject(reply);
		assertTrue(reply, answer.has("result"));
		return answer.get("result");
	}

	private static List<Object> column(String key, Object json) throws Exception {
		List<Object> values = new ArrayList<Object>();
		JSONArray array = new JSONArray((String) json);
		for (int i = 0; i < array.length(); i++) {
			values.add(array.getJSONObject(i).get(key));
		}
		return values;
	}

	private static Object rule(Object site, Object ver, String name, String mode, String expr) throws Exception {
		String field = "regex".equals(mode) ? "searchRegex" : "selectExpress";
		return result(app.rpc("crawlRulesService.create", "[{\"siteId\":" + site + ",\"rulesVerId\":" + ver
				+ ",\"name\":\"" + name + "\",\"searchMode\":\"" + mode + "\",\"labelType\":\"1\",\"" + field
				+ "\":\"" + expr + "\"}]"));
	}

	@Test
	public void sitesRulesAndVersions() throws Exception {
		assertEquals(app.url("/"), ((JSONArray) result(app.rpc("webCrawlerAppService.getUrl", "[1]"))).get(0));
		Object a = result(site("alpha"));
		Object b = result(site("beta"));
		Object c = result(site("gamma"));
		assertEquals(true, result(app.rpc("siteTasksService.update", "[1," + c + ",\"delta\",\"http://127.0.0.1/d/\",\"d\","
				+ "0,\"Y\",\"Y\",\"N\",\"Y\",\"N\",\"N\",0,\"N\",0,null,\"N\",\"N\",null,null,\"R1\",\"R2\",null,0,1,null,1]")));
		assertTrue(column("name", result(app.rpc("siteTasksService.query", "[1]"))).containsAll(
				Arrays.asList("alpha", "beta", "delta")));
		Object verA = column("id", result(app.rpc("crawlRulesVerService.query", "[1," + a + "]"))).get(0);
		Object r1 = rule(a, verA, "title", "xpath", "/html/body/h1");
		Object r2 = rule(a, verA, "price", "csspath", "span.price");
		Object r3 = rule(a, verA, "code", "regex", "Code: (\\\\w+)");
		assertEquals(true, result(app.rpc("crawlRulesService.move", "[1," + a + "," + verA + ",[" + r3 + "," + r1 + ","
				+ r2 + "],\"1\"]")));
		Object rules = result(app.rpc("crawlRulesService.query", "[1," + a + "," + verA + "]"));
		assertEquals("[code, title, price]", column("name", rules).toString());
		assertEquals("[regex, xpath, csspath]", column("searchMode", rules).toString());
		assertEquals("//body/h1", new JSONArray((String) rules).getJSONObject(1).get("selectExpress"));

		String exported = (String) result(app.rpc("crawlRulesService.exportRules", "[1," + a + "," + verA + "]"));
		Object verB = column("id", result(app.rpc("crawlRulesVerService.query", "[1," + b + "]"))).get(0);
		assertEquals(true, result(app.rpc("crawlRulesService.importRules", "[1," + b + "," + verB + ","
				+ JSONObject.quote(exported) + "]")));
		Object imported = result(app.rpc("crawlRulesService.query", "[1," + b + "," + verB + "]"));
		assertEquals("[code, title, price]", column("name", imported).toString());
		assertEquals("Code: (\\w+)", new JSONArray((String) imported).getJSONObject(0).get("searchRegex"));

		Object verC = column("id", result(app.rpc("crawlRulesVerService.query", "[1," + c + "]"))).get(0);
		rule(c, verC, "title", "xpath", "//h1");
		Object verC2 = result(app.rpc("crawlRulesVerService.save", "[1," + c + ",null,\"second\",1,null,null,null,null]"));
		rule(c, verC2, "name", "csspath", "h2");
		rule(c, verC2, "price", "csspath", "span.price");
		assertEquals(true, result(app.rpc("siteTasksService.remove", "[1," + c + "]")));
		String versOfC = "select from " + Crawler_DataRulesVerTable.class.getName() + " where siteId==" + c;
		String rulesOfC = "select from " + Crawler_DataRulesTable.class.getName() + " where rulesVerId==" + verC
				+ " || rulesVerId==" + verC2;
		BaseService store = app.business.getBaseService();
		for (int i = 0; i < 300 && store.countByQuery(versOfC) + store.countByQuery(rulesOfC) > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, store.countByQuery(versOfC) + store.countByQuery(rulesOfC));
		for (int i = 0; i < 300 && column("id", result(app.rpc("siteTasksService.query", "[1]"))).contains(c); i++) {
			Thread.sleep(100);
		}
		assertFalse(column("name", result(app.rpc("siteTasksService.query", "[1]"))).contains("delta"));
		assertEquals(3, column("name", result(app.rpc("crawlRulesService.query", "[1," + b + "," + verB + "]"))).size());

		Object ver2 = result(app.rpc("crawlRulesVerService.save", "[1," + a + ",null,\"second\",1,null,null,"
				+ "\"http://127.0.0.1/alpha/list\",null]"));
		assertEquals(true, result(app.rpc("crawlRulesVerService.move", "[1," + a + ",[" + ver2 + "," + verA + "]]")));
		assertEquals("[second, DEFAULT]", column("name", result(app.rpc("crawlRulesVerService.query", "[1," + a + "]")))
				.toString());
	}

	@Test
	public void emptyImportAndTakenNamesAreRefused() throws Exception {
		Object s = result(site("epsilon"));
		Object ver = column("id", result(app.rpc("crawlRulesVerService.query", "[1," + s + "]"))).get(0);
		assertEquals(false, result(app.rpc("crawlRulesService.importRules", "[1," + s + "," + ver + ",\"\"]")));
		rule(s, ver, "title", "xpath", "//h1");
		String taken = "The name is already in use.";
		assertEquals(taken, error(app.rpc("crawlRulesService.create", "[{\"siteId\":" + s + ",\"rulesVerId\":" + ver
				+ ",\"name\":\"title\",\"searchMode\":\"csspath\",\"labelType\":\"1\"}]")));
		assertEquals(taken, error(app.rpc("crawlRulesVerService.save", "[1," + s + ",null,\"DEFAULT\",1,null,null,null,null]")));
		assertEquals(taken, error(site("epsilon")));
		assertEquals("[title]", column("name", result(app.rpc("crawlRulesService.query", "[1," + s + "," + ver + "]")))
				.toString());
		// next-page settings saved twice with no version are kept once in the latest version
		for (String max : new String[] { "1", "2" }) {
			result(app.rpc("crawlRulesService.savePage", "[1," + s + ",null,\"${next}\",\"" + max + "\",null]"));
		}
		assertEquals(3, app.business.getBaseService().countByQuery("select from " + Crawler_DataRulesTable.class.getName()
				+ " where rulesVerId==" + ver + " && labelType=='2'"));
	}

	private static String error(String reply) throws Exception {
		return new JSONObject(reply).getJSONObject("error").getString("msg");
	}
}
