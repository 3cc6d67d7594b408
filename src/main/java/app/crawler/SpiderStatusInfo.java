package app.crawler;

/**
 * Load figures of a spider.
 */
public interface SpiderStatusInfo {

	int getPoolSize();

	int getQueueSize();
}
