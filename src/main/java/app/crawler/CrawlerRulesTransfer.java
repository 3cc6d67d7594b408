/*
 * Exports and imports crawler data-rule records as XML through the XmlDataTransfer base. Export
 * narrows rules to the rule versions owned by the chosen sites. Import parses the XML back into
 * rule objects, rewrites each cross-reference through the id maps built for earlier tables, then
 * updates the matching stored rule or adds a new one. Rule-version ids must already be mapped
 * under DataRulesVerSyncer.tableName, because rules without a mapped version are skipped.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;

import org.dom4j.DocumentException;

/**
 * Supports the import and export of site's data rules.
 */
public final class CrawlerRulesTransfer extends XmlDataTransfer implements SiteTransferService {
	public static final String dataRulesTableName = Crawler_DataRulesTable.class.getName();

	@Override
	public String getTableName() {
		return dataRulesTableName;
	}

	@Override
	public String buildQuery(Long rulesVerId) {
		// The parameter filters on rulesVerId, so 42 gives "... where rulesVerId==42", while null
		// yields a query over every rule.
		String GQL = "select from " + getTableName();
		if (rulesVerId != null) {
			GQL += " where rulesVerId==" + rulesVerId;
		}

		return GQL;
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		String GQL = "select from " + getTableName() + " where :p.contains(rulesVerId)";

		return GQL;
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {
		exportAll(out, siteIds, startIndexMap);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId, Map<String, Map<Long, Long>> map) throws IOException, DocumentException, TaskTimeoutException {
		List<?> list = importFromXml(xml);
		if (list == null || list.isEmpty()) return;
		// The services for data rules
		CrawlRulesService crawlRulesService = serviceProvider.getCrawlRulesService();
		BaseService baseService = serviceProvider.getBaseService();
		for (Object obj : list) {
			Crawler_DataRulesTable dataRulesTable = (Crawler_DataRulesTable) obj;
			// This is null when the map has no version entry, the rule has no version, or its
			// version was not imported, and that drops the rule below.
			Long newRulesVerId = lookupMappedId(DataRulesVerSyncer.tableName, map, dataRulesTable.getRulesVerId());
			// Only rules whose version has been mapped are imported
			if (dataRulesTable.getRulesVerId() != null && newRulesVerId != null) {

				String GQL = buildQuery(newRulesVerId);
				@SuppressWarnings("unchecked")
				List<Crawler_DataRulesTable> tempList = (List<Crawler_DataRulesTable>) baseService.queryForList(GQL);
				// Matching runs before a blank label type is defaulted, so a rule with no label
				// type matches the first stored rule of the same name in the new version, whatever
				// that rule's label.
				Crawler_DataRulesTable tempDataRulesTable = findMatchingRule(tempList, dataRulesTable.getName(), dataRulesTable.getLabelType());
				if (tempDataRulesTable != null) {
					dataRulesTable.setId(tempDataRulesTable.getId());
				} else {
					dataRulesTable.setId(null);
				}
				if (dataRulesTable.getLabelType() == null || "".equals(dataRulesTable.getLabelType())) {
					dataRulesTable.setLabelType("1");
				}

				// Set the mapped HTTP request identifier
				Long fetchUrlHttpRequestId = lookupMappedId(HttpRequestSyncService.tableName, map, dataRulesTable.getFetchUrlHttpRequestId());
				// An id with no mapping keeps its exported value, and the same holds for the
				// plugin and interface ids below.
				if (fetchUrlHttpRequestId != null) {
					dataRulesTable.setFetchUrlHttpRequestId(fetchUrlHttpRequestId);
				}

				// Check on the next link prediction
				if ("2".equals(dataRulesTable.getLabelType())
						&& "SYS_VAR_NEXTLINKMATCHRULES".equals(dataRulesTable.getName())
						&& dataRulesTable.getDefaultValue() != null
						&& !"".equals(dataRulesTable.getDefaultValue())) {
					// The default value here holds a site id. A reference to the importing site
					// itself is cleared, another site is remapped, and an unmapped site keeps its
					// value. A non-numeric value makes Long.valueOf throw NumberFormatException.
					Long tempSiteId = Long.valueOf(dataRulesTable.getDefaultValue());
					if (tempSiteId.equals(siteId)) {
						dataRulesTable.setDefaultValue(null);
					} else {
						Long nextLinkMatchSiteId = lookupMappedId(SiteSyncService.MODEL_CLASS_NAME, map, Long.parseLong(dataRulesTable.getDefaultValue()));
						if (nextLinkMatchSiteId != null) {
							dataRulesTable.setDefaultValue(String.valueOf(nextLinkMatchSiteId));
						}
					}
				}

				Long fileSavePluginId = lookupMappedId(PluginConfigTask.KIND, map, dataRulesTable.getFileSavePluginId());
				if (fileSavePluginId != null) {
					dataRulesTable.setFileSavePluginId(fileSavePluginId);
				}

				Long filterPluginId = lookupMappedId(PluginConfigTask.KIND, map, dataRulesTable.getFilterPluginId());
				if (filterPluginId != null) {
					dataRulesTable.setFilterPluginId(filterPluginId);
				}

				Long filterInterId = lookupMappedId(HttpInterImporter.tableName, map, dataRulesTable.getFilterInterId());
				if (filterInterId != null) {
					dataRulesTable.setFilterInterId(filterInterId);
				}

				dataRulesTable.setRulesVerId(newRulesVerId);

				// An id copied from a matching stored rule leads to an update, and a cleared id
				// leads to an add.
				if (dataRulesTable.getId() == null) {
					crawlRulesService.addRule(dataRulesTable);
				} else {
					crawlRulesService.updateRule(dataRulesTable);
				}
			}
		}
		// The abort check runs once, after every rule in the list has been saved, not once per
		// rule.
		checkNotAborted();
	}

	/**
	 * Returns the first candidate whose name equals name (null matching null) and, when labelType
	 * is non-blank, whose label type equals it. A null candidate list gives null.
	 */
	private static Crawler_DataRulesTable findMatchingRule(List<Crawler_DataRulesTable> candidates, String name, String labelType) {
		if (candidates == null) return null;
		boolean hasLabelType = labelType != null && !"".equals(labelType);
		for (Crawler_DataRulesTable candidate : candidates) {
			boolean nameMatches = name == null ? candidate.getName() == null : name.equals(candidate.getName());
			if (nameMatches && (!hasLabelType || labelType.equals(candidate.getLabelType()))) {
				return candidate;
			}
		}
		return null;
	}

	@Override
	protected List<?> queryRecords(BaseService baseService, PersistenceManager pm,
			Long[] siteIds, Map<String, Integer> startIndexMap) {
		String GQL = null;
		List<?> list = null;
		String tableName = getTableName();
		Integer startIndex = startIndexMap.get(tableName);

		// Retrieve the list of the data rules version identifiers according the site identifiers
		if (siteIds != null && siteIds.length != 0) {
			// Site ids are first turned into rule-version ids, because rules carry only a
			// rulesVerId. A site set with no versions returns null, which exportPaginated treats
			// as no more records.
			String siteRulesGQL = "select from " + Crawler_DataRulesVerTable.class.getName() + " where :p.contains(siteId)";
			@SuppressWarnings("unchecked")
			List<Crawler_DataRulesVerTable> siteRulesList = (List<Crawler_DataRulesVerTable>) baseService.queryForList(pm, siteRulesGQL, Arrays.asList(siteIds));
			if (siteRulesList == null || siteRulesList.isEmpty()) {
				return null;
			}
			List<Long> rulesVerIds = new ArrayList<Long>();
			for (Crawler_DataRulesVerTable dataRulesVerTable : siteRulesList) {
				rulesVerIds.add(dataRulesVerTable.getId());
			}
			
			if (rulesVerIds != null && !rulesVerIds.isEmpty()) {
				GQL = "select from " + getTableName() + " where :p.contains(rulesVerId)";
				// The window runs from this table's saved start index to 2000 past it, so 4000
				// gives 4000 to 6000.
				list = baseService.queryForListRange(pm, GQL, rulesVerIds, startIndex, startIndex + 2000);
			}
		} else {
			GQL = buildQuery(null);
			list = baseService.queryForListRange(pm, GQL, startIndex, startIndex + 2000);
		}

		return list;
	}
}
