/*
 * Supplies crawl data for a digest through three tiers: the in-memory crawl-info cache, the newest
 * persisted row in the JDO cache table, and a remote HTTP fetch from the given URL. A result from
 * the store or the remote tier is written into memory, and a remote result is also persisted.
 * Deletion clears the store first and then memory.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlInfoCacheTable;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * <p>抓取缓存数据
 */
public final class CrawlCacheStore implements CrawlInfoService {


	/**
	 * Provides the base service used for JDO access and the cache manager holding the in-memory
	 * tier.
	 */
	private CrawlerBusiness2 spiderBusiness;
	public CrawlCacheStore(CrawlerBusiness2 spiderBussiness){
		this.spiderBusiness = spiderBussiness;
	}


    /**
     * 清除缓存
     *
     * @param readInfoDigest 关联的摘要
     * @return 总是 true
     */
    @Override
    public boolean deleteByDigest(String readInfoDigest) {
        BaseService baseService = spiderBusiness.getBaseService();
        PersistenceManager pm = baseService.getPersistenceManager();
        try {
            Query query = pm.newQuery(Crawler_CrawlInfoCacheTable.class);
            query.setFilter("md5Digest == digestParam");
            query.declareParameters("String digestParam");
            // Deletes every row with this digest, whatever its date; the finally block closes the
            // manager even if this throws, and in that case the memory entry is not removed.
            query.deletePersistentAll(readInfoDigest);
        } finally {
            pm.close();
        }

        // 清除内存中的缓存
        spiderBusiness.getCacheManager().getCrawlInfoCache().removeCrawlData(readInfoDigest);
        return true;
    }

    /**
     *  加载表单数据
     */
    @Override
    public CrawlTask2 getCrawlInfo(
            String readInfoDigest,
            String readInfoUrl) {
        CrawlTask2 crawlDataForm = null;
        // 优先从内存缓存读取
        if(spiderBusiness.getCacheManager().getCrawlInfoCache().hasCrawlData(readInfoDigest)){
            crawlDataForm = spiderBusiness.getCacheManager().getCrawlInfoCache().getCrawlData(readInfoDigest);
        }else{
            // Locks the whole instance, so misses for different digests are also resolved one at a
            // time.
            synchronized (this) {
                //  尝试在数据存储中查找
                //  查询缓存
                // 生成ORM对象,并查询
                BaseService baseService = spiderBusiness.getBaseService();
                PersistenceManager pm = baseService.getPersistenceManager();
                try {
                    Query query = pm.newQuery(Crawler_CrawlInfoCacheTable.class);
                    query.setFilter("md5Digest == digestParam");
                    query.declareParameters("String digestParam");
                    query.setOrdering("createDate desc");
                    // Several rows can share a digest, so only the one with the latest createDate
                    // is read.
                    query.setRange(0, 1);
                    List<?> list = (List<?>) query.execute(readInfoDigest);
                    if(list!= null && !list.isEmpty()){
                        Crawler_CrawlInfoCacheTable crawlCacheTable = (Crawler_CrawlInfoCacheTable) list.get(0);
                        crawlDataForm = crawlCacheTable.getCrawlDataForm();
                    }
                } catch (Exception e1) {
                    // A failed query is only logged; crawlDataForm stays null, so control falls
                    // through to the remote fetch.
                    ErrorHelper.logMessage(e1.getMessage());
                }finally{
                    pm.close();
                }


                // 如果没查询到缓存,则远程读取并存入数据库
                if(crawlDataForm == null){
                    try {
                        LoggerFacade.info("url:"+readInfoUrl+",md5:"+readInfoDigest);
                        // Only MalformedURLException is caught here; it is handed to
                        // ErrorHelper.throwChecked.
                        CrawlInfoService2 readApi = HttpClientUtil.getWithHeaders(CrawlInfoService2.class, readInfoUrl, true, null);
                        crawlDataForm = readApi.fetchCrawlData(readInfoDigest);

                        if(crawlDataForm != null){
                            Crawler_CrawlInfoCacheTable crawlDataTable = new Crawler_CrawlInfoCacheTable();
                            crawlDataTable.setCrawlDataForm(crawlDataForm);
                            // Stamping the current time makes this row the one the
                            // createDate-descending query returns next.
                            crawlDataTable.setCreateDate(new Date());
                            crawlDataTable.setMd5Digest(readInfoDigest);
                            baseService.save(crawlDataTable);
                        }
                    } catch (MalformedURLException e2) {
                        ErrorHelper.throwChecked(e2);
                    }
                }

                // 将表单添加到缓存
                spiderBusiness.getCacheManager().getCrawlInfoCache().putCrawlData(readInfoDigest, crawlDataForm);

            }
        }
        // May be null when no tier produced data.
        return crawlDataForm;
    }
}
