/*
 * Builds a CrawlBotHandler over a dynamic-proxy CrawlerBusiness2 whose methods answer from a map
 * keyed by method name. It checks the exact JSON rendered for a one-bot list: unset fields appear
 * as null, and the create date is formatted in the zone the getDatePattern stub returns.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CrawlBotJsonAnswerTest {

	/** The JSON-RPC answer of siteSpiderService's bot list, as CrawlBotHandler builds it. */
	@Test
	public void crawlBotListAnswer() {
		Crawler_CrawlBotTable bot = new Crawler_CrawlBotTable(1L, "http://127.0.0.1:8081/", 5, "1", "k");
		// These epoch milliseconds are written out in the Asia/Shanghai zone, eight hours ahead of
		// UTC, which gives the time shown in the expected string.
		bot.setCreateDate(new Date(1577934245000L));
		Map<String, Object> answers = new HashMap<String, Object>();
		answers.put("getCrawlBots", Collections.singletonList(bot));
		answers.put("getDatePattern", "Asia/Shanghai");
		CrawlBotHandler handler = new CrawlBotHandler((CrawlerBusiness2) stub(CrawlerBusiness2.class, answers));
		assertEquals("[{\"id\":1,\"url\":\"http://127.0.0.1:8081/\",\"rate\":5,\"status\":\"1\",\"rpcAuth\":\"k\",\"key\":null,"
				+ "\"ver\":null,\"project\":null,\"remark\":null,\"createDate\":\"2020-01-02 11:04:05\",\"updateDate\":null}]",
				handler.getCrawlBotsJson());
	}

	private static Object stub(Class<?> type, Map<String, Object> answers) {
		// Any method not in the map returns a fresh proxy of its own return type, so getter chains
		// keep going until they reach a mapped name; this requires every unmapped return type on
		// the way to be an interface.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> answers
				.containsKey(method.getName()) ? answers.get(method.getName()) : stub(method.getReturnType(), answers));
	}
}
