/*
 * Exports and imports site rows as XML. On import, each site is matched to an existing row (by the
 * given id or by name), its references to other imported records are remapped, and it is inserted
 * or updated. The shared map records each origin id against its target id, so later imports can
 * relink to it.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public final class SiteSyncService extends XmlDataTransfer implements SiteTransferService {
	public static final String MODEL_CLASS_NAME = Crawler_SiteTable.class.getName();

	@Override
	public String getTableName() {
		return MODEL_CLASS_NAME;
	}

	@Override
	public String buildQuery(Long siteId) {
		String GQL = "select from " + getTableName();
		if (siteId != null) {
			GQL += " where id==" + siteId;
		}
		return GQL;
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		// :p is a placeholder; the siteIds are not written into the string.
		String GQL = "select from " + getTableName() + " where :p.contains(id)";
		return GQL;
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap,
			boolean isBackPrivate) throws IOException, TaskTimeoutException {
		exportAll(out, siteIds, startIndexMap);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId, Map<String, Map<Long, Long>> map)
			throws IOException, DocumentException, TaskTimeoutException {
		List<?> list = importFromXml(xml);
		if (list == null || list.isEmpty()) {
			return;
		}
		SiteService siteService = serviceProvider.getSiteService();
		BaseService baseService = serviceProvider.getBaseService();

		String key = getTableName();
		for (Object obj : list) {
			Crawler_SiteTable siteTable = (Crawler_SiteTable) obj;
			Long originId = siteTable.getId();
			// With a target id given, the imported row overwrites that site but keeps its existing
			// name.
			if (siteId != null) {
				siteTable.setId(siteId);
				Crawler_SiteTable oldSiteTable = (Crawler_SiteTable) baseService.findDetachedById(Crawler_SiteTable.class, siteId);
				if (oldSiteTable != null) {
					siteTable.setName(oldSiteTable.getName());
				}
			} else {
				// Without a target id, the first site with the same name supplies the id; no match
				// clears the id, so the row is inserted as new.
				String GQL = buildQuery(null);
				String siteName = siteTable.getName();
				List<Crawler_SiteTable> tempList = (List<Crawler_SiteTable>) baseService.queryForList(GQL);
				Crawler_SiteTable tempTable = null;
				if (tempList != null && siteName != null) {
					for (Crawler_SiteTable candidate : tempList) {
						if (siteName.equals(candidate.getName())) {
							tempTable = candidate;
							break;
						}
					}
				}
				if (tempTable != null) {
					siteTable.setId((tempTable.getId()));
				} else {
					siteTable.setId(null);
				}
			}

			// References are translated through ids recorded by earlier imports; with no mapping,
			// the imported value stays.
			Long httpRequestId = lookupMappedId(HttpRequestSyncService.tableName, map,
					siteTable.getHttpRequestId());
			if (httpRequestId != null) {
				siteTable.setHttpRequestId(httpRequestId);
			}
			Long urlfetchPluginId = lookupMappedId(PluginConfigTask.KIND, map,
					siteTable.getUrlfetchPluginId());
			if (urlfetchPluginId != null) {
				siteTable.setUrlfetchPluginId(urlfetchPluginId);
			}
			// The URL check id is cleared here and recorded under "_MAP_SITE_CHECK_ID" after
			// saving, so it can be relinked once checks are imported.
			Long urlCheckId = siteTable.getUrlCheckId();
			siteTable.setUrlCheckId(null);
			siteTable.setCacheMd5Digest(null);
			siteTable.setCreateDate(new Date());
			siteTable.setUpdateDate(siteTable.getCreateDate());
			if (siteTable.getId() == null) {
				siteService.insertSite(siteTable);
			} else {
				siteService.updateSite(siteTable);
			}
			Long targetId = siteTable.getId();
			// The id is read after insert or update, so new rows map to their assigned id.
			putMappedId(map, key, originId, targetId);
			if (urlCheckId != null) {// then map ids
				putMappedId(map, "_MAP_SITE_CHECK_ID", urlCheckId, targetId);
			}
		}
		// The abort check runs once, after all rows are saved.
		checkNotAborted();
	}
}
