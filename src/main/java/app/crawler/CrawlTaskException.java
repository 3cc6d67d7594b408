package app.crawler;

/**
 * 执行抓取任务过程中发生的异常
 */
public class CrawlTaskException extends Exception {

	/**
	 * 构造函数
	 * @param msg 消息文本
	 */
	public CrawlTaskException(String msg) {
		// Only a message is kept; no cause is attached.
		super(msg);
	}
}
