/*
 * Serves the crawled-data API of a site by passing calls to services of a CrawlerBusiness2. Lists
 * and details are returned as JSON. Counts come from statistic counters, and deletes adjust those
 * counters. Whole-site removal and statistic recounts are queued rather than run inline.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;

import java.util.Arrays;
import java.util.Date;

public final class CrawlDataImpl implements CrawlDataApi {

	private final CrawlerBusiness2 business;

	public CrawlDataImpl(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public String queryData(CrawlDataVo crawlDataVo) {
		return toJson(business.getCrawlDataService3().listCrawlDataByPage(crawlDataVo.getSiteId(), crawlDataVo.getStartIndex(),
				crawlDataVo.getSize(), crawlDataVo.getSearchStarttime(), crawlDataVo.getSearchEndtime()));
	}

	@Override
	public Integer countBySite(Long siteId) {
		// The count is read from the CRAWL_DATA counter for the site, not by querying the data
		// table.
		return business.getStatisticService().getCount(StatisticType.CRAWL_DATA.name(), String.valueOf(siteId));
	}

	@Override
	public Boolean statisticBySite(Long siteId) {
		// Only queues a recount of the site's CRAWL_DATA counter from the data table, then returns
		// true without waiting for it.
		business.getSubscriberRegistry().getStatisticResetQueue().requestStatisticReset(siteId,
				Crawler_CrawlDataTable.class.getName(), StatisticType.CRAWL_DATA.name(), String.valueOf(siteId), 0);
		return true;
	}

	@Override
	public String detailById(Long id) {
		return toJson(business.getCrawlDataService3().findCrawlDataById(id));
	}

	@Override
	public Boolean removeByIds(Long siteId, Long[] ids) {
		// The siteId condition keeps ids that belong to another site from being deleted.
		String GQL = "select from " + Crawler_CrawlDataTable.class.getName() + " where siteId==:s && :ids.contains(id)";
		Long count = business.getBaseService().deleteByQuery(GQL, siteId, Arrays.asList(ids));
		// The counter is lowered by the number actually deleted; with 3 ids of which 2 exist, it
		// drops by 2.
		business.getStatisticService().recordStatistic(-count.intValue(), StatisticType.CRAWL_DATA.name(), String.valueOf(siteId));
		return true;
	}

	@Override
	public Boolean removeBySite(Long siteId) {
		// Removal of a whole site runs through a message handled by CrawlDataRemoveService, so it
		// returns true before the rows are gone.
		RemoveDataMessage removeMessage = new RemoveDataMessage();
		removeMessage.putData("siteId", String.valueOf(siteId));
		removeMessage.setDataRemoveService(new CrawlDataRemoveService());
		business.getMessageService().send(removeMessage);
		return true;
	}

	@Override
	public String deployById(Long siteId, Long id) {
		return business.getDataDeployService().deployCrawlDataToActiveRules(siteId, id);
	}

	/**
	 * Dates use the configured pattern, Text fields are written as their values, and null fields
	 * are kept in the output.
	 */
	private String toJson(Object obj) {
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(business.getConfig().getDatePattern()));
		gsonBuilder.registerTypeAdapter(Text.class, new TextToValueConverter());
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(obj, gsonBuilder);
	}
}
