/*
 * Adapts schedule locking to the shared schedule cache: lock and unlock forward the ScheduleBean
 * to the cache reached through CrawlerBusiness2 and return its boolean result.
 */
package app.crawler;

/**
 * 定时任务锁实现抽象类
 * 
 *
 */
public abstract class ScheduleLocker implements ScheduleSubscriber {

    /**
     * 通用抓取业务类
     */
    private CrawlerBusiness2 crawlerBusiness;

    /**
     * 默认的构造函数
     * 
     * @param crawlerBusiness
     *            通用抓取业务类
     */
    public ScheduleLocker(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    @Override
    public boolean lock(ScheduleBean scheduleBean) {
        // The result comes straight from tryLock, so lock reports whatever the cache decides for
        // this bean.
        boolean lock = crawlerBusiness.getCacheManager().getScheduleCache().tryLock(scheduleBean);
        return lock;
    }

    @Override
    public boolean unlock(ScheduleBean scheduleBean) {
        boolean unlock = crawlerBusiness.getCacheManager().getScheduleCache().unlock(scheduleBean);
        return unlock;
    }
}
