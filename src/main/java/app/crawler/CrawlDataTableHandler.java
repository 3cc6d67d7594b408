/*
 * Moves crawl-data rows between sites as XML. Export writes every row for the given site ids.
 * Import remaps each row's site id through the supplied id map and then saves or updates the row.
 * The query builders select all rows, or filter on siteId or on a bound :p list.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataTable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public final class CrawlDataTableHandler extends XmlDataTransfer implements
		SiteTransferService {

	@Override
	public String getTableName() {
		String tableName = Crawler_CrawlDataTable.class.getName();
		return tableName;
	}

	@Override
	public String buildQuery(Long siteId) {
		String GQL = "select from " + getTableName();
		// A null siteId leaves the query unfiltered, so every row is selected.
		if (siteId != null) {
			GQL = GQL + " where siteId==" + siteId;
		}
		return GQL;
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		String GQL = "select from " + getTableName() + " where :p.contains(siteId)";
		return GQL;
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds,
			Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {
		// isBackPrivate has no effect here; the export is never filtered or paginated.
		exportAll(out, siteIds, startIndexMap);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId,
			Map<String, Map<Long, Long>> map) throws IOException,
			DocumentException, TaskTimeoutException {
		List<?> list = importFromXml(xml);
		if (list == null || list.isEmpty()) {
			return;
		}

		BaseService baseService = serviceProvider.getBaseService();
		for (Object obj : list) {
			Crawler_CrawlDataTable crawlDataTable = (Crawler_CrawlDataTable) obj;
			Long newSiteId = lookupMappedId(SiteSyncService.MODEL_CLASS_NAME,
					map, crawlDataTable.getSiteId());
			// Rows with no site id, or whose site has no mapping, are skipped.
			if (crawlDataTable.getSiteId() == null || newSiteId == null) {
				continue;
			}

			// A row moved to another site gets a cleared id, so it is inserted as new: siteId 5
			// mapped to 9 leads to save. A row whose site id is unchanged keeps its id and is
			// updated.
			if (!crawlDataTable.getSiteId().equals(newSiteId)) {
				crawlDataTable.setId(null);
			}
			crawlDataTable.setSiteId(newSiteId);
			if (crawlDataTable.getId() == null) {
				baseService.save(crawlDataTable);
				// Each inserted row adds 1 to the crawl-data statistic for its new site.
				serviceProvider.getStatisticService().recordStatistic(1,
						StatisticType.CRAWL_DATA.name(),
						crawlDataTable.getSiteId().toString());
			} else {
				crawlDataTable = (Crawler_CrawlDataTable) baseService
						.update(crawlDataTable);
			}
		}

		// Checked once after all rows are written, not per row.
		checkNotAborted();
	}

}
