/*
 * Stores named configuration values for one project in a JDO table and mirrors each write into
 * ConfigCache. saveValue updates the newest row with that name and project or inserts a new one,
 * remove deletes all matching rows, and reads query the table directly with the highest id first.
 * Each method opens its own persistence manager and closes it in finally.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.common.jdo.model.SystemConfigTable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * 参数设置缓存 
 * 
 * 
 */
public class SystemConfigStore implements SystemConfigService {

    private CrawlerBusiness2 business;
    private String project;

    public SystemConfigStore(CrawlerBusiness2 bussiness, String project) {
        this.business = bussiness;
        this.project = project;
    }

    @Override
    public void insert(SystemConfigTable systemConfigTable) {
        // Insert fills in id, timestamps and project itself, so callers set only name and value;
        // the update date starts equal to the create date.
        systemConfigTable.setId(IdGenerator.nextId());
        systemConfigTable.setCreateDate(new Date());
        systemConfigTable.setUpdateDate(systemConfigTable.getCreateDate());
        systemConfigTable.setProject(project);
        business.getBaseService().save(systemConfigTable);
        // The value Text must be set before the call, because it is unwrapped here for the cache.
        ConfigCache.getInstance(business).putValue(systemConfigTable.getName(), systemConfigTable.getValue().getValue());
    }

    @Override
    public void update(SystemConfigTable systemConfigTable) {
        // Overwrites the project, so rows written through this store always belong to its project.
        systemConfigTable.setProject(project);
        systemConfigTable.setUpdateDate(new Date());
        business.getBaseService().updateById(SystemConfigTable.class, systemConfigTable.primaryKey(), systemConfigTable);
        ConfigCache.getInstance(business).putValue(systemConfigTable.getName(), systemConfigTable.getValue().getValue());
    }

    @Override
    public void saveConfig(Map<String, String> configMap) {
        for (String key : configMap.keySet()) {
            saveValue(key, configMap.get(key));
        }
    }

    @Override
    public void saveValue(String name, String value) {
        boolean isExist = false;
        PersistenceManager pm = business.getBaseService().getPersistenceManager();
        try {
            Query query = newNameQuery(pm);
            // When duplicates exist, only the row with the highest id is changed.
            query.setOrdering("id desc");
            query.setRange(0, 1);
            List<?> list = (List<?>) query.execute(name, project);
            if (list != null && !list.isEmpty()) {
                SystemConfigTable systemConfigTable = (SystemConfigTable)list.get(0);
                systemConfigTable.setValue(new Text(value));
                systemConfigTable.setUpdateDate(new Date());
                isExist = true;
            }
        } finally {
            pm.close();
        }
        // The insert runs after pm is closed, because insert saves through the base service.
        if (!isExist) {
            SystemConfigTable systemConfigTable = new SystemConfigTable();
            systemConfigTable.setValue(new Text(value));
            systemConfigTable.setName(name);
            insert(systemConfigTable);
        }
        // For a new row insert has already cached the value; this covers the update path.
        ConfigCache.getInstance(business).putValue(name, value);
    }

    @Override
    public void remove(String name) {
        PersistenceManager pm = business.getBaseService().getPersistenceManager();
        try {
            Query query = newNameQuery(pm);
            // Deletes every row with this name in the project, not only the newest.
            query.deletePersistentAll(name, project);
        } finally {
            pm.close();
        }
        ConfigCache.getInstance(business).removeValue(name);
    }

    @Override
    public String getConfigValue(String name) {
        String result = null;
        PersistenceManager pm = business.getBaseService().getPersistenceManager();
        try {
            Query query = newNameQuery(pm);
            query.setOrdering("id desc");
            // With rows of ids 3 and 7 for the same name, the value of row 7 is returned; with no
            // row, null.
            List<SystemConfigTable> list = (List<SystemConfigTable>) query.execute(name, project);
            if (list != null && !list.isEmpty()) {
                result = list.get(0).getValue().getValue();
            }
        } finally {
            pm.close();
        }
        return result;
    }

    private Query newNameQuery(PersistenceManager pm) {
        Query query = pm.newQuery(SystemConfigTable.class);
        // Parameters bind in declared order, matching execute(name, project).
        query.setFilter("name == nameParam && project == projectParam");
        query.declareParameters("String nameParam, String projectParam");
        return query;
    }

    @Override
    public Map<String, String> getAllConfig() {
        String GQL = "select from " + SystemConfigTable.class.getName() 
                + " where project=='" + project + "' order by id desc";
        Map<String, String> result = null;
        PersistenceManager pm = business.getBaseService().getPersistenceManager();
        try {
            List<SystemConfigTable> list = (List<SystemConfigTable>) 
                    business.getBaseService().queryForList(pm, GQL);
            if (list != null && !list.isEmpty()) {
                // Null, not an empty map, is returned when the project has no rows.
                result = new HashMap<String, String>();
                for (SystemConfigTable systemConfigTable : list) {
                    result.put(systemConfigTable.getName(), systemConfigTable.getValue().getValue());
                }
            }
        } finally {
            pm.close();
        }
        return result;
    }

}
