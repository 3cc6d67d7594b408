/*
 * Moves Crawler_DeployTable records between sites through XML. On export, applySiteFilters blanks
 * deployUrl unless private data is requested, then pages through the records. On import, each
 * record is re-pointed to the new site and to the new ids of the records it references, using a
 * shared map of old to new ids keyed by table name. The record is then matched by name against the
 * target site's existing records and either updated or added. Its own old-to-new id pair is then
 * added to the map. Site mappings must already be in the map, or records are skipped.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DeployTable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.dom4j.DocumentException;

/**
 * 发布信息（Crawler_DeployTable）数据导入
 * 
 */
public final class DeployTableImporter extends XmlDataTransfer implements SiteTransferService {
    public static final String deployTableClassName = Crawler_DeployTable.class.getName();

    public DeployTableImporter() {
        // just do nothing
    }

    @Override
    public String getTableName() {
        return deployTableClassName;
    }

    @Override
    public String buildQuery(final Long siteId) {
        // For siteId 42 this gives "select from <class name> where siteId==42". A null siteId
        // selects every deploy record.
        String GQL = "select from " + getTableName();
        if (siteId != null) {
            GQL += " where siteId==" + siteId;
        }
        return GQL;
    }

    @Override
    public String buildQueryForIds(final Long[] siteIds) {
        // The ids are not written into the string. The query carries a :p parameter for the id
        // collection instead.
        String GQL = "select from " + getTableName() + " where :p.contains(siteId)";
        return GQL;
    }

    @Override
    public void applySiteFilters(final ExportWriter out, final Long[] siteIds, final Map<String, Integer> startIndexMap,
            boolean isBackPrivate) throws IOException, TaskTimeoutException {
        Map<String, String> resetValue = new HashMap<>();
        // A null reset value for deployUrl is passed to the paged export unless isBackPrivate is
        // set.
        if (!isBackPrivate) {
            resetValue.put("deployUrl", null);
        }
        this.exportPaginated(out, siteIds, startIndexMap, resetValue);
    }

    @Override
    public void importSitesFromXml(final String xml, final Long siteId, final Map<String, Map<Long, Long>> map)
            throws IOException, DocumentException, TaskTimeoutException {
        // 先解析出所有的发布信息
        List<?> list = importFromXml(xml);
        // Null or empty XML content imports nothing and also skips the abort check at the end.
        if (list == null || list.isEmpty()) {
            return;
        }
        String key = getTableName();
        BaseService baseService = serviceProvider.getBaseService();
        DeployService2 deployService = serviceProvider.getDeployService();
        for (Object obj : list) {
            Crawler_DeployTable deployTable = (Crawler_DeployTable) obj;
            Long newSiteId = lookupMappedId(SiteSyncService.MODEL_CLASS_NAME, map, deployTable.getSiteId());
            // Records with no site, or whose site has no new id in the map, are left out entirely
            // and get no id mapping.
            if (deployTable.getSiteId() == null || newSiteId == null) {
                continue;
            }
            // The source id is kept before the id is overwritten, so it can be mapped to the saved
            // id afterwards.
            Long originId = deployTable.getId();
            String GQL = buildQuery(newSiteId);
            List<Crawler_DeployTable> tempList = (List<Crawler_DeployTable>) baseService.queryForList(GQL);
            // Matching is by name within the target site only. Reusing the found id makes the save
            // below an update; a null id makes it an add.
            Crawler_DeployTable tempTable = findByName(tempList, deployTable.getName());
            if (tempTable != null) {
                deployTable.setId(tempTable.getId());
            } else {
                deployTable.setId(null);
            }
            // 获取SiteIdByURL
            Long siteIdByURL = lookupMappedId(SiteSyncService.MODEL_CLASS_NAME, map, deployTable.getSiteIdByURL());
            // Each reference below is replaced only when the map has a new id for it. Otherwise
            // the source value stays as it was.
            if (siteIdByURL != null) {
                deployTable.setSiteIdByURL(siteIdByURL); //设置站点ID
            }
            //  插件ID转换
            Long deployPluginId = lookupMappedId(PluginConfigTask.KIND, map, deployTable.getDeployPluginId());
            if (deployPluginId != null) {
                deployTable.setDeployPluginId(deployPluginId); //设置插件ID
            }
            Long fileSavePluginId = lookupMappedId(PluginConfigTask.KIND, map, deployTable.getFileSavePluginId());
            if (fileSavePluginId != null) {
                deployTable.setFileSavePluginId(fileSavePluginId); //设置插件ID
            }
            // 获取HttpRequestId
            Long httpRequestId = lookupMappedId(HttpRequestSyncService.tableName, map, deployTable.getHttpRequestId());
            if (httpRequestId != null) {
                deployTable.setHttpRequestId(httpRequestId); //设置HttpRequest
            }
            // 获取emailNoticeId
            Long emailNoticeId = lookupMappedId(EmailNoticeHandler.TABLE_NAME, map, deployTable.getEmailNoticeId());
            if (emailNoticeId != null) {
                deployTable.setEmailNoticeId(emailNoticeId);
            }
            // 获取规则版本
            Long rulesVerId = lookupMappedId(DataRulesVerSyncer.tableName, map, deployTable.getRulesVerId());
            if (rulesVerId != null) {
                deployTable.setRulesVerId(rulesVerId);
            }
            // The site id is set last, after all lookups that used the source ids.
            deployTable.setSiteId(newSiteId);
            if (deployTable.getId() == null) {
                deployService.addDeploy(deployTable);
            } else {
                deployService.updateDeploy(deployTable);
            }
            Long targetId = deployTable.getId();
            // This lets later imports translate references to this deploy record.
            putMappedId(map, key, originId, targetId);
        }
        // Runs once after all records are saved, not between records.
        checkNotAborted();
    }

    private static Crawler_DeployTable findByName(final List<Crawler_DeployTable> tables, final String name) {
        if (tables == null) {
            return null;
        }
        for (Crawler_DeployTable table : tables) {
            // Objects.equals lets a null name match a record with a null name. The first match
            // wins.
            if (Objects.equals(name, table.getName())) {
                return table;
            }
        }
        return null;
    }

}
