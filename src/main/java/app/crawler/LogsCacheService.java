/*
 * Keeps log entries for each sequence key in the expiry store under the LCS namespace. A read
 * hands back what is stored and then has it removed, and a write is refused once the stored list
 * is past its size limit.
 */
package app.crawler;

import java.util.List;

/**
 * 日志缓存
 */
public class LogsCacheService extends CacheBase implements LogCacheService {

	private int maxSize = 1000;
	
	private CrawlerBusiness2 business;
	

	public LogsCacheService(CrawlerBusiness2 crawlerBussiness) {
		super(crawlerBussiness.getCacheService());
		business = crawlerBussiness;
	}

	@Override
	public List<LogBo> getLogs(String seq) {
		List<LogBo> result;
		// Locks on the seq string object itself, so only callers that pass the same String
		// instance are serialised.
		synchronized (seq) {
			result = (List<LogBo>) getExpiryStore().get(buildKey(seq));
			// A found entry is removed through the cache manager's log cache, so a later read of
			// the same seq no longer returns it.
			if (result != null) {
				business.getCacheManager().getLogCache().removeLogs(seq);
			}
		}
		return result;
	}

	@Override
	public void addLog(String seq, LogBo logsBo) {
		synchronized (seq) {
			List<LogBo> result = (List<LogBo>) getExpiryStore().get(buildKey(seq));
			if (result != null) {
				int size = result.size();
				// The check is size > maxSize, so writes stop only once the stored list holds 1001
				// or more entries.
				if (size > maxSize) {// 超过上限时不再追加
					return;
				}
			}

			getExpiryStore().put(buildKey(seq), logsBo);
		}
	}

	@Override
	public void removeLogs(Object key) {
		getExpiryStore().remove(buildKey(key));
	}

	@Override
	protected String namespace() {
		return CacheNamespace.LCS.name();
	}
}
