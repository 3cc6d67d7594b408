package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

public interface CrawlDataFormProvider {
	CrawlTask2 createCrawlTask(Crawler_SiteTable site, Long rulesVerId);
	CrawlTask2 getCrawlDataFormByDigest(String md5Digest, Long rulesVerId);
	CrawlTask2 createCrawlTask(Crawler_SiteTable site);
	CrawlTask2 createCrawlDataFormByRulesVer(Crawler_SiteTable site, Long rulesVerId);
	CrawlTask2 createCrawlTaskByIds(Crawler_SiteTable site, Long rulesVerId, Long[] ids);
}
