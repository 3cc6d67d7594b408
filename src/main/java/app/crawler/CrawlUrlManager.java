/*
 * Manages the crawl URL rows of each site, through a BaseService taken from the shared
 * CrawlerBusiness2 on every call. Lookups filter on urlHash and siteId and then compare the exact
 * url as a query parameter: the hash narrows the match and the string comparison confirms it.
 * addUrl is the path for new URLs. It checks the URL against the site's regex, inserts or revives
 * the row under a lock on the interned URL, prunes duplicate rows, updates statistics and may
 * enqueue a realtime crawl. importUrlData feeds addUrl from JSON, and the listing methods page
 * over ids first and then load the full rows.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jdo.PersistenceManager;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public final class CrawlUrlManager implements CrawlUrlService {

    /**
     * Source of every service used here; nothing is cached in this class, so each method asks it
     * afresh.
     */
    private CrawlerBusiness2     crawlerBusiness;

    public CrawlUrlManager(CrawlerBusiness2 crawlerBusiness){
        this.crawlerBusiness = crawlerBusiness;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean importUrlData(String mode, Long siteId, String dataJson) {
        JSONObject ja = JSONObject.fromObject(dataJson);
        Map<String, List<String>> dataMap = (Map<String, List<String>>) JSONObject.toBean(ja,
                                                                                          Map.class);
        for (String url : dataMap.keySet()) {
            try {
                // A key that is not a valid URL is logged and its whole list skipped, while the
                // other keys still import.
                URL absoluteURL = new URL(url);
                List<String> dataList = dataMap.get(url);
                for (String data : dataList) {
                    try {
                        // A failure on one link is logged with the site and base URL and does not
                        // stop the remaining links; a false result from addUrl is ignored.
                        addUrl(UrlUtil.resolveUrl(absoluteURL.toString(), data), siteId, null);
                    } catch (Exception e) {
                        ErrorHelper.logWithCause("SAVE ERROR.\n\tsiteId:" + siteId + "\n\turl:"
                                                 + url, e);
                    }
                }
            } catch (MalformedURLException e) {
                ErrorHelper.logChecked(e);
            }
        }
        // Always true, even if every entry failed, so callers cannot detect partial imports from
        // the result.
        return true;
    }

    @Override
    public String getUrlById(Long id) {
        BaseService baseService = crawlerBusiness.getBaseService();
        // The id is concatenated into the query text rather than bound as a parameter.
        String GQL = "select from " + Crawler_CrawlUrlTable.class.getName() + " where id==" + id;
        List<Crawler_CrawlUrlTable> siteURLList = (List<Crawler_CrawlUrlTable>) baseService
            .queryForList(GQL);
        // No match gives null rather than an exception.
        if (siteURLList == null || siteURLList.size() == 0) {
            return null;
        }
        return siteURLList.get(0).getUrl();
    }

    @Override
    public Crawler_CrawlUrlTable findCrawlUrlTable(Long id) {
        BaseService baseService = crawlerBusiness.getBaseService();
        return (Crawler_CrawlUrlTable) baseService.findDetachedById(Crawler_CrawlUrlTable.class, id);
    }

    @Override
    public Crawler_CrawlUrlTable findCrawlUrl(Long siteId, String url) {
        BaseService baseService = crawlerBusiness.getBaseService();
        // Unlike addUrl, the url is not trimmed here, so a value with surrounding spaces won't
        // match a stored trimmed row.
        long hash = urlHash(url);
        String GQL = "select from " + Crawler_CrawlUrlTable.class.getName() + " where urlHash=="
                     + hash + " & siteId==" + siteId + " & url==urlParam parameters String urlParam";
        List<?> list = baseService.queryForList(GQL, url);
        if (list == null || list.size() == 0) {
            return null;
        }
        // With duplicate rows, the first row the query returns is used; the query sets no order.
        return (Crawler_CrawlUrlTable) list.get(0);
    }

    @Override
    public boolean addUrl(final String url, final Long siteId, final Long crawlDataLogId) {
        // Null, empty or whitespace-only URLs are rejected before any store access.
        if (url == null) {
            return false;
        }
        String url2 = url.trim();
        if ("".equals(url2)) {
            return false;
        }
        SiteService siteService = crawlerBusiness.getSiteService();
        Crawler_SiteTable siteTable = siteService.findSite(siteId);
        String urlCheckRegex = "^https?://";
        if (siteTable.getUrlCheckRegex() != null && !"".equals(siteTable.getUrlCheckRegex())) {
            urlCheckRegex = siteTable.getUrlCheckRegex();
        }
        Pattern p = Pattern.compile(urlCheckRegex);
        Matcher m = p.matcher(url2);
        boolean ok = m.find();
        if (!ok) {
            return false;
        }

        long hash = urlHash(url2);
        String GQL = "select from " + Crawler_CrawlUrlTable.class.getName() + " where urlHash=="
                     + hash + " & siteId==" + siteId + " & url==urlParam parameters String urlParam";
        // Locking on the interned string makes concurrent addUrl calls for the same trimmed URL in
        // this JVM run the check-and-insert one at a time, while different URLs don't block each
        // other; the lock is keyed by URL only, not by site.
        synchronized (url2.intern()) {
            BaseService baseService = crawlerBusiness.getBaseService();
            Crawler_CrawlUrlTable crawlUrlTable = null;
            List<Crawler_CrawlUrlTable> list = (List<Crawler_CrawlUrlTable>) baseService
                .queryForList(GQL, url2);
            if ((list == null) || (list.isEmpty())) {
                // New rows start at status 0, not invalid, with a creation date and the hash that
                // later lookups filter on.
                crawlUrlTable = new Crawler_CrawlUrlTable();
                crawlUrlTable.setSiteId(siteId);
                crawlUrlTable.setUrl(url2);
                crawlUrlTable.setStatus(0);
                crawlUrlTable.setIsInvalid(false);
                crawlUrlTable.setCreateDate(new Date());
                crawlUrlTable.setUrlHash(urlHash(url2));
                baseService.save(crawlUrlTable);
                // 统计
                this.crawlerBusiness.getStatisticService().recordStatistic(1,
                                                                       StatisticType.CRAWL_URL.name(),
                                                                       siteId.toString());
                // Only fresh inserts raise the CRAWL_URL total and the daily new-URL count;
                // revived or already stored rows change no counters.
                this.crawlerBusiness.getCrawlerStatisticService().addDayCount(1,
                                                                       StatisticType.DAY_NEW_URL
                                                                           .name(), siteId);
            } else {
                crawlUrlTable = list.get(0);
                // A row at status -44 is reset to status 0 and marked valid again, so adding it
                // again revives it; any other status is left as is.
                if (crawlUrlTable.getStatus() == -44) {
                    crawlUrlTable.setStatus(0);
                    crawlUrlTable.setIsInvalid(false);
                    crawlUrlTable.setUpdateDate(new Date());
                    baseService.update(crawlUrlTable);
                }
                // remove duplicate rows, keeping only the first one
                int listSize = list.size();
                if (listSize > 1) {
                    for (int i = 1; i < listSize; i++) {
                        Crawler_CrawlUrlTable obj = list.get(i);
                        // Duplicate rows are deleted one by one, and the CRAWL_URL statistic is
                        // not lowered for them.
                        baseService.delete(obj);
                    }
                }
            }
            // The enqueue runs for new, revived and existing rows alike whenever the site is both
            // auto and realtime, using the id read from the row after save or lookup.
            if (siteTable.isAuto() && siteTable.isRealtimeCrawl()) {
                this.crawlerBusiness.getSubscriberRegistry().getCrawlData()
                    .enqueueCrawl(siteId, crawlUrlTable.getId(), url2, url2, false, false,
                                     null, 0, siteTable.getQueueName(), crawlDataLogId, 0, 0);
            }
        }

        // true means the URL passed the checks, not that a new row was created.
        return true;
    }

    /**
     * Hashes the exact string given, so callers must pass the same trimmed form that addUrl
     * stored.
     */
    private Long urlHash(final String url) {
        long hash = FnvHash.FNV1_64_HASH.hash(url);
        return hash;
    }

    @Override
    public int deleteUrls(final Long siteId, final String[] urls) {
        int count = 0;
        // The result is the sum of the per-URL deletion counts.
        for (String url : urls) {
            count += deleteUrl(siteId, url);
        }
        return count;
    }

    @Override
    public int deleteUrl(final Long siteId, final String url) {
        long hash = urlHash(url);
        BaseService baseService = crawlerBusiness.getBaseService();
        String GQL = "select from " + Crawler_CrawlUrlTable.class.getName() + " where urlHash=="
                     + hash + " && siteId==" + siteId + " & url==urlParam parameters String urlParam";
        // Deletes every row matching hash, site and url, so duplicates go in one call; a null
        // result counts as zero.
        Long deleteCount = baseService.deleteByQuery(GQL, url);
        int count = 0;
        if (deleteCount != null) {
            count = deleteCount.intValue();
        }

        // Decrements by the number actually deleted, so a miss records 0.
        this.crawlerBusiness.getStatisticService().recordStatistic(-count,
                                                               StatisticType.CRAWL_URL.name(),
                                                               siteId.toString());

        return count;
    }

    @Override
    public final boolean removeCrawlUrl(Crawler_CrawlUrlTable crawlUrlTable) {
        BaseService URLService = crawlerBusiness.getBaseService();
        // Deletes the given row and always lowers the count by one, without checking what the
        // delete removed.
        URLService.delete(crawlUrlTable);

        this.crawlerBusiness.getStatisticService().recordStatistic(-1,
                                                               StatisticType.CRAWL_URL.name(),
                                                               crawlUrlTable.getSiteId()
                                                                   .toString());
        return true;
    }

    @Override
    public boolean hasUrls(Long siteId) {
        BaseService baseService = crawlerBusiness.getBaseService();
        String GQL = "select from " + Crawler_CrawlUrlTable.class.getName() + " where siteId=="
                     + siteId;
        // Counts every row for the site, whether it is marked invalid or not.
        int count = baseService.countByQuery(GQL);
        if (count < 1) {
            return false;
        }
        return true;
    }

    @Override
    public Crawler_CrawlUrlTable updateStatus(Long id, Integer status) {
        Crawler_CrawlUrlTable crawlUrlTable = null;
        BaseService baseService = crawlerBusiness.getBaseService();
        // The object is loaded and changed inside this manager, which is closed in finally,
        // including on the null-return path.
        PersistenceManager pm = baseService.getPersistenceManager();
        try {
            crawlUrlTable = (Crawler_CrawlUrlTable) baseService.findById(pm, Crawler_CrawlUrlTable.class, id);
            if (crawlUrlTable == null) {
                return null;
            }
            crawlUrlTable.setStatus(status);
            // isInvalid follows status: true only for -44, so status 2 gives false.
            if (crawlUrlTable.getStatus() == -44) {
                crawlUrlTable.setIsInvalid(true);
            } else {
                crawlUrlTable.setIsInvalid(false);
            }
            crawlUrlTable.setUpdateDate(new Date());

        } finally {
            pm.close();
        }
        return crawlUrlTable;
    }

    @Override
    public Crawler_CrawlUrlTable getCrawlUrlTable(Long id, Integer status) {
        Crawler_CrawlUrlTable crawlUrlTable = null;
        BaseService baseService = crawlerBusiness.getBaseService();
        PersistenceManager pm = baseService.getPersistenceManager();
        try {
            crawlUrlTable = (Crawler_CrawlUrlTable) baseService.findById(pm, Crawler_CrawlUrlTable.class, id);
            if (crawlUrlTable == null) {
                return null;
            }
            // Like updateStatus, but also clears checkDigest and resets errorTimes to 0.
            crawlUrlTable.setCheckDigest(null);
            crawlUrlTable.setErrorTimes(0);
            crawlUrlTable.setStatus(status);
            if (crawlUrlTable.getStatus() == -44) {
                crawlUrlTable.setIsInvalid(true);
            } else {
                crawlUrlTable.setIsInvalid(false);
            }
            crawlUrlTable.setUpdateDate(new Date());

        } finally {
            pm.close();
        }
        return crawlUrlTable;
    }

    @Override
    public Crawler_CrawlUrlTable updateCrawlUrl(Crawler_CrawlUrlTable crawlUrlTable) {
        BaseService baseService = crawlerBusiness.getBaseService();
        crawlUrlTable.setUpdateDate(new Date());
        // Stamps updateDate and writes the whole object by its primary key.
        baseService.updateById(Crawler_CrawlUrlTable.class, crawlUrlTable.primaryKey(),
                                    crawlUrlTable);
        return crawlUrlTable;
    }

    @Override
    public List<Crawler_CrawlUrlTable> listUrls(Long siteId, String url, String status,
                                                     Integer startIndex, Integer size) {
        String GQL = "select id from " + Crawler_CrawlUrlTable.class.getName();
        String condition = " where ";
        if (StringUtils.isNotEmpty(url)) {
            long hash = urlHash(url);
            GQL += condition + " urlHash==" + hash;
            condition = " & ";
        }
        GQL += condition + " siteId==" + siteId;

        if (StringUtils.isNotEmpty(status)) {
            // A non-numeric status throws NumberFormatException before any query runs.
            GQL += " & status==" + Integer.parseInt(status.trim());
        }

        List<String> params = new ArrayList<String>();
        if (StringUtils.isNotEmpty(url)) {
            // The parameters declaration sits after all filters and before order by, which
            // single-string JDOQL requires.
            GQL += " & url==urlParam parameters String urlParam";
            params.add(url);
        }
        GQL += " order by createDate desc";
        BaseService baseService = crawlerBusiness.getBaseService();
        List<Long> ids = null;
        if (params == null || params.isEmpty()) {
            // Passes startIndex and startIndex + size as the range bounds, e.g. start 20 and size
            // 10 give 20 and 30.
            ids = (List<Long>) baseService.queryForListRange(GQL, startIndex, startIndex + size);
        } else {
            ids = (List<Long>) baseService.queryForListRange(GQL, startIndex, startIndex + size,
                                                           params.toArray());
        }
        // An empty page gives null, not an empty list.
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        GQL = "select from " + Crawler_CrawlUrlTable.class.getName()
              + " where :p.contains(id) order by createDate desc";
        List<Crawler_CrawlUrlTable> list = (List<Crawler_CrawlUrlTable>) baseService
            .queryForList(GQL, ids);
        return list;
    }

    @Override
    public int countUrls(Long siteId, String url, String status) {
        String GQL = "select from " + Crawler_CrawlUrlTable.class.getName();
        String condition = " where ";
        if (StringUtils.isNotEmpty(url)) {
            long hash = urlHash(url);
            GQL += condition + " urlHash==" + hash;
            condition = " & ";
        }
        GQL += condition + " siteId==" + siteId;

        if (StringUtils.isNotEmpty(status)) {
            GQL += " & status==" + Integer.parseInt(status.trim());
        }

        List<String> params = new ArrayList<String>();
        if (StringUtils.isNotEmpty(url)) {
            GQL += " & url==urlParam parameters String urlParam";
            params.add(url);
        }
        BaseService baseService = crawlerBusiness.getBaseService();
        // Builds the same filters as listUrls without ordering; params is empty when no url is
        // given.
        return baseService.countByQuery(GQL, params.toArray());
    }

    @Override
    public List<Crawler_CrawlUrlTable> listValidUrls(Long siteId, int startIndex, int size) {
        BaseService baseService = crawlerBusiness.getBaseService();
        String GQL = "select id from " + Crawler_CrawlUrlTable.class.getName() + " where siteId=="
                     + siteId + " & isInvalid==false order by createDate asc";
        // Here startIndex and size are passed directly as the range bounds.
        List<Long> ids = (List<Long>) baseService.queryForListRange(GQL, startIndex, size);
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        GQL = "select from " + Crawler_CrawlUrlTable.class.getName()
              + " where :p.contains(id) order by createDate asc";
        List<Crawler_CrawlUrlTable> list = (List<Crawler_CrawlUrlTable>) baseService
            .queryForList(GQL, ids);
        return list;
    }
}
