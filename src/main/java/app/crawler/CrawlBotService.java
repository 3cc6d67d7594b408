/*
 * Declares the spider-node operations: add, update, delete, count, list, release all, and find or
 * invalidate by url. It also keeps a spider flag that can be checked and refreshed.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;
import java.util.List;

public interface CrawlBotService {
	boolean checkSpiderFlag();
	boolean hasCrawlBots();
	Long add(Crawler_CrawlBotTable crawlBotTable);
	boolean delete(Long id);
	boolean update(Crawler_CrawlBotTable crawlBotTable);
	void refreshSpiderFlag();
	List<Crawler_CrawlBotTable> getCrawlBots();
	boolean updateSpiderByUrl(String spiderUrl);
	void releaseAllBots();
	List<SpiderNode> listSpiders();
	Integer count();
	void invalidateSpider(String spiderUrl);
}
