/*
 * Exports and imports Crawler_HttpInterTable rows as XML for site transfer. On import, each row is
 * matched to a stored row by name and then updated or saved. Its URL is cached under the stored
 * id, and the pair of incoming and stored ids is recorded in the shared id map under the table
 * name.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_HttpInterTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import org.dom4j.DocumentException;

public final class HttpInterImporter extends XmlDataTransfer implements SiteTransferService {
	/**
	 * Fully qualified class name, used both as the query target and as the key for this table's
	 * ids in the import id map.
	 */
	public final static String tableName = Crawler_HttpInterTable.class.getName();

	@Override
	public String getTableName() {
		return tableName;
	}

	@Override
	public String buildQuery(Long siteId) {
		String GQL = "select from " + getTableName();
		return GQL;
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		return null;
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {
		Map<String, String> resetValue = new HashMap<>();
		if (!isBackPrivate) {
			resetValue.put("url", null);
		}
		exportPaginated(out, null, startIndexMap, resetValue);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId, Map<String, Map<Long, Long>> map)
			throws IOException, DocumentException, TaskTimeoutException {
		List<?> list = importFromXml(xml);
		if (list != null && !list.isEmpty()) {
			String key = getTableName();
			BaseService baseService = serviceProvider.getBaseService();
			for (Object obj : list) {
				Crawler_HttpInterTable httpInterTable = (Crawler_HttpInterTable) obj;
				Long originId = httpInterTable.getId();

				// The id becomes the stored row's id when a row with the same name exists,
				// otherwise null so that save creates a new row. For example, incoming id 12 whose
				// name matches stored row 40 is updated as row 40, and putMappedId receives 12 and
				// 40.
				httpInterTable.setId(findIdByName(baseService, httpInterTable.getName()));
				httpInterTable.setUpdateDate(new Date());
				if (httpInterTable.getId() == null) {
					baseService.save(httpInterTable);
				} else {
					httpInterTable = (Crawler_HttpInterTable) baseService.update(httpInterTable);
				}
				Long targetId = httpInterTable.getId();

				serviceProvider.getCacheManager().getHttpInterCache().put(httpInterTable.getId().toString(), httpInterTable.getUrl());

				putMappedId(map, key, originId, targetId);
			}
			checkNotAborted();
		}
	}

	private Long findIdByName(BaseService baseService, String name) {
		PersistenceManager pm = baseService.getPersistenceManager();
		try {
			Query query = pm.newQuery(Crawler_HttpInterTable.class, "name == nameParam");
			query.declareParameters("String nameParam");
			List<?> result = (List<?>) query.execute(name);
			// When several rows share the name, the first entry in the result list supplies the
			// id.
			if (result != null && !result.isEmpty()) {
				return ((Crawler_HttpInterTable) result.get(0)).getId();
			}
			return null;
		} finally {
			pm.close();
		}
	}
}
