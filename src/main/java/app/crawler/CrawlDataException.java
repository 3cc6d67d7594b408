package app.crawler;

/**
 * 处理抓取数据过程中发生的异常
 */
public class CrawlDataException extends Exception {

	/**
	 * 构造函数
	 * @param msg 消息文本
	 */
	public CrawlDataException(String msg) {
		// Only a message is kept; no cause is attached.
		super(msg);
	}
}
