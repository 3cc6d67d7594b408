package app.crawler;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps API keys to the objects the factory returns.
 */
public class ApiMapRegistry  implements ApiMapSource{
	private Map<String, Object> apiMap;

	public ApiMapRegistry(CrawlerBusiness2 crawlerBussiness) {
		buildApiMap(crawlerBussiness);
	}
	@Override
	public Map<String, Object> getApiMap() {
		// This is the live map, not a copy, so changes by callers affect the registry.
		return apiMap;
	}
	protected void setApiMap(Map<String, Object> apiMap) {
		this.apiMap = apiMap;
	}
   
    protected Map<String, Object> buildApiMap(CrawlerBusiness2 crawlerBussiness) {
    	// The map is built once, in the constructor. Keys not put here, such as API106, give null
    	// on lookup.
    	apiMap = new HashMap<String, Object>();
    	apiMap.put("API101",crawlerBussiness.getApiFactory().getApi101());
    	apiMap.put("API102",crawlerBussiness.getApiFactory().getApi102());
    	apiMap.put("API103",crawlerBussiness.getApiFactory().getApi103());
    	apiMap.put("API104",crawlerBussiness.getApiFactory().getApi104());
    	apiMap.put("API105",crawlerBussiness.getApiFactory().getApi105());
    	apiMap.put("API107",crawlerBussiness.getApiFactory().getApi107());
    	apiMap.put("API108",crawlerBussiness.getApiFactory().getApi108());
    	apiMap.put("API109",crawlerBussiness.getApiFactory().getApi109());
    	apiMap.put("API110",crawlerBussiness.getApiFactory().getApi110());
    	apiMap.put("API112",crawlerBussiness.getApiFactory().getApi112());
    	apiMap.put("API114",crawlerBussiness.getApiFactory().getApi114());
    	apiMap.put("API115",crawlerBussiness.getApiFactory().getApi115());
    	apiMap.put("API116",crawlerBussiness.getApiFactory().getApi116());
    	apiMap.put("API117",crawlerBussiness.getApiFactory().getApi117());
    	apiMap.put("API118",crawlerBussiness.getApiFactory().getApi118());
    	apiMap.put("API119",crawlerBussiness.getApiFactory().getApi119());
    	apiMap.put("API120",crawlerBussiness.getApiFactory().getApi120());
    	apiMap.put("API121",crawlerBussiness.getApiFactory().getApi121());
    	apiMap.put("API122",crawlerBussiness.getApiFactory().getApi122());
    	apiMap.put("API123",crawlerBussiness.getApiFactory().getApi123());
    	apiMap.put("API111",crawlerBussiness.getApiFactory().getApi111());
    	apiMap.put("API124",crawlerBussiness.getApiFactory().getApi124());
    	apiMap.put("API125",crawlerBussiness.getApiFactory().getApi125());
    	apiMap.put("API126",crawlerBussiness.getApiFactory().getApi126());
    	apiMap.put("API127",crawlerBussiness.getApiFactory().getApi127());
    	apiMap.put("API128",crawlerBussiness.getApiFactory().getApi128());
    	apiMap.put("API129",crawlerBussiness.getApiFactory().getApi129());
    	apiMap.put("API131",crawlerBussiness.getApiFactory().getApi131());
    	
    	apiMap.put("API201",crawlerBussiness.getApiFactory().getApi201());
    	apiMap.put("API202",crawlerBussiness.getApiFactory().getApi202());
    	
    	// A HashMap holds one value per key, so this second put of API122 replaces the entry from
    	// the first.
    	apiMap.put("API122",crawlerBussiness.getApiFactory().getApi122());
    	apiMap.put("API130",crawlerBussiness.getApiFactory().getApi130());
    	apiMap.put("API000",crawlerBussiness.getApiFactory().getApi000());
    	return apiMap;
    }
}
