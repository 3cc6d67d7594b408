/*
 * Lists, saves, deletes and name-checks HTTP interface records through the business object's
 * HttpInterService. getAll returns the records as JSON with explicit nulls, formatting dates in
 * the configured time zone.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_HttpInterTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class HttpInterfaceManager implements HttpInterApi{
    private CrawlerBusiness2 crawlerBusiness;

    public HttpInterfaceManager(CrawlerBusiness2 crawlerBussiness){
        crawlerBusiness = crawlerBussiness;
    }
    
    public String getAll(){
        HttpInterService remoteInterService = crawlerBusiness.getHttpInterService();

        List<Crawler_HttpInterTable> list = remoteInterService.listInterfaces();
        // A null from the service is replaced by an empty list, so serialization always gets a
        // list.
        if(list == null){
            list = new ArrayList<Crawler_HttpInterTable>(0);
        }
        
        final JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        // Dates are written through DateAdapter using the configured zone, not the JVM default.
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(crawlerBusiness.getConfig().getTimeZone()));
        gsonBuilder.serializeNulls();

        return JsonModel.toJson(list, gsonBuilder);
    }
    
    public boolean delete(Long id){
        HttpInterService remoteInterService = crawlerBusiness.getHttpInterService();
        return remoteInterService.deleteInterface(id);
    }
    
    /**
     * Builds a table row from the value object's id, type, name and url, with null as the fifth
     * field and the current time as its update date. The id returned is the service's result.
     */
    public Long save(UrlEntry httpInterVo){
        Date updateDate = new Date();
        Crawler_HttpInterTable httpInterTable = new Crawler_HttpInterTable(httpInterVo.getId(), httpInterVo.getType(),
                httpInterVo.getName(), httpInterVo.getUrl(), null, updateDate);

        HttpInterService remoteInterService = crawlerBusiness.getHttpInterService();
        return remoteInterService.saveInterface(httpInterTable);
    }
    
    public boolean isNameExist(Long id, String name){
        HttpInterService remoteInterService = crawlerBusiness.getHttpInterService();
        // The answer comes from the service's renameInterface, called with the same id and name.
        return remoteInterService.renameInterface(id, name);
    }
}
