package app.crawler;

import com.evsaro.crawler.model.Crawler_StatisticTable;

import java.util.Date;
import java.util.List;

/**
 * Crawl-run counters (remark = crawl data log id) and daily counters (remark = yyyy-MM-dd, or
 * yyyy-MM-dd_siteId), with the daily rows archived in Crawler_StatisticTable.
 */
public interface CrawlerStatisticService {
	void addCount(int count, String statisticType, Long crawlDataLogId);
	void addDayCount(int count, String statisticType, Long siteId);
	Integer countByTypeAndRemark(String statisticType, String remark);
	void saveStatistic(String statisticType, Date date, Long siteId, Integer count);
	List<Crawler_StatisticTable> listStatistics(Long siteId, String statisticType, String status, Integer startIndex, Integer size);
}
