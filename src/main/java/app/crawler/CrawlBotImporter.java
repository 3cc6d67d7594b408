/*
 * Exports and imports spider-node rows as XML for site backup. Export pages through every row and
 * can blank the rpcAuth field. Import saves or updates each row, then records old-to-new id pairs
 * in the shared map.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

/**
 * Backs up the spider nodes. On import a node is matched by its url: a known one is updated, a new
 * one is added.
 */
public final class CrawlBotImporter extends XmlDataTransfer implements SiteTransferService {
	public final static String CRAWL_BOT_CLASS_NAME = Crawler_CrawlBotTable.class.getName();

	@Override
	public String getTableName() {
		return CRAWL_BOT_CLASS_NAME;
	}

	@Override
	public String buildQuery(Long siteId) {
		// The site id is ignored and every spider-node row is selected; the import also uses this
		// text as the prefix of its url lookup.
		return "select from " + getTableName();
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		return null;
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {
		Map<String, String> resetValue = new HashMap<>();
		// rpcAuth is exported only in a private backup; otherwise it is reset to null in the
		// written XML.
		if (!isBackPrivate) {
			resetValue.put("rpcAuth", null);
		}
		// A null site filter makes the export cover every row, from the start indexes kept in
		// startIndexMap.
		exportPaginated(out, null, startIndexMap, resetValue);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId, Map<String, Map<Long, Long>> map)
			throws IOException, DocumentException, TaskTimeoutException {
		List<?> list = importFromXml(xml);
		if (list != null && !list.isEmpty()) {
			BaseService baseService = serviceProvider.getBaseService();
			for (Object obj : list) {
				Crawler_CrawlBotTable crawlBotTable = (Crawler_CrawlBotTable) obj;
				Long originId = crawlBotTable.getId();
				// The id from the XML is cleared so that a row with no url match is saved as a new
				// record.
				crawlBotTable.setId(null);
				List<?> found = baseService.queryForList(buildQuery(null) + " where url==urlParam parameters String urlParam",
						crawlBotTable.getUrl());
				if (found != null) {
					// On a url match the stored row's id is taken, so the imported row overwrites
					// it instead of adding a duplicate node.
					crawlBotTable.setId(((Crawler_CrawlBotTable) found.get(0)).getId());
				}
				crawlBotTable.setUpdateDate(new Date());
				if (crawlBotTable.getId() == null) {
					baseService.save(crawlBotTable);
				} else {
					crawlBotTable = (Crawler_CrawlBotTable) baseService.update(crawlBotTable);
				}
				// Maps the id from the backup to the id now in the store, so other tables imported
				// later can remap their references.
				putMappedId(map, getTableName(), originId, crawlBotTable.getId());
			}
			// The abort check runs once after the whole list has been written, not between rows.
			checkNotAborted();
		}
	}
}
