/*
 * Keeps {time, count} pairs in the crawler's cache service under the SAC namespace name, capping
 * the list near 720 and clearing it when a record for a new day arrives; all methods lock on this
 * instance.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CountCache {
	/**
	 * Once the stored list holds this many entries, each add drops the oldest one.
	 */
	private int maxSize = 720;
	private CrawlerBusiness2 crawlerBusiness;

	public CountCache(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	public synchronized List<Long[]> getRecords() {
		List<Long[]> result = (List<Long[]>) crawlerBusiness.getCacheService().get(CacheNamespace.SAC.name());
		return result;
	}

	public synchronized void setRecords(List<Long[]> list) {
		crawlerBusiness.getCacheService().put(CacheNamespace.SAC.name(), list);
	}

	/**
	 * The day argument must be local midnight in milliseconds, because it is compared with the
	 * oldest record's time truncated to 00:00:00.000 in the default time zone; for example, a
	 * 13:05 record compares as that day's 00:00.
	 */
	public synchronized void addRecord(long day, long time, long count) {
		List<Long[]> result = (List<Long[]>) this.crawlerBusiness.getCacheService().get(CacheNamespace.SAC.name());
		if (result == null) {
			result = new ArrayList<Long[]>();
		} else {
			int size = result.size();
			if (size >= this.maxSize) {
				result.remove(0);
			}
			// Start the list anew when the oldest record is from another day
			Long[] minItem = result.get(0);
			long minTime = minItem[0];
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(minTime);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			if (day != cal.getTimeInMillis()) {
				result.clear();
			}
		}
		Long item[] = new Long[2];
		item[0] = time;
		item[1] = count;
		result.add(item);
		this.crawlerBusiness.getCacheService().put(CacheNamespace.SAC.name(), result);
	}
}
