package app.crawler;

import java.io.Serializable;

public class WebCrawlerService extends BaseService2 implements Serializable
{
    private static final long serialVersionUID = 8896176724610166671L;

    private CrawlerBusiness2 crawlerBusiness;

    public WebCrawlerService(CrawlerBusiness2 crawlerBussiness)
    {
        this.crawlerBusiness = crawlerBussiness;
    }

    /**
     * To create a new spider entry; the name must be non-blank and unique.
     * @param name String
     * @return the saved id
     */
    public Long create(Long webCrawlerId, String type, String name, String url)
    {
        if(name == null || "".equals(name.trim()))
        {
            throw new SiteImportException(Messages.format("name.null"));
        }

        HttpInterApi api = crawlerBusiness.getApiFactory().getHttpInterApi();
        if(api.isNameExist(null, name))
        {
            throw new SiteImportException(Messages.format("isExist.name"));
        }

        UrlEntry httpInterVo = new UrlEntry(null, type, name, url);
        return api.save(httpInterVo);
    }


    /**
     * To update an existing spider entry; the name must be non-blank and unique.
     * @param id Long
     * @param name String
     * @return the saved id
     */
    public Long update(Long webCrawlerId, Long id, String type, String name, String url)
    {
        if(name == null || "".equals(name.trim()))
        {
            throw new SiteImportException(Messages.format("name.null"));
        }

        HttpInterApi api = crawlerBusiness.getApiFactory().getHttpInterApi();
        if(api.isNameExist(id, name))
        {
            throw new SiteImportException(Messages.format("isExist.name"));
        }

        UrlEntry httpInterVo = new UrlEntry(id, type, name, url);
        return api.save(httpInterVo);
    }


    /**
     * To query the existing spider entries
     * @return String
     */
    public String query(Long webCrawlerId)
    {
        HttpInterApi api = crawlerBusiness.getApiFactory().getHttpInterApi();
        String list = api.getAll();
        return list;
    }


    /**
     * To delete an existing spider entry
     * @param id Long
     * @return Boolean
     */
    public Boolean remove(Long webCrawlerId, Long id)
    {
        HttpInterApi api = crawlerBusiness.getApiFactory().getHttpInterApi();
        return api.delete(id);
    }

    @Override
    protected CrawlerBusiness2 getCrawlerBusiness()
    {
        return this.crawlerBusiness;
    }
}
