/*
 * Moves URL-check records between XML and the datastore. Export writes the table page by page and
 * can blank each row's url. Import reads records from XML and puts each under the new id of its
 * site. A record whose name matches a check already on that site updates it, and any other record
 * is inserted. The shared map of old-to-new ids supplies the site and deploy ids. Import then
 * records this table's old-to-new ids in the same map and points each mapped site's urlCheckId at
 * the new record.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.crawler.model.Crawler_UrlCheckTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public final class UrlCheckImporter extends XmlDataTransfer implements
		SiteTransferService {
	public static final String URL_CHECK_TABLE_NAME = Crawler_UrlCheckTable.class
			.getName();

	@Override
	public String getTableName() {
		return URL_CHECK_TABLE_NAME;
	}

	@Override
	public String buildQuery(Long siteId) {
		// A null siteId gives a query over every row of the table; a site's query takes the id as
		// its one parameter.
		String GQL = "select from " + getTableName();
		if (siteId != null) {
			GQL += " where siteId==siteIdParam parameters Long siteIdParam";
		}
		return GQL;
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		return null;
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds,
			Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {
		Map<String, String> resetValue = new HashMap<String, String>();
		// Unless isBackPrivate is set, the exported rows have their url field reset to null.
		if (!isBackPrivate) {
			resetValue.put("url", null);
		}
		exportPaginated(out, null, startIndexMap, resetValue);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId,
			Map<String, Map<Long, Long>> map) throws IOException,
			DocumentException, TaskTimeoutException {
		List<?> list = importFromXml(xml);
		if (list == null || list.isEmpty()) {
			return;
		}
		final String key = getTableName();
		final SiteService siteService = serviceProvider.getSiteService();
		final UrlCheckDao urlCheckDao = serviceProvider.getUrlCheckDao();
		final BaseService baseService = serviceProvider.getBaseService();
		for (Object obj : list) {
			Crawler_UrlCheckTable urlCheckTable = (Crawler_UrlCheckTable) obj;

			Long newSiteId = lookupMappedId(SiteSyncService.MODEL_CLASS_NAME,
					map, urlCheckTable.getSiteId());
			// A record with no site, or whose site has no mapped new id, is skipped, so no id
			// mapping is recorded for it.
			if (urlCheckTable.getSiteId() == null || newSiteId == null) {
				// 没有所属站点或所属站点已不存在,跳过
				continue;
			}
			// The exported id is saved before setId overwrites it, because the id map and the
			// site-check lookup are keyed by the old id.
			Long originId = urlCheckTable.getId();

			String GQL = buildQuery(newSiteId);
			List<Crawler_UrlCheckTable> tempList = (List<Crawler_UrlCheckTable>) baseService
					.queryForList(GQL, newSiteId);
			Crawler_UrlCheckTable tempTable = findByName(tempList,
					urlCheckTable.getName());
			// A record whose name matches an existing one of the same site reuses that id and is
			// updated; otherwise a null id makes it an insert.
			if (tempTable != null) {
				// 如果名称相同是同一条记录
				urlCheckTable.setId(tempTable.getId());
			} else {
				// 否则作为新记录
				urlCheckTable.setId(null);
			}

			Long deployId = lookupMappedId(
					DeployTableImporter.deployTableClassName, map,
					urlCheckTable.getDeployId());
			// An unmapped deploy id is left as it came from the XML.
			if (deployId != null) {
				urlCheckTable.setDeployId(deployId);
			}
			urlCheckTable.setSiteId(newSiteId);
			urlCheckTable.setUpdateDate(new Date());

			if (urlCheckTable.getId() == null) {
				urlCheckDao.insert(urlCheckTable);
			} else {
				urlCheckDao.update(urlCheckTable);
			}
			// The id is read after insert or update, so the map gets the id the DAO left on the
			// record.
			Long targetId = urlCheckTable.getId();

			putMappedId(map, key, originId, targetId);

			// The "_MAP_SITE_CHECK_ID" entry, keyed by the old check id, gives the site whose
			// urlCheckId must now point to the new record.
			Long distSiteId = lookupMappedId("_MAP_SITE_CHECK_ID", map,
					originId);

			if (distSiteId != null) {
				Crawler_SiteTable siteTable = siteService.findSite(distSiteId);
				siteTable.setUrlCheckId(targetId);
				siteService.updateSite(siteTable);
			}

		}
		// The abort check runs only after the whole list is processed.
		checkNotAborted();
	}

	private static Crawler_UrlCheckTable findByName(
			List<Crawler_UrlCheckTable> tables, String name) {
		// A null list or name gives no match, so the caller inserts the record as new.
		if (tables == null || name == null) {
			return null;
		}
		for (Crawler_UrlCheckTable table : tables) {
			if (table != null && name.equals(table.getName())) {
				return table;
			}
		}
		return null;
	}
}
