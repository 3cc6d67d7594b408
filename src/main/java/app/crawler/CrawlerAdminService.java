/*
 * Admin operations on crawler system settings, each delegating to the system API obtained from the
 * business's API factory on every call. The JSON save path validates and rewrites config entries
 * before handing the map to the map-based save. The other methods pass straight through to clear
 * data, clear cache, query config or fetch info. The webCrawlerId argument is accepted but not
 * read by any method here.
 */
package app.crawler;

import java.io.Serializable;
import java.util.Map;

public class CrawlerAdminService extends BaseService2 implements Serializable {

    private static final long serialVersionUID = 1908507017420234144L;

    private CrawlerBusiness2 business;

    public CrawlerAdminService(CrawlerBusiness2 crawlerBussiness) {
        this.business = crawlerBussiness;
    }

    public Boolean dataClearService(Long webCrawlerId, Long siteId, String tableString) {

        // A null or empty table list is a no-op that returns true. Otherwise the split is not
        // trimmed, so "a,b" becomes {"a","b"} but "a, b" becomes {"a"," b"}.
        if (tableString == null || "".equals(tableString)) {
            return true;
        }

        String[] tables = tableString.split(",");

        SystemApi2 api = this.business.getApiFactory().getSystemApi();

        api.clearData(siteId, tables);

        return true;
    }

    public Boolean save(Long webCrawlerId, String jsonConfig) {

        JsonModel<Map<String, String>> jsonUtil = new JsonModel<Map<String, String>>() {
        };

        Map<String, String> map = jsonUtil.fromJson(jsonConfig);
        // A null or empty parsed map skips saving entirely, and the method still returns true.
        if (map != null && !map.isEmpty()) {

            // Email checks apply only to non-empty values; an empty string passes validation and
            // is saved as is.
            if (map.containsKey("system.property.email")
                    && map.get("system.property.email") != null
                    && !"".equals(map.get("system.property.email"))
                    && !EmailValidator.isValid(map.get("system.property.email"))) {
                throw new SiteImportException(Messages.format("config.invalid.app.email"));
            }

            if (map.containsKey("system.property.smtpUsername")
                    && map.get("system.property.smtpUsername") != null
                    && !"".equals(map.get("system.property.smtpUsername"))
                    && !EmailValidator.isValid(map.get("system.property.smtpUsername"))) {
                throw new SiteImportException(Messages.format("config.invalid.email"));
            }

            // The masked value "******" means unchanged, so the key is removed and never reaches
            // saveConfig. An empty value is kept as empty, and any other value is encrypted before
            // being put back.
            if (map.containsKey("system.property.smtpPassword")) {
                if ("******".equals(map.get("system.property.smtpPassword"))) {
                    map.remove("system.property.smtpPassword");
                } else if (!"".equals(map.get("system.property.smtpPassword"))) {
                    String password = map.get("system.property.smtpPassword");
                    try {
                        password = this.business.getConfig().encrypt(password);
                    } catch (Exception e) {
                        ErrorHelper.throwChecked(e);
                    }
                    map.put("system.property.smtpPassword", password);
                }
            }

            // A users value made only of "*" and whitespace, such as " * ", is normalized to "*".
            if (map.containsKey("system.property.users") && map.get("system.property.users") != null
                    && "*".equals(map.get("system.property.users").replaceAll("\\s*", ""))) {
                map.put("system.property.users", "*");
            }

            save(webCrawlerId, map);
        }

        return true;
    }

    public Boolean save(Long webCrawlerId, Map<String, String> map) {

        SystemApi2 api = this.business.getApiFactory().getSystemApi();

        api.saveConfig(map);

        return true;
    }

    public String query(Long webCrawlerId) {

        SystemApi2 api = this.business.getApiFactory().getSystemApi();
        return api.queryConfig();
    }

    public Boolean cacheClear(Long webCrawlerId) {

        SystemApi2 api = this.business.getApiFactory().getSystemApi();

        api.clearCache();

        return true;
    }

    public String info(Long webCrawlerId) {

        SystemApi2 api = this.business.getApiFactory().getSystemApi();

        return api.getInfo();
    }

    @Override
    protected CrawlerBusiness2 getBusiness() {
        return business;
    }
}
