/*
 * Answers log queries and switches console logging, using the services held by a CrawlerBusiness2.
 * Queries fetch a page of entries from its log service and return JSON, or null when nothing is
 * found.
 */
package app.crawler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class CrawlerLogsService implements LogApi{
	
	private CrawlerBusiness2 business;

	public CrawlerLogsService(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}
	
	@Override
	public String queryLogs(String seq, Integer startIndex, Integer size) {
		List<LogBo> list = business.getLogService().findLogs(seq, startIndex, size);
		
		if (list == null || list.isEmpty()) {
			return null;
		}
		
		// Only each entry's text is kept, so the JSON is a plain array of strings.
		List<String> result = new ArrayList<>();
        for (LogBo logsBo : list) {
        	result.add(logsBo.getLogs());
        }
        
        return JsonModel.toJson(result);
	}
	
	@Override
	public boolean consoleLogs(boolean isShow) {
		// Swaps the business's console log service between the real log service and a null one.
		if (isShow) 
			business.setConsoleLogsService(business.getLogService());
		else 
			business.setConsoleLogsService(business.getNullLogsService());
		
		return isShow;
	}
	
	@Override
	public String readConsoleLogs(Integer startIndex, Integer size) {
		List<LogBo> list = business.getLogService().findLogs("DEFAULT_LOGS_SEQ", startIndex, size);
		
		if (list == null || list.isEmpty()) {
			return null;
		}
	    
	    // Console entries keep all their fields, and each gets a short date string formatted from
	    // its timestamp in the configured time zone.
	    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss"); 
	    sdf.setTimeZone(business.getConfig().getTimeZone());
        for(LogBo logsBo : list ){
        	logsBo.setDate(sdf.format(Long.valueOf(logsBo.getTimestamp())));
        }

        return JsonModel.toJson(list);
	}

}
