/*
 * Supplies the crawler business object to BaseService2 and reports fixed configuration flags as a
 * JSON string.
 */
package app.crawler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CrawlerConfigService extends BaseService2 implements Serializable
{
    private static final long serialVersionUID = 1233441531896354706L;

    private CrawlerBusiness2 crawlerBusiness;

    public CrawlerConfigService(CrawlerBusiness2 crawlerBussiness)
    {
        this.crawlerBusiness = crawlerBussiness;
    }

    /**
     * Returns the configuration flags as JSON
     * @return String
     */
    public String getConfigInfor()
    {
        String configInfor = null;
        Map<String, String> map = new HashMap<String, String>();

        // The flag values are constants, and nothing here reads crawlerBusiness or any
        // configuration, so every call returns the same JSON.
        map.put("isInvite", "N");
        map.put("isCaptcha", "Y");

        map.put("location", "");
        map.put("local", "Y");
        configInfor = JsonModel.toJson(map);

        return configInfor;
    }

    @Override
    protected CrawlerBusiness2 getCrawlerBusiness()
    {
        return this.crawlerBusiness;
    }
}
