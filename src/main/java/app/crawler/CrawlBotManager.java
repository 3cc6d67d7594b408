/*
 * Keeps crawl bot records, stored through the business object's BaseService, in step with two
 * caches: a "Y"/"N" flag in the common string cache saying whether any bot row exists, and the
 * spider cache's list of SpiderNode entries handed out for load balancing. Add, delete and update
 * persist the change and then call refreshSpiderFlag, which clears that list, marks
 * SpiderLoadBalancer dirty and recounts the rows. listSpiders builds the list lazily and marks
 * each bot it takes "Busy". rebalanceSpider swaps one URL's node for a free bot, releaseAllBots
 * resets every bot, and invalidateSpider marks a bot "Invalid" inside its own transaction.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

public final class CrawlBotManager implements CrawlBotService {

    /**
     * Source of the BaseService, the caches and the spider mode; every method reaches storage and
     * caches only through it.
     */
    private CrawlerBusiness2 business;

    public CrawlBotManager(CrawlerBusiness2 crawlerBussiness) {
        super();
        this.business = crawlerBussiness;
    }

    @Override
    public boolean checkSpiderFlag() {
        String hasSpider = null;
        // On a cache hit the stored value is used as is; only an exact "Y" yields true, so null or
        // any other value gives false.
        if (business.getCacheManager().getCommonStringCache().hasValue(CacheNamespace.SPLC.name())) {
            hasSpider = business.getCacheManager().getCommonStringCache().getValue(CacheNamespace.SPLC.name());
        } else {
            // On a miss the flag is computed through the service returned by business, not through
            // this instance, and is then cached so later calls skip the count.
            if (business.getCrawlBotService().hasCrawlBots()) {
                hasSpider = "Y";
            } else {
                hasSpider = "N";
            }
            business.getCacheManager().getCommonStringCache().putValue(CacheNamespace.SPLC.name(), hasSpider);
        }
        if ("Y".equals(hasSpider)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasCrawlBots() {
        BaseService baseService = business.getBaseService();
        String GQL = "select from " + Crawler_CrawlBotTable.class.getName();
        // Counts every row whatever its status, so a table holding only "Invalid" bots still
        // reports true.
        int count = baseService.countByQuery(GQL);
        if (count > 0) {
            return true;
        }
        return false;
    }

    @Override
    public Long add(Crawler_CrawlBotTable crawlBotTable) {
        // New bots start "Free" so queryFreeBots and queryActiveBots can pick them; the update
        // date is set equal to the create date.
        crawlBotTable.setStatus("Free");
        crawlBotTable.setCreateDate(new Date());
        crawlBotTable.setUpdateDate(crawlBotTable.getCreateDate());
        business.getBaseService().save(crawlBotTable);
        // Runs after save so the recount includes the new row; adding the first bot flips the flag
        // from "N" to "Y".
        refreshSpiderFlag();
        return crawlBotTable.getId();
    }

    @Override
    public boolean delete(Long id) {
        // Returns true whether or not a row with this id existed; the node with the same id is
        // then dropped from the spider cache.
        business.getBaseService().deleteById(Crawler_CrawlBotTable.class, id);
        business.getCacheManager().getSpiderCache().removeSpiderNode(id);
        refreshSpiderFlag();
        return true;
    }

    @Override
    public boolean update(Crawler_CrawlBotTable crawlBotTable) {
        crawlBotTable.setUpdateDate(new Date());
        business.getBaseService().updateById(Crawler_CrawlBotTable.class, crawlBotTable.primaryKey(), crawlBotTable);
        // Dropping the node by id means an edited bot is not handed out from the cached list with
        // its old key, rate or URL.
        business.getCacheManager().getSpiderCache().removeSpiderNode(crawlBotTable.getId());
        refreshSpiderFlag();
        return true;
    }

    @Override
    public void refreshSpiderFlag() {
        // The cached spider list is cleared and broadcast before the flag is recomputed, so
        // listSpiders rebuilds the list on its next call.
        business.getCacheManager().getSpiderCache().clearCachedSpiders();
        SpiderLoadBalancer.getInstance(business).markDirty();
        // Recounted from storage rather than read from the cache; for example, deleting the last
        // bot gives count 0, stores "N" and calls updateSpiderMode(false).
        boolean hasSpider = hasCrawlBots();
        if (hasSpider) {
            business.getCacheManager().getCommonStringCache().putValue(CacheNamespace.SPLC.name(), "Y");
        } else {
            business.getCacheManager().getCommonStringCache().putValue(CacheNamespace.SPLC.name(), "N");
        }
        business.updateSpiderMode(hasSpider);
    }

    @Override
    public List<Crawler_CrawlBotTable> getCrawlBots() {
        String GQL = "select from " + Crawler_CrawlBotTable.class.getName();

        List<Crawler_CrawlBotTable> list = (List<Crawler_CrawlBotTable>) business.getBaseService().queryForList(GQL);
        return list;
    }

    @Override
    public final boolean updateSpiderByUrl(String spiderUrl) {
        // JDOQL query with a declared String parameter bound to spiderUrl at execution.
        String GQL = "select from " + Crawler_CrawlBotTable.class.getName() + " where url==urlParam parameters String urlParam";

        List<Crawler_CrawlBotTable> list = (List<Crawler_CrawlBotTable>) business.getBaseService().queryForList(GQL, spiderUrl);
        // Only the first matching row is rebalanced; with no match nothing changes, and the method
        // returns true on every path.
        if (list != null && !list.isEmpty()) {
            Crawler_CrawlBotTable crawlBotTable = list.get(0);
            rebalanceSpider(crawlBotTable);
        } else {
            return true;
        }
        return true;
    }

    /**
     * Replaces the given bot's node in the cached list with one free bot, if a cached list exists.
     */
    private final void rebalanceSpider(Crawler_CrawlBotTable crawlBotTable) {
        Long id = crawlBotTable.getId();
        String spiderUrl = crawlBotTable.getUrl();
        // remove cached spider
        business.getCacheManager().getSpiderCache().removeSpiderNode(id);

        // ===============Update other cache of spider
        SpiderLoadBalancer.getInstance(business).markDirty();// reset all cache
        List<SpiderNode> list = null;
        // With no cached list there is nothing to patch; listSpiders builds a new one when next
        // called.
        if (!business.getCacheManager().getSpiderCache().hasCachedSpiders()) {
            return;
        }
        list = business.getCacheManager().getSpiderCache().getCachedSpiders();
        // modify the current cached spiders (reuse the spider queue)
        if (list != null) {
            List<SpiderNode> newList = new ArrayList<SpiderNode>();
            for (SpiderNode loadBalanceSpiderBo : list) {
                // Filters by URL, not id, so every node with that URL is removed; e.g. cached [A,
                // B, C] with spiderUrl B becomes [A, C], then [A, C, D] if free bot D is found.
                if (!loadBalanceSpiderBo.getUrl().equals(spiderUrl)) {
                    newList.add(loadBalanceSpiderBo);
                }
            }

            // A size of 1 makes the query return at most one "Free" row.
            List<Crawler_CrawlBotTable> freeList = queryFreeBots(1);
            if (freeList != null && !freeList.isEmpty()) {
                // select one and add to cached spider
                crawlBotTable = freeList.get(0);
                SpiderNode loadBalanceSpiderBo = toLoadBalanceSpider(crawlBotTable);
                newList.add(loadBalanceSpiderBo);
                // Marking it "Busy" and saving keeps later free-bot queries from choosing it
                // again.
                crawlBotTable.setStatus("Busy");
                business.getBaseService().update(crawlBotTable);
            }

            // reset cached spiders
            business.getCacheManager().getSpiderCache().setCachedSpiders(newList);
        }
    }

    /**
     * Copies key, rate, URL, id and rpcAuth from the stored row into a new node.
     */
    private SpiderNode toLoadBalanceSpider(Crawler_CrawlBotTable crawlBotTable) {
        SpiderNode loadBalanceSpiderBo = new SpiderNode();
        loadBalanceSpiderBo.setKey(crawlBotTable.getKey());
        loadBalanceSpiderBo.setRate(crawlBotTable.getRate());
        loadBalanceSpiderBo.setUrl(crawlBotTable.getUrl());
        loadBalanceSpiderBo.setId(crawlBotTable.getId());
        loadBalanceSpiderBo.setRpcAuth(crawlBotTable.getRpcAuth());
        return loadBalanceSpiderBo;
    }

    @Override
    public final void releaseAllBots() {
        // get spider's urls
        List<Crawler_CrawlBotTable> list = listAllBots();
        // Every bot is set "Free" regardless of its previous status, including "Invalid" ones;
        // with no rows nothing is sent and the caches are left untouched.
        if (list != null && !list.isEmpty()) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                Crawler_CrawlBotTable crawlBotTable = list.get(i);
                String url = crawlBotTable.getUrl();
                crawlBotTable.setStatus("Free");
                // release all spiders
                business.getBaseService().update(crawlBotTable);
                // Each bot's URL gets a clear-cache message and then a spider check.
                ClearSpiderCacheHandler.sendClearCacheMessage(business, url);
                SpiderCheckHandler.sendSpiderCheck(business, url);
            }
            // remove spider cache
            // ===============Update other cache of spider
            business.getCacheManager().getSpiderCache().clearCachedSpiders();
            SpiderLoadBalancer.getInstance(business).markDirty();
            return;
        }
    }

    @Override
    public final List<SpiderNode> listSpiders() {
        List<SpiderNode> list = null;
        // get concurrent spiders
        if (business.getCacheManager().getSpiderCache().hasCachedSpiders()) {
            list = business.getCacheManager().getSpiderCache().getCachedSpiders();
        } else {
            // get Spider from pool
            String strSize = business.getCacheManager().getSystemConfigCache().getValue("system.property.pool.size");
            Integer size = null;
            if (strSize != null && !"".equals(strSize)) {
                try {
                    size = Integer.valueOf(strSize);
                } catch (NumberFormatException e1) {
    				LoggerFacade.debug(e1.getMessage());
                }
            }
            list = new ArrayList<SpiderNode>();
            // Rows come ordered by status string, so "Busy" sorts before "Free"; with size 2 and
            // bots Busy X, Free Y, Free Z, the list is X then Y.
            List<Crawler_CrawlBotTable> freeList = queryActiveBots(size);
            if (freeList != null && !freeList.isEmpty()) {
                int len = freeList.size();
                for (int i = 0; i < len; i++) {
                    Crawler_CrawlBotTable crawlBotTable = freeList.get(i);
                    SpiderNode loadBalanceSpiderBo = toLoadBalanceSpider(crawlBotTable);
                    list.add(loadBalanceSpiderBo);
                    // Every bot put in the list is saved as "Busy", including ones already busy.
                    crawlBotTable.setStatus("Busy");
                    business.getBaseService().update(crawlBotTable);
                }

                // put into spider cache queue
                business.getCacheManager().getSpiderCache().setCachedSpiders(list);
            }
        }
        return list;
    }

    private List<Crawler_CrawlBotTable> queryActiveBots(Integer size) {
        // get all spiders that are not invalid
        String GQL = "select from " + Crawler_CrawlBotTable.class.getName() + " where status!='" + "Invalid" + "'" + " order by " + "status";
        List<Crawler_CrawlBotTable> list = null;
        // A size below 1 or null reads all rows; otherwise the range 0 to size caps the result at
        // size rows.
        if (size != null && size >= 1) {
            list = (List<Crawler_CrawlBotTable>) business.getBaseService().queryForListRange(GQL, 0, size);
        } else {
            list = (List<Crawler_CrawlBotTable>) business.getBaseService().queryForList(GQL);
        }
        return list;
    }

    private List<Crawler_CrawlBotTable> listAllBots() {
        List<Crawler_CrawlBotTable> list = getCrawlBots();
        return list;
    }

    private List<Crawler_CrawlBotTable> queryFreeBots(Integer size) {
        // get all free spiders
        String GQL = "select from " + Crawler_CrawlBotTable.class.getName() + " where status=='" + "Free" + "'";
        List<Crawler_CrawlBotTable> list = null;
        if (size != null && size >= 1) {
            list = (List<Crawler_CrawlBotTable>) business.getBaseService().queryForListRange(GQL, 0, size);
        } else {
            list = (List<Crawler_CrawlBotTable>) business.getBaseService().queryForList(GQL);
        }
        return list;
    }

    @Override
    public Integer count() {
        String GQL = "select from " + Crawler_CrawlBotTable.class.getName();
        // Same whole-table count as hasCrawlBots, boxed to Integer.
        int count = business.getBaseService().countByQuery(GQL);
        return count;
    }

    @Override
    public final void invalidateSpider(String spiderUrl) {
        BaseService baseService = business.getBaseService();
        String GQL = "select from " + Crawler_CrawlBotTable.class.getName() 
        		+ " where url==urlParam parameters String urlParam";
        // Lookup and status change share one persistence manager and transaction, so they commit
        // or roll back together; neither cache nor the spider flag is touched here.
        PersistenceManager pm = baseService.getPersistenceManager();
        Transaction transaction = pm.currentTransaction();
        transaction.begin();
        try {
        	@SuppressWarnings("rawtypes")
			List list = (List) pm.newQuery(GQL).execute(spiderUrl);
            if (list != null && !list.isEmpty()) {
                // Only the first row with the URL is changed, to "Invalid" with the remark "Over
                // Quota".
                Crawler_CrawlBotTable crawlBotTable = (Crawler_CrawlBotTable) list.get(0);
                crawlBotTable.setStatus("Invalid");
                crawlBotTable.setUpdateDate(new Date());
                crawlBotTable.setRemark("Over Quota");
                baseService.update(pm, crawlBotTable);
            }
            // Also commits when no row matched, which just ends the empty transaction.
            transaction.commit();
		} catch (Exception e) {
			// On any failure the message is logged and the transaction rolled back; the finally
			// block closes the persistence manager on both paths.
			LoggerFacade.error(e.getMessage());
            transaction.rollback();
            return;
		} finally {
			pm.close();
		}
    }

}
