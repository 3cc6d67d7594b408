/*
 * Adds a plain-text readme to an export. applySiteFilters writes it as a zip entry and removes its
 * own name from startIndexMap. Both query builders return null and importSitesFromXml ignores its
 * input.
 */
package app.crawler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * Writes readme.txt, the first entry of a backup package. Nothing is read back from it.
 */
public final class ReadmeTransferService extends XmlDataTransfer implements SiteTransferService {
	public final static String README_NAME = "readme.txt";

	@Override
	public String getTableName() {
		return README_NAME;
	}

	@Override
	public String buildQuery(Long siteId) {
		return null;
	}

	@Override
	public String buildQueryForIds(Long[] siteIds) {
		return null;
	}

	@Override
	public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap, boolean isBackPrivate)
			throws IOException, TaskTimeoutException {
		// Null or empty siteIds are written as "all"; ids 3 and 7 give "[3, 7]". Lines end in
		// CRLF.
		String content = "Crawler backup\r\nCreated: " + new Date() + "\r\nSites: "
				+ (siteIds == null || siteIds.length == 0 ? "all" : Arrays.toString(siteIds)) + "\r\n";
		writeZipEntry(out, README_NAME, content);
		startIndexMap.remove(README_NAME);
	}

	@Override
	public void importSitesFromXml(String xml, Long siteId, Map<String, Map<Long, Long>> map) {
	}
}
