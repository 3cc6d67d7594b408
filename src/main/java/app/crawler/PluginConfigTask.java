/*
 * Exports and imports plugin configuration records as XML for site transfer. Export writes the
 * whole table page by page, blanking the plugin URL, main class and properties unless a private
 * backup is requested. Import matches each incoming record to an existing one by name, updates or
 * inserts it, and records the old-to-new id mapping for later lookups.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_PluginConfigTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public final class PluginConfigTask extends XmlDataTransfer implements
		SiteTransferService {

	/**
	 * The table kind is the model class's fully qualified name, also used as the mapping key on
	 * import.
	 */
	public static final String KIND = Crawler_PluginConfigTable.class
			.getName();

	@Override
	public String getTableName() {
		return KIND;
	}

	@Override
	public String buildQuery(Long siteId) {
		// siteId is ignored and the query selects every plugin configuration.
		String GQL = "select from " + this.getTableName();
		return GQL;
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		return null;
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] oldIds,
			Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {

		Map<String, String> resetValue = new HashMap<String, String>();

		// Fields mapped to null are cleared in the exported records; a private backup keeps them.
		if (!isBackPrivate) {
			resetValue.put("pluginUrl", null);
			resetValue.put("mainclass", null);
			resetValue.put("properties", null);
		}

		this.exportPaginated(out, null, startIndexMap, resetValue);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId,
			Map<String, Map<Long, Long>> map) throws IOException,
			DocumentException, TaskTimeoutException {
		List<?> list = importFromXml(xml);

		if (list == null || list.isEmpty()) {
			return;
		}

		String key = this.getTableName();

		BaseService baseService = serviceProvider.getBaseService();
		PluginConfigService pluginConfigService = serviceProvider
				.getPluginConfigService();

		// The existing table is queried again for each incoming record.
		for (Object obj:list) {

			Crawler_PluginConfigTable pluginConfigTable = (Crawler_PluginConfigTable) obj;

			Long originId = pluginConfigTable.getId();

			String GQL = this.buildQuery(null);
			List<Crawler_PluginConfigTable> tempList = (List<Crawler_PluginConfigTable>) baseService
					.queryForList(GQL);
			Crawler_PluginConfigTable tempTable = findByName(tempList,
					pluginConfigTable.getName());

			// A name match reuses the existing id so the record is updated; otherwise the id is
			// cleared so save creates a new one.
			if (tempTable != null) {
				pluginConfigTable.setId(tempTable.getId());
			} else {
				pluginConfigTable.setId(null);
				
			}

			if (pluginConfigTable.getId() == null) {// 新配置
				baseService.save(pluginConfigTable);
			} else {
				pluginConfigTable.setUpdateDate(new Date());
				pluginConfigService.update(pluginConfigTable);
			}

			Long targetId = pluginConfigTable.getId();
			// 记录原 id 到新 id 的映射
			this.putMappedId(map, key, originId, targetId);
		}

		// Checked once, after all records are written.
		this.checkNotAborted();

	}

	/**
	 * Returns the first record whose name equals the given one, or null for a null list, a null
	 * name or no match.
	 */
	private static Crawler_PluginConfigTable findByName(
			List<Crawler_PluginConfigTable> tables, String name) {
		if (tables == null || name == null) {
			return null;
		}
		for (Crawler_PluginConfigTable table : tables) {
			if (table != null && name.equals(table.getName())) {
				return table;
			}
		}
		return null;
	}

}
