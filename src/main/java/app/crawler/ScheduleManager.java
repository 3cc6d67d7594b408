/*
 * Keeps crawler schedules in step across the schedule table, four hard-coded built-in tasks and
 * the cache manager's schedule cache and id cache. getBeans reads the table, optionally for one
 * site, appends the built-ins and turns each row into a ScheduleBean. loadIds and refreshCache
 * pass those beans to the schedule handler, drop any whose status is "stop", and cache the rest
 * along with their ids; refresh then gives that id list to the CronScheduler singleton. Insert,
 * update and delete write to the table before touching the cache. getCronInfo and saveCron convert
 * between a site's crawl schedule text and a date/time pair.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_ScheduleTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  定时管理器
 *
 */
public final class ScheduleManager {


    /**
     * Supplies every collaborator used here: the base service for table access, the cache manager,
     * the schedule handler, and the argument for CronScheduler.getInstance.
     */
    private CrawlerBusiness2 crawlerBusiness;


    public ScheduleManager(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    /**
     *    加载定时的task到缓存中
     */
    public boolean loadIds(List<Long> result) {
        // Returns true when the ids came from an id cache that was already loaded, and false when
        // they had to be built. In both cases the ids are appended to result, so the caller must
        // pass a non-null list.
        boolean cached = true;
        List<Long> ids = null;


        if (crawlerBusiness.getCacheManager().getScheduleIdCache().isLoaded()) {
            // On this path the schedule cache is neither read nor filled; only the cached id list
            // is used.
            ids = crawlerBusiness.getCacheManager().getScheduleIdCache().getIds();
        } else {
            ids = new ArrayList<Long>();

            List<ScheduleBean> beans = getAllBeans();

            // The handler receives every bean, stopped ones included, before the status filter
            // below runs.
            crawlerBusiness.getScheduleHandler().handleSchedules(beans);
            for (ScheduleBean scheduleBean : beans) {
                // The literal comes first, so a null status does not throw and such a bean is
                // kept.
                if ("stop".equals(scheduleBean.getStatus())) {
                    continue;
                }

                crawlerBusiness.getCacheManager().getScheduleCache()
                        .put(scheduleBean);

                ids.add(scheduleBean.getId());
            }

            cached = false;

            crawlerBusiness.getCacheManager().getScheduleIdCache()
                    .setIds(ids);

        }

        if (ids != null && !ids.isEmpty() ){
            result.addAll(ids);
        }

        return cached;
    }

    public void refreshCache() {
        // Unlike loadIds, this always rebuilds both caches from the table and the built-ins.
        List<Long> result = new ArrayList<Long>();

        List<ScheduleBean> beans = getAllBeans();

        crawlerBusiness.getScheduleHandler().handleSchedules(beans);
        for (ScheduleBean scheduleBean : beans) {
            if ("stop".equals(scheduleBean.getStatus())) {
                continue;
            }

            ScheduleBean cacheScheduleBean = crawlerBusiness
                    .getCacheManager().getScheduleCache()
                    .get(scheduleBean
                            .getId());
            // A bean fresh from toBean has no last run time and no lock, so the cached ones are
            // carried over; otherwise a refresh would reset the schedule's timing and unlock a
            // running schedule.
            if (cacheScheduleBean != null) {
                scheduleBean.setLastTime(cacheScheduleBean
                        .getLastTime());
                scheduleBean.setLock(cacheScheduleBean.isLock());
            }

            crawlerBusiness.getCacheManager().getScheduleCache()
                    .put(scheduleBean);

            result.add(scheduleBean.getId());
        }

        // Replaces the cached id list as a whole, so ids no longer returned by getAllBeans drop
        // out of it.
        crawlerBusiness.getCacheManager().getScheduleIdCache()
                .setIds(result);

    }


    /**
     * Reloads the schedules and hands their ids to the cron scheduler, so schedules added since
     * are run.
     */
    public void refresh() {
        refreshCache();
        List<Long> ids = new ArrayList<Long>();
        // Runs after refreshCache so that loadIds reads the id list just rebuilt rather than
        // building its own.
        loadIds(ids);
        CronScheduler.getInstance(crawlerBusiness).setScheduleList(ids);
    }

    public void updateLastTime(Crawler_ScheduleTable schedule, Date lastTime) {
        // toBean leaves the last run time and the lock unset, so the code below supplies them.
        ScheduleBean scheduleBean = toBean(schedule);

        // A null lastTime means keep the cached last time and lock. A non-null lastTime replaces
        // the last time and leaves the lock at the new bean's default. If nothing is cached, the
        // last time stays null.
        if (lastTime == null) {
            ScheduleBean cacheScheduleBean = crawlerBusiness
                    .getCacheManager().getScheduleCache()
                    .get(schedule.getId());
            if (cacheScheduleBean != null) {
                lastTime = cacheScheduleBean.getLastTime();
                scheduleBean.setLock(cacheScheduleBean.isLock());
            }
        }

        scheduleBean.setLastTime(lastTime);

        crawlerBusiness.getCacheManager().getScheduleCache()
                .put(scheduleBean);
    }

    public List<ScheduleBean> getAllBeans() {
        return getBeans(null);
    }

    public List<ScheduleBean> getBeans(Long siteId) {
        // A null siteId adds no filter and returns every row.
        List<Crawler_ScheduleTable> schedules = queryTables(siteId);
        if (schedules == null) {
            schedules = new ArrayList<Crawler_ScheduleTable>();
        }

        // The built-ins are appended even when the query is filtered by site, so getBeans(siteId)
        // returns them as well.
        addBuiltinTasks(schedules);

        List<ScheduleBean> result = new ArrayList<ScheduleBean>();

        if (schedules != null && !schedules.isEmpty()) {

            for (Crawler_ScheduleTable schedule : schedules) {
                ScheduleBean scheduleBean = toBean(schedule);

                result.add(scheduleBean);
            }

        }

        return result;
    }


    public List<Crawler_ScheduleTable> queryTables(Long siteId) {

        // siteId is appended as a bare number after "siteId==", which narrows the select to that
        // site.
        String GQL = "select from " + Crawler_ScheduleTable.class.getName();
        if (siteId != null) {
            GQL += " where siteId==" + siteId;
        }

        List<Crawler_ScheduleTable> schedules = (List<Crawler_ScheduleTable>) crawlerBusiness
                .getBaseService().queryForList(
                        GQL
                );

        // Returns whatever queryForList gives back; each caller here checks the result for null.
        return schedules;
    }

    public void addBuiltinTasks(List<Crawler_ScheduleTable> result) {
        // The built-ins use fixed negative ids (-1, -2, -4, -5) and are rebuilt on every call
        // rather than read from the table.
        Crawler_ScheduleTable cacheTask = new Crawler_ScheduleTable();
        cacheTask.setId(-1L);
        cacheTask.setScheduleTime("every 2 minutes");
        cacheTask.setTaskName(TaskType.PERSISTENT_CACHE.name());
        cacheTask.setType("1");
        cacheTask.setStatus("run");
        cacheTask.setDesc(Messages.format("schedule.persistent.cache"));

        result.add(cacheTask);

        Crawler_ScheduleTable retryTask = new Crawler_ScheduleTable();
        retryTask.setId(-2L);
        retryTask.setScheduleTime("every 30 minutes");
        retryTask.setTaskName(TaskType.RETRY_DEPOLY.name());
        retryTask.setType("1");
        retryTask.setStatus("run");
        retryTask.setDesc(Messages.format("schedule.data.deploy.retry"));
        result.add(retryTask);

        Crawler_ScheduleTable statisticTask = new Crawler_ScheduleTable();
        statisticTask.setId(-4L);
        // Uses the "every Day HH:MM" form, the same form that getCronInfo parses through group 4.
        statisticTask.setScheduleTime("every Day 00:01");
        statisticTask.setTaskName(TaskType.STATISTIC_INFO.name());
        statisticTask.setType("1");
        statisticTask.setStatus("run");
        statisticTask.setDesc(Messages.format("schedule.statistic.info"));
        result.add(statisticTask);

        Crawler_ScheduleTable minsTask = new Crawler_ScheduleTable();
        minsTask.setId(-5L);
        minsTask.setScheduleTime("every 1 minutes");
        minsTask.setTaskName(TaskType.EVERY_MINS_TASK.name());
        // This is the only built-in with type "2", and it has no description.
        minsTask.setType("2");
        minsTask.setStatus("run");
        result.add(minsTask);
    }

    public ScheduleBean toBean(Crawler_ScheduleTable schedule) {
        // Copies only the id, schedule time, task name, status and the siteId param. The type,
        // description and run mode are not carried into the bean.
        ScheduleBean scheduleBean = new ScheduleBean();
        scheduleBean.setId(schedule.getId());
        scheduleBean.setScheduleTime(schedule.getScheduleTime());
        scheduleBean.setTaskName(schedule.getTaskName());
        scheduleBean.setStatus(schedule.getStatus());

        if (schedule.getSiteId() != null) {
            scheduleBean.putParam("siteId", schedule.getSiteId());
        }

        return scheduleBean;
    }

    public boolean deleteSchedule(Long id) {
        // 数据库中删除定时任务
        crawlerBusiness.getBaseService().deleteById(
                Crawler_ScheduleTable.class, id);

        // 删除缓存中的定时任务
        crawlerBusiness.getCacheManager().getScheduleCache()
                .removeCached(id);

        // Always returns true. The cached id list keeps this id until refreshCache or refresh
        // rebuilds it.
        return true;
    }

    public Long insertSchedule(Crawler_ScheduleTable schedule) {
        crawlerBusiness.getBaseService().save(schedule);

        // Rebuilds the caches so the saved row appears in them. The id is read afterwards from the
        // object that was passed to save.
        refreshCache();

        return schedule.getId();
    }

    public boolean updateSchedule(Crawler_ScheduleTable schedule) {
        // The object returned by updateById replaces the argument, and that returned object is
        // what the cache is built from.
        schedule = (Crawler_ScheduleTable) crawlerBusiness.getBaseService().updateById(
                Crawler_ScheduleTable.class, schedule.getId(), schedule);


        // Passing null keeps the cached last run time and lock for this schedule.
        updateLastTime(schedule, null);

        return true;
    }

    public boolean existsSchedule(Crawler_ScheduleTable schedule) {

        // Matches on task name and schedule time whatever the status or site. A null task name
        // only matches rows whose name is the text "null".
        int count = countSchedules(schedule.getTaskName(), null,
                schedule.getScheduleTime());
        if (count == 0) {
            return false;
        }

        return true;
    }

    public Map<String, String> getCronInfo(Long siteId) {
        // If no running crawl schedule matches, both values are returned as empty strings.
        String cronDate = "";
        String cronTime = "";
        Long cronId = null;

        String GQL = "select from "
                + Crawler_ScheduleTable.class.getName()
                + " where taskName=='"
                + TaskType.CRAWL.name() + "' && status=='" + "run"
                + "' && siteId=="
                + siteId;
        List<Crawler_ScheduleTable> schedules = (List<Crawler_ScheduleTable>) crawlerBusiness
                .getBaseService().queryForList(
                        GQL
                );
        if (schedules != null && !schedules.isEmpty()) {
            for (Crawler_ScheduleTable schedule : schedules) {
                String scheduleTime = schedule.getScheduleTime();
                // Three alternatives: group 2 holds the minutes of "every N minutes", group 4 the
                // HH:MM of "every Day HH:MM", and groups 6 and 7 the date and time of a one-off
                // run.
                String pattern = "(every (\\d+) minutes)|(every Day (\\d+:\\d+))|((\\d\\d\\d\\d-\\d\\d-\\d\\d) (\\d\\d:\\d\\d))";
                Pattern p = Pattern.compile(pattern);

                Matcher matcher = p.matcher(scheduleTime);
                // find() accepts a match anywhere in the text. The first schedule that matches
                // wins because of the break below.
                if (matcher.find()) {
                    cronId = schedule.getId();
                    String mm = matcher.group(2);
                    if (mm != null) {
                        // Minutes become an hours:minutes interval. For example, "every 90
                        // minutes" gives h=1 and m=30, so "01:30". "every 1500 minutes" gives
                        // h=25, so "25:00".
                        int minutes = Integer.parseInt(mm);
                        int h = minutes / 60;
                        int m = Integer.parseInt(mm) % 60;
                        cronTime = h + "";
                        if (h < 10) {
                            cronTime = "0" + cronTime;
                        }
                        if (m < 10) {
                            cronTime = cronTime + ":0" + m;
                        } else {
                            cronTime = cronTime + ":" + m;
                        }
                    } else {
                        String hhmm = matcher.group(4);
                        if (hhmm != null) {
                            // "0000-00-00" marks a daily schedule; saveCron reads the same marker
                            // back.
                            cronDate = "0000-00-00";
                            cronTime = hhmm;
                        } else {
                            cronDate = matcher.group(6);
                            cronTime = matcher.group(7);
                        }
                    }
                    break;
                }
            }
        }

        Map<String, String> cronInfo = new HashMap<String, String>();
        cronInfo.put("cronDate", cronDate);
        cronInfo.put("cronTime", cronTime);
        // The cronId key is present only when some schedule matched.
        if (cronId != null) {
            cronInfo.put("cronId", String.valueOf(cronId));
        }

        return cronInfo;
    }

    public Long saveCron(Long siteId, Long cronId, String cronDate,
                         String cronTime) {
        // An empty or null time saves nothing and returns null.
        if (cronTime == null || "".equals(cronTime)) {
            return null;
        }

        Integer runMode = 1;
        String scheduleTime = null;
        if (cronDate == null || "".equals(cronDate)) {
            // Expects cronTime in "HH:MM" form. For example, "01:30" gives 60+30=90, so "every 90
            // minutes", the reverse of getCronInfo.
            String hhString = cronTime.substring(0, 2);
            String mmString = cronTime.substring(3, 5);
            int minutes = Integer.parseInt(hhString) * 60
                    + Integer.parseInt(mmString);
            scheduleTime = "every " + minutes + " minutes";
        } else {
            // runMode stays 1 for repeating schedules and becomes 2 only for a run on a single
            // date.
            if ("0000-00-00".equals(cronDate)) {
                scheduleTime = "every Day " + cronTime;
            } else {
                runMode = 2;
                scheduleTime = cronDate + " " + cronTime;
            }
        }

        Crawler_ScheduleTable schedule = new Crawler_ScheduleTable();
        schedule.setSiteId(siteId);
        schedule.setScheduleTime(scheduleTime);
        schedule.setTaskName(TaskType.CRAWL.name());
        schedule.setType("0");
        schedule.setStatus("run");
        schedule.setRunMode(runMode);

        if (cronId != null) {
            // Updates the row in place. Unlike the insert path, this does not refresh the caches.
            crawlerBusiness.getBaseService().updateById(
                    Crawler_ScheduleTable.class, cronId, schedule);
        } else {
            // If a running crawl with the same schedule text already exists for any site, nothing
            // is inserted and the null cronId is returned.
            int count = countSchedules(TaskType.CRAWL.name(), "run",
                    scheduleTime);
            if (count <= 0) {
                cronId = insertSchedule(schedule);
            }
        }

        return cronId;

    }

    private int countSchedules(String taskName, String status,
                               String scheduleTime) {
        // Loads every row and filters in memory. A null status matches any status.
        List<Crawler_ScheduleTable> schedules = queryTables(null);
        int count = 0;
        if (schedules != null) {
            for (Crawler_ScheduleTable s : schedules) {
                if (sameText(taskName, s.getTaskName())
                        && (status == null || status.equals(s.getStatus()))
                        && sameText(scheduleTime, s.getScheduleTime())) {
                    count++;
                }
            }
        }
        return count;
    }

    private static boolean sameText(String expected, String actual) {
        // String.valueOf turns a null expected value into "null", and a null actual value never
        // matches.
        return String.valueOf(expected).equals(actual);
    }




}
