/*
 * Hands out one RemoteApi, built in the constructor over the given business object, for every
 * spider key; delete and error reports are accepted and ignored.
 */
package app.crawler;

public class CrawlDataApiProvider implements SpiderService2 {
    private RemoteApi crawlDataApi;

    /**
     * 构造函数
     */
    public CrawlDataApiProvider(CrawlerBusiness2 crawlerBussiness) {
        crawlDataApi = new CrawlServiceImpl(crawlerBussiness);
    }

    @Override
    public RemoteApi getRemoteApi(String spiderKey) {
        return crawlDataApi;
    }

    @Override
    public void onDelete(Long id) {

    }

    @Override
    public void reportError(RemoteApi crawlDataApi, String msg) {

    }

}
