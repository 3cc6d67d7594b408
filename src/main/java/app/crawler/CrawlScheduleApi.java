/*
 * Exposes schedule administration on top of the crawler's schedule manager, cron scheduler, cache
 * and queue services. queryJsonArray merges stored schedule rows with built-in tasks, overlays
 * last run times held in the schedule cache, and serializes the result to JSON. execute runs a
 * schedule's subscriber at once and records the run time. create, update and remove write schedule
 * rows, and resetCache refreshes the manager's cache and resets the cron scheduler. startTask and
 * stopTask look up a crawl data log by queue id to find the queue name to start or stop.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataLogTable;
import com.evsaro.crawler.model.Crawler_ScheduleTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CrawlScheduleApi implements ScheduleApi {

    private CrawlerBusiness2 business;

    public CrawlScheduleApi(CrawlerBusiness2 crawlerBussiness) {
        this.business = crawlerBussiness;
    }

    @Override
    public String queryJsonArray(Long siteId) {

        // Maps cached schedule ids to their last run time. Entries whose isInit is true are
        // skipped, so they do not override the stored time below.
        Map<Long, Date> map = new HashMap<>();
        List<Long> idList = this.business.getCacheManager().getScheduleIdCache().getIds();
        if (idList != null) {
            for (Long id : idList) {
                ScheduleBean cacheBean = this.business.getCacheManager().getScheduleCache().get(id);
                if (cacheBean != null && !cacheBean.isInit()) {
                    map.put(cacheBean.getId(), cacheBean.getLastTime());
                }
            }
        }

        ScheduleManager scheduleService = this.business.getScheduleManager();
        List<Crawler_ScheduleTable> list = scheduleService.queryTables(siteId);
        // A null result is replaced with an empty list, so built-in tasks can still be added and
        // the JSON output is an array.
        if (list == null) {
            list = new ArrayList<>();
        }

        // Built-in tasks are added before the time overlay, so they also receive a cached last
        // time when their id is in the map.
        scheduleService.addBuiltinTasks(list);

        // 更新最后运行时间
        for (Crawler_ScheduleTable scheduleTable2 : list) {
            if (map.containsKey(scheduleTable2.getId())) {
                scheduleTable2.setLastTime(map.get(scheduleTable2.getId()));
            }
        }

        // Dates are written with the configured pattern, and null fields are emitted explicitly
        // rather than omitted.
        JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
        gsonBuilder.registerTypeAdapter(Date.class,
                new DateAdapter(business.getConfig().getDatePattern()));
        gsonBuilder.serializeNulls();

        String jsonStr = JsonModel.toJson(list, gsonBuilder);
        return jsonStr;
    }

    @Override
    public boolean execute(Long siteId, Long id) {
        BaseService baseService = this.business.getBaseService();
        Crawler_ScheduleTable scheduleTable = (Crawler_ScheduleTable) baseService.findDetachedById(Crawler_ScheduleTable.class,
                id);
        // An unknown id returns false. A known schedule whose task name has no subscriber returns
        // true without running anything.
        if (scheduleTable == null) {
            return false;
        }

        ScheduleSubscriber subscriber = CronScheduler.getInstance(this.business).getSubscriber(
                scheduleTable.getTaskName());
        if (subscriber != null) {
            // The bean carries the row id, the task name and the caller's siteId as a param for
            // the subscriber.
            ScheduleBean scheduleBean = new ScheduleBean();
            scheduleBean.setTaskName(scheduleTable.getTaskName());
            scheduleBean.setId(scheduleTable.getId());
            scheduleBean.putParam("siteId", siteId);

            subscriber.execute(scheduleBean);

            ScheduleManager scheduleService = this.business.getScheduleManager();
            // The last time is recorded only after execute returns, so it is not set if execute
            // throws.
            scheduleService.updateLastTime(scheduleTable, new Date());
        }

        return true;
    }

    @Override
    public Long create(ScheduledTask scheduleVo) {
        Date updateDate = new Date();
        // Create and update build the row the same way, except that create stamps both date fields
        // with now while update passes null for the first and stamps only the second.
        Crawler_ScheduleTable scheduleTable = new Crawler_ScheduleTable(scheduleVo.getId(),
                scheduleVo.getTaskName(), scheduleVo.getScheduleTime(), null,
                scheduleVo.getSiteId(), scheduleVo.getStatus(), updateDate, updateDate,
                scheduleVo.getRunMode());
        // A fresh ScheduleManager is built for this call instead of the shared one from
        // business.getScheduleManager().
        ScheduleManager scheduleService = new ScheduleManager(this.business);
        return scheduleService.insertSchedule(scheduleTable);
    }

    @Override
    public boolean update(ScheduledTask scheduleVo) {
        Date updateDate = new Date();
        Crawler_ScheduleTable scheduleTable = new Crawler_ScheduleTable(scheduleVo.getId(),
                scheduleVo.getTaskName(), scheduleVo.getScheduleTime(), null,
                scheduleVo.getSiteId(), scheduleVo.getStatus(), null, updateDate,
                scheduleVo.getRunMode());
        ScheduleManager scheduleService = new ScheduleManager(this.business);
        return scheduleService.updateSchedule(scheduleTable);
    }

    @Override
    public boolean remove(Long id) {
        ScheduleManager scheduleService = this.business.getScheduleManager();
        return scheduleService.deleteSchedule(id);
    }

    @Override
    public void resetCache() {
        ScheduleManager scheduleService = this.business.getScheduleManager();
        scheduleService.refreshCache();
        CronScheduler.getInstance(this.business).reset();
    }

    @Override
    public Map<String, String> getScheduleStatus(Long siteId) {
        ScheduleManager scheduleService = this.business.getScheduleManager();
        return scheduleService.getCronInfo(siteId);
    }

    @Override
    public boolean startTask(Long queueId) {
        // The crawl data log with this id must exist, because getQueueName is called on the result
        // without a null check.
        Crawler_CrawlDataLogTable crawlDataLogTable = this.business.getCrawlDataLogService()
                .getCrawlDataLog(queueId);

        QueueTaskService queueTaskService = business.getQueueTaskService();

        boolean result = queueTaskService.startQueue(crawlDataLogTable.getQueueName(), queueId);

        return result;
    }

    @Override
    public boolean stopTask(Long queueId) {
        // Mirrors startTask, resolving the queue name the same way before stopping it.
        Crawler_CrawlDataLogTable crawlDataLogTable = this.business.getCrawlDataLogService()
                .getCrawlDataLog(queueId);

        QueueTaskService queueTaskService = business.getQueueTaskService();

        boolean result = queueTaskService.stopQueue(crawlDataLogTable.getQueueName(), queueId);

        return result;
    }

}
