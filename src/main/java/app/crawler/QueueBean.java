/*
 * Holds the settings of one task queue: rate, bucket size, concurrency, backoff, retry and wait
 * limits, plus stop, default, db and retry flags. The queue key starts as the name and becomes ">"
 * plus the id once a non-null id is set. copy and clone return a new bean with the same limits but
 * with every flag back at false.
 */
package app.crawler;

import java.io.Serializable;

/**
 * 任务队列信息bean
 *
 */
public class QueueBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 队列名称
	 */
	private String name;
	
	/**
	 * 队列唯一标识key
	 */
	private String queueKey;
	
	/**
	 * QueId
	 */
	private Long queueId;
	
	/**
	 * 队列执行频率rate，如200/s 每秒处理200个任务
	 */
	private String rate;
	
	/**
	 * 桶大小
	 */
	private Integer bucketSize;
	
	/**
	 * 最大同时执行的任务数
	 */
	private Integer maxConcurrent;
	
	/**
	 * 当请求失败时的最小回避时间(秒数)
	 */
	private Integer minBackoffSeconds;
	
	/**
	 * 当请求失败时最大回避时间
	 */
	private Integer maxBackoffSeconds;
	
	/**
	 * 最大倍增次数
	 */
	private Integer maxDoublings;
	
	/**
	 * 最大执行任务时间
	 */
	private int waitSeconds;
	
	/**
	 * 失败重试次数
	 */
	private int maxRetry;
	
	/**
	 * true，停止运行队列
	 */
	private boolean isStop = false;
	
	/**
	 * true=默认的队列
	 */
	private boolean isDefault = false;
	
	/**
	 * isDb and isRetry start false and, like the other two flags, are not carried over by copy.
	 */
	private boolean isDb = false;
	
	private boolean isRetry = false;
	
	/**
	 * Key and name both start as the given name.
	 */
	public QueueBean(String name)
	{
		this.queueKey = name;
		this.name = name;
	}
	
	public QueueBean copy()
	{
		// The copy's key starts from the name and is then replaced by setQueueId: name "crawl"
		// with id 7 gives key ">7", while a null id leaves "crawl".
		QueueBean queueBean = new QueueBean(this.name);
		queueBean.setBucketSize(bucketSize);
		queueBean.setMaxConcurrent(maxConcurrent);
		queueBean.setMaxBackoffSeconds(maxBackoffSeconds);
		queueBean.setMaxDoublings(maxDoublings);
		queueBean.setMinBackoffSeconds(minBackoffSeconds);
		queueBean.setMaxRetry(maxRetry);
		queueBean.setQueueId(queueId);
		queueBean.setRate(rate);
		queueBean.setWaitSeconds(waitSeconds);
		return queueBean;
	}

	/**
	 * A null id leaves the key as it was, so after setting 42 and then null, the key stays ">42".
	 */
	public void setQueueId(Long queueId) {
		if(queueId != null)
			this.queueKey = ">"+queueId;
		this.queueId = queueId;
	}

	/**
	 * No setter exists for the key; only setQueueId changes it after construction.
	 */
	public String getQueueKey() {
		return queueKey;
	}

	
	public String getRate() {
		return rate;
	}

	
	public void setRate(String rate) {
		this.rate = rate;
	}

	
	public Integer getBucketSize() {
		return bucketSize;
	}

	
	public void setBucketSize(Integer bucketSize) {
		this.bucketSize = bucketSize;
	}

	
	public Integer getMaxConcurrent() {
		return maxConcurrent;
	}

	
	public void setMaxConcurrent(Integer maxConcurrent) {
		this.maxConcurrent = maxConcurrent;
	}

	
	public Integer getMinBackoffSeconds() {
		return minBackoffSeconds;
	}

	
	public void setMinBackoffSeconds(Integer minBackoffSeconds) {
		this.minBackoffSeconds = minBackoffSeconds;
	}

	
	public Integer getMaxBackoffSeconds() {
		return maxBackoffSeconds;
	}

	
	public void setMaxBackoffSeconds(Integer maxBackoffSeconds) {
		this.maxBackoffSeconds = maxBackoffSeconds;
	}

	
	public Integer getMaxDoublings() {
		return maxDoublings;
	}

	
	public void setMaxDoublings(Integer maxDoublings) {
		this.maxDoublings = maxDoublings;
	}

	
	/**
	 * maxRetry and waitSeconds are primitive ints defaulting to 0, while the Integer limits above
	 * default to null.
	 */
	public int getMaxRetry() {
		return maxRetry;
	}

	
	public void setMaxRetry(int num) {
		maxRetry = num;
	}

	
	public int getWaitSeconds() {
		return waitSeconds;
	}

	
	public void setWaitSeconds(int sec) {
		waitSeconds = sec;
	}

	
	public String getName() {
		return name;
	}

	
	public boolean isStop() {
		return isStop;
	}

	
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Long getQueueId() {
		return queueId;
	}

	public boolean isDb() {
		return isDb;
	}

	public void setDb(boolean isDB) {
		this.isDb = isDB;
	}

	public boolean isRetry() {
		return isRetry;
	}

	public void setRetry(boolean isRetry) {
		this.isRetry = isRetry;
	}

	/**
	 * Does not call super.clone and returns copy(), so the declared CloneNotSupportedException is
	 * never thrown here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
}
