/*
 * Moves email notice rows as XML. Export can blank recipient addresses. Import matches each row to
 * an existing one by name and either updates it or inserts it as new. After an update, the cached
 * business object for that id is refreshed. Each old id is mapped to its new id under the table
 * name, so later imports can remap references.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_EmailNoticeTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public final class EmailNoticeHandler extends XmlDataTransfer implements
		SiteTransferService {

	public final static String TABLE_NAME = Crawler_EmailNoticeTable.class
			.getName();

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String buildQuery(Long siteId) {
		String GQL = "select from " + getTableName();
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
		Map<String, String> resetValue = new HashMap<String, String>();
		// Unless isBackPrivate is set, toEmail is written as null. The null site filter exports
		// every row whatever siteIds holds.
		if (!isBackPrivate) {
			resetValue.put("toEmail", null);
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

		String key = getTableName();
		BaseService baseService = serviceProvider.getBaseService();
		for (Object obj : list) {
			Crawler_EmailNoticeTable emailNoticeTable = (Crawler_EmailNoticeTable) obj;
			// The incoming id is kept before it is overwritten, so the old-to-new mapping can be
			// recorded.
			Long originId = emailNoticeTable.getId();
			// All rows are queried again for each imported row, and the name match is made in
			// memory.
			String GQL = buildQuery(null);
			List<Crawler_EmailNoticeTable> tempList = (List<Crawler_EmailNoticeTable>) baseService
					.queryForList(GQL);
			Crawler_EmailNoticeTable tempTable = findByName(tempList,
					emailNoticeTable.getName());
			if (tempTable != null) {
				emailNoticeTable.setId(tempTable.getId());
			} else {
				// With no match by name, the id is cleared so the row is inserted, never updated
				// under a foreign id.
				emailNoticeTable.setId(null);
			}
			emailNoticeTable.setUpdateDate(new Date());
			if (emailNoticeTable.getId() == null) {
				baseService.save(emailNoticeTable);
			} else {
				emailNoticeTable = (Crawler_EmailNoticeTable) baseService
						.update(emailNoticeTable);
				EmailNoticeBo emailNoticeBo = serviceProvider
						.getEmailNoticeService().toEmailNoticeBo(emailNoticeTable);
				// Only updated rows refresh the cache entry keyed by their id.
				serviceProvider.getCacheManager().getEmailNoticeCache()
						.put(emailNoticeTable.getId().toString(), emailNoticeBo);
			}
			Long targetId = emailNoticeTable.getId();
			putMappedId(map, key, originId, targetId);
		}
		checkNotAborted();
	}

	private static Crawler_EmailNoticeTable findByName(
			List<Crawler_EmailNoticeTable> tables, String name) {
		// A null list or name finds nothing. Otherwise the first row with an equal name is
		// returned.
		if (tables == null || name == null) {
			return null;
		}
		for (Crawler_EmailNoticeTable table : tables) {
			if (name.equals(table.getName())) {
				return table;
			}
		}
		return null;
	}

}
