/*
 * Writes crawl log entries as Crawler_LogTable rows and reads them back a page at a time as LogBo
 * objects, all through the BaseService taken from the injected business object. Every writer
 * builds a new row stamped with the current time and saves it. The writers differ only in which
 * fields they fill: the key (from resolveKey or resolveKeyByType), status and color, remark, the
 * isUpdate flag, and whether blank text is skipped. findLogs runs two queries: one for the ids
 * under a seq, then one for the rows in the requested slice of those ids.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_LogTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CrawlerLogService2 implements LogService{
	/**
	 * Supplies the BaseService for every read and write; it is fetched again on each call rather
	 * than cached.
	 */
	private CrawlerBusiness2 business;
	
	public CrawlerLogService2(CrawlerBusiness2 business) {
		this.business = business;
	}
	
	@Override
	public String stackTraceToString(Exception e) {
		// Returns only the exception's message with no stack frames, so the result is null when
		// the exception carries no message.
		return e.getMessage();
	}

	@Override
	public String getLogMessage(String key, Object... objects) {
		return Messages.format(key, objects);
	}
	
	@Override
	public List<LogBo> findLogs(String seq, Integer startIndex, Integer size) {
		BaseService baseService = business.getBaseService();
		// first load one page of ids, then the log rows for those ids
		String GQL = "select id from "+Crawler_LogTable.class.getName()+" where seq==:p order by createDate asc";
		List<Long> allIds = (List<Long>) baseService.queryForList(GQL, seq);
		List<Long> ids = null;
		if(allIds!=null){
			// Clamps the slice to the list. With 25 ids, startIndex 10 and size 20 give from 10
			// and to 25, so 15 ids. startIndex 30 gives from = to = 25, an empty slice. startIndex
			// -5 with size 10 gives 0 to 5. Both arguments must be non-null, because they are
			// unboxed here.
			int from = Math.min(Math.max(startIndex, 0), allIds.size());
			int to = Math.max(from, Math.min(startIndex+size, allIds.size()));
			ids = new ArrayList<Long>(allIds.subList(from, to));
		}
		if(ids!=null&&!ids.isEmpty()){
			// Orders the fetched rows by createDate again, so the page comes back oldest first, as
			// in the id query.
			GQL = "select from "+Crawler_LogTable.class.getName()+" where :p.contains(id) order by createDate asc";
			List<Crawler_LogTable> list = (List<Crawler_LogTable>) baseService.queryForList(GQL,ids);
			if(list !=null&&!list.isEmpty()){
				List<LogBo> result = new ArrayList<LogBo>();
				for (Crawler_LogTable logTable : list) {
					LogBo logsBo = new LogBo();
					logsBo.setKey(logTable.getKey());
					logsBo.setLogs(logTable.getLogs());
					logsBo.setStatus(logTable.getStatus());
					logsBo.setColor(logTable.getColor());
					logsBo.setType(logTable.getType());
					logsBo.setIsUpdate(logTable.getIsUpdate());
					// createDate must be non-null here; every writer in this class sets it. The
					// value is stored in epoch milliseconds.
					logsBo.setTimestamp(logTable.getCreateDate().getTime());
					result.add(logsBo);
				}
				return result;
			}
			// Returns null rather than an empty list when no rows match, so callers must check for
			// null.
			return null;
		}
		return null;
	}
	@Override
	public void saveLog(String seq, String logs) {
		// Null or whitespace-only text writes nothing.
		if(logs==null|| "".equals(logs.trim())){
			return;
		}
		Crawler_LogTable logTable = new Crawler_LogTable();
		logTable.setSeq(seq);
		logTable.setCreateDate(new Date());
		logTable.setLogs(logs);
		BaseService baseService = business.getBaseService();
		baseService.save(logTable);
	}
	/**
	 * A report of the web pages, kept under DEFAULT_LOGS_SEQ where the log view reads it.
	 */
	@Override
	public Boolean createLog(String logs) {
		// Always returns true, even when saveLog skipped blank text.
		saveLog("DEFAULT_LOGS_SEQ", logs);
		return true;
	}
	@Override
	public void addLog(String seq, String logs, CrawlTaskType logsType, TaskStatus status) {
		// Has no blank-text check, uses resolveKey, and marks the row isUpdate true; status must
		// be non-null, because its getters are called.
		Long key = LogKeyResolver.getInstance().resolveKey(logsType);
		Crawler_LogTable logTable = new Crawler_LogTable();
		logTable.setKey(key);
		logTable.setSeq(seq);
		logTable.setCreateDate(new Date());
		logTable.setLogs(logs);
		logTable.setStatus(status.getDescription());
		logTable.setColor(status.getColor());
		logTable.setType(logsType.getType());
		logTable.setIsUpdate(true);
		BaseService baseService = business.getBaseService();
		baseService.save(logTable);
	}
	@Override
	public void saveLog(String seq, String logs, CrawlTaskType logsType, TaskStatus status, String remark) {
		// Same as addLog, but also stores the remark.
		Long key = LogKeyResolver.getInstance().resolveKey(logsType);
		Crawler_LogTable logTable = new Crawler_LogTable();
		logTable.setKey(key);
		logTable.setSeq(seq);
		logTable.setCreateDate(new Date());
		logTable.setLogs(logs);
		logTable.setStatus(status.getDescription());
		logTable.setColor(status.getColor());
		logTable.setRemark(remark);
		logTable.setType(logsType.getType());
		logTable.setIsUpdate(true);
		BaseService baseService = business.getBaseService();
		baseService.save(logTable);
	}
	@Override
	public void logStart(String seq, String logs, CrawlTaskType logsType) {
		// Sets no status, color or isUpdate, and does not check for blank text.
		Long key = LogKeyResolver.getInstance().resolveKey(logsType);
		Crawler_LogTable logTable = new Crawler_LogTable();
		logTable.setKey(key);
		logTable.setSeq(seq);
		logTable.setCreateDate(new Date());
		logTable.setLogs(logs);
		logTable.setType(logsType.getType());
		BaseService baseService = business.getBaseService();
		baseService.save(logTable);
	}

	@Override
	public void appendLog(String seq, String logs) {
		// Saves the same row shape as the two-argument saveLog.
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		Crawler_LogTable logTable = new Crawler_LogTable();
		logTable.setSeq(seq);
		logTable.setCreateDate(new Date());
		logTable.setLogs(logs);
		BaseService baseService = business.getBaseService();
		baseService.save(logTable);
	}

	@Override
	public void saveStatusLogIfPresent(String seq, String logs, CrawlTaskType logsType, TaskStatus status) {
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		// Uses resolveKeyByType instead of resolveKey and leaves isUpdate unset, unlike addLog.
		Long key = LogKeyResolver.getInstance().resolveKeyByType(logsType);
		Crawler_LogTable logTable = new Crawler_LogTable();
		logTable.setKey(key);
		logTable.setSeq(seq);
		logTable.setCreateDate(new Date());
		logTable.setLogs(logs);
		logTable.setStatus(status.getDescription());
		logTable.setColor(status.getColor());
		logTable.setType(logsType.getType());
		BaseService baseService = business.getBaseService();
		baseService.save(logTable);
	}

	@Override
	public void logCrawl(String seq, String logs, CrawlTaskType logsType, TaskStatus status,
			String remark) {
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		// Same as saveStatusLogIfPresent, but also stores the remark.
		Long key = LogKeyResolver.getInstance().resolveKeyByType(logsType);
		Crawler_LogTable logTable = new Crawler_LogTable();
		logTable.setKey(key);
		logTable.setSeq(seq);
		logTable.setCreateDate(new Date());
		logTable.setLogs(logs);
		logTable.setStatus(status.getDescription());
		logTable.setColor(status.getColor());
		logTable.setRemark(remark);
		logTable.setType(logsType.getType());
		BaseService baseService = business.getBaseService();
		baseService.save(logTable);
	}

	@Override
	public void startLog(String seq, String logs, CrawlTaskType logsType) {
		if (logs == null || "".equals(logs.trim())) {
			return;
		}
		// Counterpart of logStart that skips blank text and keys by resolveKeyByType.
		Long key = LogKeyResolver.getInstance().resolveKeyByType(logsType);
		Crawler_LogTable logTable = new Crawler_LogTable();
		logTable.setKey(key);
		logTable.setSeq(seq);
		logTable.setCreateDate(new Date());
		logTable.setLogs(logs);
		logTable.setType(logsType.getType());
		BaseService baseService = business.getBaseService();
		baseService.save(logTable);
	}

}
