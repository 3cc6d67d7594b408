/*
 * Records crawler log entries through the log service of the given CrawlerBusiness2, which
 * getBusiness also hands to BaseService2.
 */
package app.crawler;

import java.io.Serializable;

/**
 * 爬虫日志管理 
 * 
 */
public class CrawlLogAction extends BaseService2 implements Serializable {

	private static final long serialVersionUID = -7909495298678452003L;
	private CrawlerBusiness2 business;

	public CrawlLogAction(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	public Boolean create(String log) {
		return business.getLogService().createLog(log);
	}

	@Override
	protected CrawlerBusiness2 getBusiness() {
		return business;
	}

}
