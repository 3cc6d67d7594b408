/*
 * Turns stored crawl rows into one JSON array of flat objects. Each row's JSON text is parsed into
 * DataBean name/value pairs. When the site's "json" field map is non-empty, it both filters and
 * renames fields; otherwise names pass through as they are. Rows whose data parses to null or an
 * empty list are dropped.
 */
package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonRecordRenderer implements JsonRenderer {
	
	private CrawlerBusiness2	business;

	public JsonRecordRenderer(CrawlerBusiness2 crawlerBusiness) {
		this.business = crawlerBusiness;
	}

	@Override
	public String render(List<Crawler_CrawlDataTable> list, Long siteId) {
		// The empty braces make an anonymous subclass, which records List<DataBean> as its generic
		// type argument.
		JsonModel<List<DataBean>> jsonUtil = new JsonModel<List<DataBean>>() {};
		Map<String, String> map = this.business.getCrawlDataStore().getFieldMap(siteId, "json");
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		
		for (Crawler_CrawlDataTable crawlDataTable : list) {
			String json = crawlDataTable.getData().getValue();
			List<DataBean> dataBeanList = jsonUtil.fromJson(json);
			if (dataBeanList == null || dataBeanList.isEmpty()) {
				continue;
			}
			// LinkedHashMap keeps "id" first and the fields in bean order; a repeated name
			// overwrites the earlier value.
			Map<String, String> values = new LinkedHashMap<String, String>();
			values.put("id", crawlDataTable.getId().toString());
			for (DataBean dataBean : dataBeanList) {
				// With map {"title":"name"}, a bean named "title" is stored under "name" and a
				// bean named "price" is skipped.
				String name = "";
				if (map != null && !map.isEmpty()) {
					if (!map.containsKey(dataBean.getName())) {
						continue;
					} else {
						name = map.get(dataBean.getName());
					}
				} else {
					name = dataBean.getName();
				}
				values.put(name, dataBean.getValue());
			}
			result.add(values);
		}
		String content = JsonModel.toJson(result);
		return content;
	}

	@Override
	public String getContentType() {
		return "application/json;charset=utf-8";
	}
}
