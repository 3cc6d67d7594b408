/*
 * Manages HTTP interface records through the crawler's BaseService and keeps a cache that maps
 * each record id, as a string, to its URL. saveInterface and deleteInterface update the cache
 * together with the store, and getHttpInter reads through the cache, filling it from the store on
 * a miss. renameInterface checks whether a name is already used, building its query with an
 * escaped string literal.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_HttpInterTable;

import java.util.Date;
import java.util.List;

/**
 * http接口表记录CRUD操作
 * 
 * 
 */
public final class HttpInterTableServiceImpl implements HttpInterService {

    private CrawlerBusiness2  business;

    public HttpInterTableServiceImpl(CrawlerBusiness2 crawlerBussiness){
        this.business = crawlerBussiness;
    }

    @SuppressWarnings("unchecked")
	public boolean renameInterface(Long id,String name){
        BaseService baseService = business.getBaseService();
        String GQL = "select from " + Crawler_HttpInterTable.class.getName() + " where name=='" + escapeLiteral(name)
                     + "'";
        List<Crawler_HttpInterTable> list = (List<Crawler_HttpInterTable>) baseService.queryForList(GQL);
        if(list != null && !list.isEmpty()){
            // 判断是否新增
            if (id == null) {
                return true;
            } else {
                // 判断编辑过的名称是否被占用
                for (Crawler_HttpInterTable temp : list) {
                    if (!temp.getId().equals(id)) {
                        return true;
                    }

                }
            }
        }

        return false;
    }

    // 转义查询字符串字面量中的反斜杠和单引号
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public Long saveInterface(Crawler_HttpInterTable httpInterTable){
        BaseService baseService = business.getBaseService();
        Long id = httpInterTable.getId();
        if (id != null) {
            // 更新
            httpInterTable.setUpdateDate(new Date());
            // The object returned by updateById replaces the argument, so the cache and return
            // value come from the updated record.
            httpInterTable = (Crawler_HttpInterTable) baseService.updateById(Crawler_HttpInterTable.class, id, httpInterTable);
            // 删除已有对象关联的造作信息
            CrawlRulesService crawlRulesService = business.getCrawlRulesService();
            // On update, rules linked to this interface id are deleted.
            crawlRulesService.deleteByInterId(id);
        } else {
            // 新增
            httpInterTable.setCreateDate(new Date());
            // A new record starts with its update date equal to its creation date.
            httpInterTable.setUpdateDate(httpInterTable.getCreateDate());
            // getId() must be non-null after save, or the cache put below throws a
            // NullPointerException.
            baseService.save(httpInterTable);
        }

        // 缓存Url
        business.getCacheManager().getHttpInterCache().put(httpInterTable.getId().toString(),
            httpInterTable.getUrl());
        return httpInterTable.getId();
    }

    public boolean deleteInterface(Long id){
        BaseService baseService = business.getBaseService();
        baseService.deleteById(Crawler_HttpInterTable.class, id);
        // The cache entry is removed after the store delete; id must be non-null. The method
        // returns true regardless of the outcome.
        business.getCacheManager().getHttpInterCache().remove(id.toString());

        return true;
    }

    @SuppressWarnings("unchecked")
	public List<Crawler_HttpInterTable> listInterfaces(){
        BaseService baseService = business.getBaseService();
        String GQL = "select from " + Crawler_HttpInterTable.class.getName()
                     + " order by createDate asc";
        List<Crawler_HttpInterTable> list = (List<Crawler_HttpInterTable>) baseService.queryForList(GQL);

        return list;
    }

    public String getHttpInter(Long id){
        BaseService baseService = business.getBaseService();
        String url = null;
        if (business.getCacheManager().getHttpInterCache().exists(id.toString())) {
            url = business.getCacheManager().getHttpInterCache().get(id.toString());
        } else {
            // On a cache miss the URL is cached even when it is null because no record was found.
            Crawler_HttpInterTable httpInterTable = (Crawler_HttpInterTable) baseService.findDetachedById(Crawler_HttpInterTable.class, id);
            if (httpInterTable != null) {
                url = httpInterTable.getUrl();
            }
            // 缓存Url
            business.getCacheManager().getHttpInterCache().put(id.toString(), url);
        }

        return url;
    }
}
