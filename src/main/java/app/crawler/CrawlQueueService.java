/*
 * Serves the crawler's queue configuration. It creates, updates, deletes and lists queue rows
 * through the queue business layer, and builds a JSON listing that merges stored rows with queue
 * beans held in the cache store. query overlays each cached bean's retry count and wait seconds
 * onto its stored row, then appends cache-only default queues. Each group is sorted by the inner
 * comparator. Writes go straight to the business layer and do not touch the cache.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_QueueTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CrawlQueueService implements CrawlQueueApi {
    private CrawlerBusiness2 crawlerBusiness;

    public CrawlQueueService(CrawlerBusiness2 crawlerBussiness) {
        this.crawlerBusiness = crawlerBussiness;
    }

    @Override
    public boolean hasImplements() {
        // Returns whatever isEmpty reports, so true means there are no stored queue rows.
        return crawlerBusiness.getQueueBusiness().isEmpty();
    }

    @Override
    public boolean existsName(String name) {
        return crawlerBusiness.getQueueBusiness().exists(name);
    }

    @Override
    public String query() {
        Map<String, QueueBean> map = crawlerBusiness.getCacheStore().getQueues();
        List<Crawler_QueueTable> list = crawlerBusiness.getQueueBusiness().listAll();
        // A null result from listAll is treated as no stored rows, so the loop and addAll below
        // still run.
        if (list == null) {
            list = new ArrayList<>();
        }

        for (Crawler_QueueTable queueTable : list) {
            QueueBean queueBean = map.get(queueTable.getName());
            // Rows whose name has no cached bean keep their stored num and sec values.
            if (queueBean != null) {
                queueTable.setNum(queueBean.getMaxRetry());
                queueTable.setSec(queueBean.getWaitSeconds());
            }
        }

        Collections.sort(list, new QueueComparator());

        List<Crawler_QueueTable> list2 = new ArrayList<>();
        for (QueueBean queueBean : map.values()) {
            if (queueBean.isDefault() && !queueBean.isDb()
                    && !queueBean.isRetry()
                    && !"DEFAULT".equals(queueBean.getName())) {
                Crawler_QueueTable queueTable = new Crawler_QueueTable();
                queueTable.setName(queueBean.getName());
                // Rate must have the form count/unit, so "10/s" gives rate 10 and unit "s". A
                // value with no slash throws ArrayIndexOutOfBoundsException, and a non-numeric
                // count throws NumberFormatException.
                String[] rateArr = queueBean.getRate().split("/");
                queueTable.setRate(Integer.valueOf(rateArr[0]));
                queueTable.setRateUnit(rateArr[1]);
                queueTable.setMaxConcurrent(queueBean.getMaxConcurrent());
                queueTable.setNum(queueBean.getMaxRetry());
                queueTable.setSec(queueBean.getWaitSeconds());
                list2.add(queueTable);
            }
        }

        //自定义
        Collections.sort(list2, new QueueComparator());
        // Cache-only rows are sorted on their own and appended after the stored rows, so the two
        // groups never interleave.
        list.addAll(list2);

        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        // Dates are formatted with the configured pattern, and null fields are written as explicit
        // nulls in the JSON.
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(crawlerBusiness.getConfig().getDatePattern()));
        gsonBuilder.serializeNulls();
        String jsonData = JsonModel.toJson(list, gsonBuilder);
        return jsonData;
    }

    class QueueComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareQueues((Crawler_QueueTable) o1, (Crawler_QueueTable) o2);
        }

        /**
         * Orders by sec descending, then num ascending. Rows with sec 10 and sec 5 sort the sec 10
         * row first. Two rows with sec 5 and nums 2 and 4 sort num 2 first.
         */
        public int compareQueues(Crawler_QueueTable o1, Crawler_QueueTable o2) {
            if (o1.getSec() < o2.getSec()) {
                return 1;
            } else if (o1.getSec() == o2.getSec()) {
                if (o1.getNum() < o2.getNum()) {
                    return -1;
                } else if (o1.getNum() == o2.getNum()) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return -1;
            }
        }
    }

    @Override
    public boolean update(RateLimitRule crawlQueueVo) {
        // The rule's id selects the row to change; bucket size is passed positionally after the
        // rate unit.
        Crawler_QueueTable queueTable = new Crawler_QueueTable(crawlQueueVo.getId(),
                crawlQueueVo.getName(),
                crawlQueueVo.getRate(),
                crawlQueueVo.getRateUnit(),
                crawlQueueVo.getBucketSize(),
                crawlQueueVo.getMaxConcurrent());
        return crawlerBusiness.getQueueBusiness().update(queueTable);
    }

    @Override
    public Long create(RateLimitRule crawlQueueVo) {
        // A null id marks a new row; the id returned by save is handed back to the caller.
        Crawler_QueueTable queueTable = new Crawler_QueueTable(null,
                crawlQueueVo.getName(),
                crawlQueueVo.getRate(),
                crawlQueueVo.getRateUnit(),
                crawlQueueVo.getBucketSize(),
                crawlQueueVo.getMaxConcurrent());

        Long id = crawlerBusiness.getQueueBusiness().save(queueTable);

        return id;
    }

    @Override
    public boolean remove(Long id) {
        return crawlerBusiness.getQueueBusiness().delete(id);
    }


}
