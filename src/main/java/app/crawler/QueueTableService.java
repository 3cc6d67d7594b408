/*
 * Exports and imports rows of the crawler queue table as XML. Import parses the XML into entities
 * and, for each one, saves it only when no stored row has the same name, stamping equal create and
 * update dates; existing rows are left untouched. The table is exported only for private backups;
 * otherwise its start index is dropped from the shared map.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_QueueTable;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public final class QueueTableService extends XmlDataTransfer implements SiteTransferService {

    /**
     * queue table name
     */
    public static final String TABLE_NAME = Crawler_QueueTable.class.getName();

    @Override
    public String getTableName() {
	return TABLE_NAME;
    }

    @Override
    public String buildQuery(Long siteId) {
	// Selects every row of the table; siteId does not narrow the query.
	String GQL = "select from " + getTableName();
	return GQL;
    }

    @Override
    public String buildQueryForIds(Long[] siteIds) {
	return null;
    }

    @Override
    public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap, boolean isBackPrivate) throws IOException,
	    TaskTimeoutException {

	if (isBackPrivate) {
	    exportAll(out, null, startIndexMap);
	} else {
	    startIndexMap.remove(TABLE_NAME);
	}
    }

    @Override
    public void importSitesFromXml(String xml, Long siteId, Map<String, Map<Long, Long>> map) throws IOException, DocumentException,
	    TaskTimeoutException {

	List<?> list = importFromXml(xml);
	// Nothing is saved when the XML yields no entities, import is disabled in the config, or no
	// public key is configured.
	if (list == null || list.isEmpty()) {
	    return;
	}

	if (!serviceProvider.getConfig().isImportEnabled()) {
	    return;
	}

	String GQL = buildQuery(null);

	String pubicKey = serviceProvider.getConfig().getPublicKey();
	if (pubicKey == null) {
	    return;
	}

	Crawler_QueueTable queueTable;

	BaseService baseService = serviceProvider.getBaseService();
	for (Object obj : list) {
	    queueTable = (Crawler_QueueTable) obj;
	    // judge the queue table is exist or not
	    List<Crawler_QueueTable> urlList = (List<Crawler_QueueTable>) baseService.queryForList(GQL + " where name==nameParam parameters String nameParam",
		    queueTable.getName());

	    // Only names with no existing row are inserted, so importing the same XML twice adds
	    // nothing the second time.
	    if (urlList == null || urlList.isEmpty()) {
		// insert new queue table
		queueTable.setCreateDate(new Date());
		queueTable.setUpdateDate(queueTable.getCreateDate());

		baseService.save(queueTable);
	    } 
	}

	// Each save commits on its own; the abort check runs after the loop.
	checkNotAborted();
    }

}
