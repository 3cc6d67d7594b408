package app.crawler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registry of all the running queue executors.
 *
 */
public class QueueExecutorRegistry implements SpiderStatusInfo {

    /**
     * Shared by every caller, keyed by queue key, holding at most one executor per key. Writes
     * happen only under the registry lock.
     */
    private static Map<String, ExecutorService> executors = new ConcurrentHashMap<String, ExecutorService>();

    /**
     * volatile lets the double-checked lock publish a fully constructed instance.
     */
    private static volatile QueueExecutorRegistry instance;

    private QueueExecutorRegistry() {
    }

    /**
     * Returns a single instance of registry.
     *
     * @return Returns a single instance of registry.
     */
    public static QueueExecutorRegistry getInstance() {
        //Double lock for thread safety.
        if (instance == null) {
            synchronized (QueueExecutorRegistry.class) {
                if (instance == null) {
                    instance = new QueueExecutorRegistry();
                }
            }
        }

        return instance;
    }

    /**
     * Shuts down the queue executor by ExecutorService.shutdown() (unless the executor is currently shut down or terminated).
     *
     * @param queueKey Key of the queue to shut down.
     */
    public void shutdownQueue(String queueKey) {
        // An unknown key, or an executor already shut down or terminated, is left as is. Already
        // queued tasks still run after shutdown().
        if (executors.containsKey(queueKey) && !executors.get(queueKey).isShutdown() && !executors.get(queueKey).isTerminated()) {
            ThreadPoolExecutor executors = (ThreadPoolExecutor) QueueExecutorRegistry.executors.get(queueKey);
            executors.shutdown();
        }
    }

    /**
     * Creates a new queue executor (if one does not exist) and runs the runnable in it.
     *
     * @param queueBean Queue bean that contains all the properties of the queue to execute runnable in, used to create executor if it does not exist.
     * @param task Runnable task to execute in the queue.
     */
    public void execute(QueueBean queueBean, Runnable task) {
        try {
            // Any exception from creation or execute is logged and not rethrown, so the caller
            // cannot tell the task was dropped.
            getOrCreateExecutor(queueBean).execute(task);
        } catch (Exception e) {
            ErrorHelper.logChecked(e);
        }
    }

    /**
     * Whether the queue's executor runs and holds no task (true when it has none).
     */
    public boolean isIdle(QueueBean queueBean) {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) executors.get(queueBean.getQueueKey());
        return executor == null || (executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
    }

    /**
     * Shuts down every queue executor and waits up to timeoutSeconds for their tasks to end.
     */
    public synchronized void shutdownAll(int timeoutSeconds) throws InterruptedException {
        for (ExecutorService executor : executors.values()) {
            executor.shutdown();
        }
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
        for (ExecutorService executor : executors.values()) {
            executor.awaitTermination(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The threads of all queue executors: this node's crawl workers.
     */
    @Override
    public synchronized int getPoolSize() {
        int size = 0;
        for (ExecutorService executor : executors.values()) {
            size += ((ThreadPoolExecutor) executor).getPoolSize();
        }
        return size;
    }

    /**
     * The tasks waiting in all queue executors.
     */
    @Override
    public synchronized int getQueueSize() {
        int size = 0;
        for (ExecutorService executor : executors.values()) {
            size += ((ThreadPoolExecutor) executor).getQueue().size();
        }
        return size;
    }

    /**
     * Returns the current size of the queue.
     *
     * @param queueBean Queue bean that contains all the properties of the queue to get the size of, used to create executor if it does not exist.
     * @return Returns the current size of the queue.
     */
    public int getQueueSize(QueueBean queueBean) {
        // This may create an executor as a side effect. It counts waiting tasks only, not ones
        // already running.
        return getOrCreateExecutor(queueBean).getQueue().size();
    }

    /**
     * Gets existing or creates a new executor for the queue.
     *
     * @param queueBean Queue bean that contains all the properties of the queue to get (or create if one does not exist) the queue executor.
     * @return Returns the existing queue or newly created executor for the queue bean.
     */
    private ThreadPoolExecutor getOrCreateExecutor(QueueBean queueBean) {
        String key = queueBean.getQueueKey();
        // A shut-down or terminated executor is replaced, so a queue can run again after
        // shutdownQueue.
        if (!executors.containsKey(key) || executors.get(key).isShutdown() || executors.get(key).isTerminated()) {
            synchronized (this) {
                if (!executors.containsKey(key) || executors.get(key).isShutdown() || executors.get(key).isTerminated()) {
                    // Core and max are both getMaxConcurrent with an unbounded queue, so the pool
                    // never grows past that and never rejects for capacity. A value of 0 or less
                    // makes the constructor throw.
                    int nThreads = queueBean.getMaxConcurrent();
                    ThreadPoolExecutor executors = new ThreadPoolExecutor(nThreads, nThreads,
                            0L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>());

                    QueueExecutorRegistry.executors.put(key, executors);
                }
            }
        }

        // Read again after the lock so a concurrent creator's executor is returned.
        ThreadPoolExecutor executors = (ThreadPoolExecutor) QueueExecutorRegistry.executors.get(key);
        return executors;
    }
}
