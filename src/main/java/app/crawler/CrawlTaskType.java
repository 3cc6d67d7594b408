package app.crawler;

/**
 * 爬虫任务Task类型
 * 
 */
public enum CrawlTaskType {
	
	/**
	 * 数据采集任务
	 */
	DATA_CRAWL(1),
	/**
	 * 数据采集失败重试
	 */
	DATA_CRAWL_RETRY(2),
	/**
	 * 数据发布任务
	 */
	DATA_DEPLOY(3),
	/**
	 * 数据发布任务--发布失败重试
	 */
	DATA_DEPLOY_RETRY(4),
	/**
	 * 文件下载任务
	 */
	FILE_DOWNLOAD(5),
	/**
	 * 文件下载任务失败后重试
	 */
	FILE_DOWNLOAD_RETRY(6);
	
	/**
	 * Task类型
	 */
	private int type;
	
	/**
	 * Codes run 1 to 6. Each retry type is the even code right after its base type.
	 */
	CrawlTaskType(final int type) {
		this.type = type;
	}
	
	/**
	 * 获取Task类型
	 * @return Task类型
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * An enum constant is a single shared instance, so this changes the code for every user in the
	 * JVM.
	 */
	public void setType(final int type) {
		this.type = type;
	}

}
