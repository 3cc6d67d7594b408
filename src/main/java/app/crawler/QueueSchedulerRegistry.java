package app.crawler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Registry of all the running schedulers.
 *
 */
public class QueueSchedulerRegistry {

    private volatile static Map<String, ScheduledFuture<?>> scheduledTasks = new HashMap<String, ScheduledFuture<?>>();
    /**
     * One pool of 10 threads runs the tasks of every queue.
     */
    private volatile static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10);
    private static volatile QueueSchedulerRegistry instance;

    private QueueSchedulerRegistry() {
    }

    /**
     * Returns a single instance of registry.
     *
     * @return Returns a single instance of registry.
     */
    public static QueueSchedulerRegistry getInstance() {
        //Double lock for thread safety.
        if (instance == null) {
            synchronized (QueueSchedulerRegistry.class) {
                if (instance == null) {
                    instance = new QueueSchedulerRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * Indicates if the queue is currently running (has a task assigned to it).
     *
     * @param queueBean Queue bean to get the properties used to get the queue key.
     * @return Returns 1 if running, otherwise 0.
     */
    public int isQueueRunning(QueueBean queueBean) {
        // A done or cancelled future counts as not running and returns 0.
        ScheduledFuture<?> scheduledFuture;
        synchronized (this) {
            scheduledFuture = scheduledTasks.get(queueBean.getQueueKey());
        }
        if (scheduledFuture != null && !scheduledFuture.isDone()
                && !scheduledFuture.isCancelled()) {
            return 1;
        }

        return 0;
    }

    /**
     * Starts the specified queue - assigns a runnable task to it.
     *
     * @param queueBean Queue bean.
     * @param queueTaskService Service to get the records to feed into queue executors.
     */
    public void startQueue(QueueBean queueBean, QueueTaskService queueTaskService) {
        // A done or cancelled future is replaced, so a stopped queue, or one whose task threw, can
        // be started again.
        if (!scheduledTasks.containsKey(queueBean.getQueueKey()) || scheduledTasks.get(queueBean.getQueueKey()).isDone()
                || scheduledTasks.get(queueBean.getQueueKey()).isCancelled()) {
            synchronized (this) {
                if (!scheduledTasks.containsKey(queueBean.getQueueKey()) || scheduledTasks.get(queueBean.getQueueKey()).isDone()
                        || scheduledTasks.get(queueBean.getQueueKey()).isCancelled()) {
                    // The first run starts at once, and each later one waits getWaitSeconds after
                    // the previous run ends. For example, 30 becomes 30000 ms. A wait of 0 or less
                    // throws IllegalArgumentException. If a run throws, later runs stop and the
                    // future becomes done.
                    ScheduledFuture<?> scheduledFuture =
                            scheduler.scheduleWithFixedDelay(new QueueTaskRunner(queueBean, queueTaskService), 0L, queueBean.getWaitSeconds() * 1000, TimeUnit.MILLISECONDS);
                    scheduledTasks.put(queueBean.getQueueKey(), scheduledFuture);
                    LoggerFacade.debug("Task queue '" + queueBean.getQueueKey() + "' started.");
                }
            }
        }
    }

    /**
     * Cancels the scheduled tasks of all queues.
     */
    public synchronized void stopAll() {
        for (String queueKey : new java.util.ArrayList<String>(scheduledTasks.keySet())) {
            stopQueue(queueKey);
        }
    }

    /**
     * Cancels the scheduled task for a particular queue.
     *
     * @param queueKey Key of the queue task to stop.
     */
    public void stopQueue(String queueKey) {
        if (scheduledTasks.containsKey(queueKey)) {
            synchronized (this) {
                if (scheduledTasks.containsKey(queueKey)) {
                    // Removed before cancelling. cancel(true) interrupts a run in progress, and an
                    // unknown key does nothing.
                    ScheduledFuture<?> scheduledFuture = scheduledTasks.remove(queueKey);
                    scheduledFuture.cancel(true);
                    LoggerFacade.debug("Task queue '" + queueKey + "' stopped.");
                }
            }
        }
    }
}
