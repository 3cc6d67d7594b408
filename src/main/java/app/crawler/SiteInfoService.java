/*
 * Supplies site details for the current deployment to the client. The base URL is built from the
 * business object's request URL and context path. query reports a single site entry as JSON, with
 * its name composed from message texts chosen by the logged-in member's user group.
 */
package app.crawler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SiteInfoService extends BaseService2 implements Serializable {
    private CrawlerBusiness2 business;

    public SiteInfoService(CrawlerBusiness2 crawlerBussiness) {
        business = crawlerBussiness;
    }


    /**
     * Returns the base URL together with a fixed masked string in the second slot.
     */
    public Object[] getUrl(Long id) {
        String url = business.getRequestUrl() + business.getContextPath() + "/";
        Object[] objs = new Object[2];
        objs[0] = url;
        objs[1] = "******";
        return objs;
    }

    public String query() {
        String url = business.getRequestUrl() + business.getContextPath() + "/";
        String version = business.getConfig().getProperty("system.property.version");
        UserProfile memberBean = business.getLoginController().findCurrentMember();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", 1);
        // The license key is made from the group name in lower case, e.g. group "Pro" gives
        // "crawl.license.pro".
        map.put("name", Messages.format("crawl.name") + "-" + Messages.format("crawl.license." + memberBean.getUserGroupName().toLowerCase()));
        map.put("url", url);
        map.put("status", "");
        map.put("ver", version);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(map);
        // The JSON is always a one-element list, with the id fixed at 1.
        return JsonModel.toJson(list);
    }

    @Override
    protected CrawlerBusiness2 getBusiness() {
        return business;
    }    

    private static final long serialVersionUID = -2028887578673829492L;
}
