/*
 * Moves HTTP request records between the store and XML for site transfer. Export builds an
 * unfiltered query over the whole table and hands paging to exportPaginated, optionally blanking
 * the cookie column. Import parses the XML, finds an existing row with the same name, and saves or
 * updates it. It evicts updated rows from the HTTP request cache and records each source id
 * against its stored id in the shared map.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_HttpRequestTable;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public final class HttpRequestSyncService extends XmlDataTransfer implements SiteTransferService {

  public static final String tableName = Crawler_HttpRequestTable.class.getName();

  @Override
  public String getTableName() {
    return tableName;
  }

  /**
   * Backslashes are escaped before quotes so the backslash added for a quote is not doubled; it's
   * becomes it\'s. A null value becomes the text null via String.valueOf.
   */
  private static String escapeLiteral(String value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
  }

  @Override
  public String buildQuery(Long siteId) {
    // The siteId argument is ignored, so every caller gets the whole table.
    String GQL = "select from " + getTableName();
    return GQL;
  }

  @Override
  public String buildQueryForIds(Long[] siteIds) {
    return null;
  }

  @Override
  public void applySiteFilters(ExportWriter out, Long[] siteIds, Map<String, Integer> startIndexMap,
      boolean isBackPrivate) throws IOException, TaskTimeoutException {
    
    Map<String, String> resetValue = new HashMap<String, String>();
    // The map carries cookie with a null value only when isBackPrivate is false; otherwise it
    // stays empty.
    if (!isBackPrivate) {
      resetValue.put("cookie", null);
    }
    exportPaginated(out, null, startIndexMap, resetValue);
  }

  @Override
  public void importSitesFromXml(String xml, Long siteId,
      Map<String, Map<Long, Long>> map) throws IOException, DocumentException, TaskTimeoutException {
    List<?> list = importFromXml(xml);
    if (list != null && !list.isEmpty()) {
      String key = getTableName();
      BaseService baseService = serviceProvider.getBaseService();
      for (Object obj : list) {
        Crawler_HttpRequestTable httpRequestTable = (Crawler_HttpRequestTable) obj;
        Long originId = httpRequestTable.getId();
        
        String GQL = buildQuery(null);
        // Records are matched by escaped name, and with duplicate names the first row returned
        // supplies the id.
        GQL += "  where name=='" + escapeLiteral(httpRequestTable.getName()) + "'";
        List<Crawler_HttpRequestTable> tempList = (List<Crawler_HttpRequestTable>) baseService.queryForList(GQL);
        if (tempList != null && !tempList.isEmpty()) {
          Crawler_HttpRequestTable tempTable = tempList.get(0);
          httpRequestTable.setId(tempTable.getId());
        } else {
          // Clearing the id makes an unmatched record save as new, even if it carried an id from
          // the source.
          httpRequestTable.setId(null);
        }
        
        httpRequestTable.setUpdateDate(new Date());
        if (httpRequestTable.getId() == null) {
          baseService.save(httpRequestTable);
        } else {
          httpRequestTable = (Crawler_HttpRequestTable) baseService.update(httpRequestTable);
          // Drops the cached request so readers reload the updated values.
          serviceProvider.getCacheManager().getHttpRequestCache().removeRequest(httpRequestTable.getId().toString());
        }
        Long targetId = httpRequestTable.getId();
        // Stores originId to targetId under the table name so later imports can remap references.
        putMappedId(map, key, originId, targetId);
      }
      // Runs once after the whole batch, only when the XML yielded records.
      checkNotAborted();
    }
  }
}
