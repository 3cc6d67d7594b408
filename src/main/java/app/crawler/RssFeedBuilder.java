/*
 * Renders a site's crawled records as an RSS XML document. Each record's stored JSON is decoded
 * into name/value beans, and the site's "rss" field map chooses which bean names fill which
 * template keys. The item template is rendered once per record. The joined items are then put into
 * the outer template together with the site's name, URL and description and the current time. Both
 * templates are read from classpath resources on first use and afterwards come from the business
 * template cache.
 */
package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 构建Rss Feed功能
 */
public class RssFeedBuilder implements JsonRenderer {
    private CrawlerBusiness2 business;

    /**
     * 构造函数
     */
    public RssFeedBuilder(CrawlerBusiness2 crawlerBussiness) {
        this.business = crawlerBussiness;
    }

    @Override
    public String render(List<Crawler_CrawlDataTable> list, Long siteId) {
        JsonModel<List<DataBean>> jsonUtil = new JsonModel<List<DataBean>>() {
        };
        // Keys are template placeholders and values are bean names. For example, an entry
        // TITLE→headline sends the value of the bean named headline into the TITLE slot.
        Map<String, String> map = business.getCrawlDataStore().getFieldMap(siteId, "rss");

        // 构造rss的每一项
        String tplRssItemFile = "/com/evsaro/crawler/resources/tpl/DataRssItem.tpl";
        String tplRssItem = null;
        // The template is read from the classpath only on a cache miss and is then cached under
        // its resource path.
        if (business.getCacheManager().getTplCache().contains(tplRssItemFile)) {
            tplRssItem = business.getCacheManager().getTplCache().get(tplRssItemFile);
        } else {
            tplRssItem = ResourceReader.readResource(tplRssItemFile);
            business.getCacheManager().getTplCache().put(tplRssItemFile, tplRssItem);
        }

        Collection<String> vals = map.values();
        Collection<String> keys = map.keySet();

        StringBuffer items = new StringBuffer();
        for (Crawler_CrawlDataTable crawlDataTable : list) {
            String json = crawlDataTable.getData().getValue();
            List<DataBean> dataBeanList = jsonUtil.fromJson(json);
            // A record whose JSON decodes to null or to an empty list adds no item.
            if (dataBeanList == null || dataBeanList.isEmpty()) {
                continue;
            }
            Map<String, String> values = new HashMap<String, String>();
            for (DataBean dataBean : dataBeanList) {
                // Beans whose name is not mapped are skipped. A single bean fills every key that
                // maps to its name.
                if (!vals.contains(dataBean.getName())) {
                    continue;
                }
                for (String key : keys) {
                    if (dataBean.getName().equals(map.get(key))) {
                        values.put(key, dataBean.getValue());
                    }
                }
            }
            String oneItem = TemplateRenderer.renderTemplate(values, tplRssItem);
            items.append(oneItem);
            // Items are separated by CRLF, including a trailing CRLF after the last item.
            items.append("\r\n");
        }

        // 构造rss的框架
        String tplRssFile = "/com/evsaro/crawler/resources/tpl/DataRss.tpl";
        String tplRss = null;
        if (business.getCacheManager().getTplCache().contains(tplRssFile)) {
            tplRss = business.getCacheManager().getTplCache().get(tplRssFile);
        } else {
            tplRss = ResourceReader.readResource(tplRssFile);
            business.getCacheManager().getTplCache().put(tplRssFile, tplRss);
        }
        Crawler_SiteTable siteTable = business.getSiteService().findSite(siteId);
        Map<String, String> values = new HashMap<String, String>();
        values.put("RSS_TITLE", siteTable.getName());
        values.put("RSS_LINK", siteTable.getUrl());
        values.put("RSS_DESC", siteTable.getDesc());
        values.put("RSS_ITEM", items.toString());
        java.util.Date date = new java.util.Date();
        // Uses Date.toString at render time, which follows the JVM default time zone.
        values.put("RSS_DATE", date.toString());
        String content = TemplateRenderer.renderTemplate(values, tplRss);
        return content;
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

}
