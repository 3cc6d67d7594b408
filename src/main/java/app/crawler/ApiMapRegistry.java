/*
 * Builds a table that maps string codes such as "API101" to API objects taken from the factory of
 * the given business object, and returns it through getApiMap. The table is filled once, in the
 * constructor, by calling buildApiMap. Callers of getApiMap all receive the same map instance, so
 * a change one caller makes is seen by the others. Subclasses can rebuild the table through
 * buildApiMap or swap it out through setApiMap.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;

public class ApiMapRegistry  implements ApiMapSource{
	/**
	 * Assigned by buildApiMap during construction; getApiMap hands out this exact object.
	 */
	private Map<String, Object> apiMap;

	/**
	 * buildApiMap is overridable and runs here, so a subclass override runs before that subclass's
	 * own field initialisers.
	 */
	public ApiMapRegistry(CrawlerBusiness2 crawlerBussiness) {
		buildApiMap(crawlerBussiness);
	}
	@Override
	public Map<String, Object> getApiMap() {
		return apiMap;
	}
	/**
	 * Replaces the whole table; later getApiMap calls return the new map.
	 */
	protected void setApiMap(Map<String, Object> apiMap) {
		this.apiMap = apiMap;
	}
   
    /**
     * Each call discards the previous table, creates a new HashMap, asks the factory once per
     * entry, and returns the same map it stores in the field.
     */
    protected Map<String, Object> buildApiMap(CrawlerBusiness2 crawlerBussiness) {
    	apiMap = new HashMap<String, Object>();
    	// Codes are not contiguous: API106 and API113 get no entry, so looking them up returns
    	// null.
    	apiMap.put("API101",crawlerBussiness.getApiFactory().getCrawlQueueApi());
    	apiMap.put("API102",crawlerBussiness.getApiFactory().getCrawlRulesApi());
    	apiMap.put("API103",crawlerBussiness.getApiFactory().getCrawlUrlApi());
    	apiMap.put("API104",crawlerBussiness.getApiFactory().getCrawlDataApi());
    	apiMap.put("API105",crawlerBussiness.getApiFactory().getCrawlUrlImportApi());
    	apiMap.put("API107",crawlerBussiness.getApiFactory().getDataDeployApi());
    	apiMap.put("API108",crawlerBussiness.getApiFactory().getSiteCrawlTestApi());
    	apiMap.put("API109",crawlerBussiness.getApiFactory().getSiteSpiderApi());
    	apiMap.put("API110",crawlerBussiness.getApiFactory().getCallbackCrawlData());
    	apiMap.put("API112",crawlerBussiness.getApiFactory().getSiteTaskApi());
    	apiMap.put("API114",crawlerBussiness.getApiFactory().getScheduleApi());
    	apiMap.put("API115",crawlerBussiness.getApiFactory().getBackupApi());
    	apiMap.put("API116",crawlerBussiness.getApiFactory().getSystemApi());
    	apiMap.put("API117",crawlerBussiness.getApiFactory().getEmailNoticeService());
    	apiMap.put("API118",crawlerBussiness.getApiFactory().getUrlCheckApi());
    	apiMap.put("API119",crawlerBussiness.getApiFactory().getHttpInterApi());
    	apiMap.put("API120",crawlerBussiness.getApiFactory().getPluginApi());
    	apiMap.put("API121",crawlerBussiness.getApiFactory().getPluginConfigApi());
    	apiMap.put("API122",crawlerBussiness.getApiFactory().getInstallApi());
    	apiMap.put("API123",crawlerBussiness.getApiFactory().getCrawlerApi());
    	apiMap.put("API111",crawlerBussiness.getApiFactory().getReadCrawlInfoApi());
    	apiMap.put("API124",crawlerBussiness.getApiFactory().getLogApi());
    	apiMap.put("API125",crawlerBussiness.getApiFactory().getFileDownloadStatApi());
    	apiMap.put("API126",crawlerBussiness.getApiFactory().getStatisticApi());
    	apiMap.put("API127",crawlerBussiness.getApiFactory().getCrawlRulesVerApi());
    	apiMap.put("API128",crawlerBussiness.getApiFactory().getCrawlDataLogApi());
    	apiMap.put("API129",crawlerBussiness.getApiFactory().getAppLogsApi());
    	apiMap.put("API131",crawlerBussiness.getApiFactory().getCrawlUrlExceptionApi());
    	
    	apiMap.put("API201",crawlerBussiness.getApiFactory().getSpiderFetchApi());
    	apiMap.put("API202",crawlerBussiness.getApiFactory().getSpiderApi());
    	
    	// API122 was already put above; this put replaces that value with the result of a second
    	// factory call, and the map still has one API122 entry.
    	apiMap.put("API122",crawlerBussiness.getApiFactory().getInstallApi());
    	apiMap.put("API130",crawlerBussiness.getApiFactory().getCrawlDataExportApi());
    	apiMap.put("API000",crawlerBussiness.getApiFactory().getAlertApi());
    	return apiMap;
    }
}
