/*
 * Implements the site API on top of SiteService and the message queue. Reads return JSON, and
 * writes copy a CrawlSiteConfig field by field into a Crawler_SiteTable. Deletion is sent as a
 * queued message rather than done in place. checkRemove names the other sites whose URL origin is
 * the given site.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SiteTasksImpl implements SiteTaskApi {

	private final CrawlerBusiness2 business;

	public SiteTasksImpl(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public String listAll() {
		return toJson(business.getSiteService().getAllSites());
	}

	@Override
	public String listBySite(Long siteId) {
		return toJson(business.getSiteService().findSite(siteId));
	}

	@Override
	public boolean isNameExist(Long id, String name) {
		return business.getSiteService().isNameTaken(id, name);
	}

	@Override
	public Long insert(CrawlSiteConfig siteTasksVo) {
		Crawler_SiteTable siteTable = new Crawler_SiteTable();
		copy(siteTasksVo, siteTable);
		return business.getSiteService().insertSite(siteTable);
	}

	/**
	 * The changed site is published again, so its crawl form is rebuilt from the new settings.
	 */
	@Override
	public Boolean update(CrawlSiteConfig siteTasksVo) {
		SiteService siteService = business.getSiteService();
		Crawler_SiteTable siteTable = siteService.loadSite(siteTasksVo.getSiteId());
		// copy overwrites every field it lists, even with null, so the config must carry all
		// values, not only the changed ones. Fields outside copy, such as the id, keep their
		// stored values.
		copy(siteTasksVo, siteTable);
		return siteService.refreshSite(siteTable);
	}

	/**
	 * The site's URLs, data, rules and deploys go first, through the data-removal queue, which then
	 * deletes the site itself.
	 */
	@Override
	public Boolean delete(Long id) {
		RemoveDataMessage removeMessage = new RemoveDataMessage();
		// The id travels as a string under siteId. The returned true only means the message was
		// handed to send; it does not report how the removal goes.
		removeMessage.putData("siteId", String.valueOf(id));
		removeMessage.setDataRemoveService(new SiteDataRemoveHandler());
		business.getMessageService().send(removeMessage);
		return true;
	}

	@Override
	public Boolean resetCache(Long siteId) {
		return business.getSiteService().clearSiteCache(siteId);
	}

	/**
	 * The names of the sites that take their URLs from this one; null when none does.
	 */
	@Override
	public String checkRemove(Long siteId) {
		List<Crawler_SiteTable> sites = business.getSiteService().getAllSites();
		List<String> names = new ArrayList<String>();
		if (sites != null) {
			for (Crawler_SiteTable site : sites) {
				// A site whose URL origin is itself is skipped. If sites A and B both take URLs
				// from site 5, the result is "A,B".
				if (siteId.equals(site.getUrlOriginSiteId()) && !siteId.equals(site.getId())) {
					names.add(site.getName());
				}
			}
		}
		return names.isEmpty() ? null : String.join(",", names);
	}

	private String toJson(Object obj) {
		// Dates use the configured date pattern, and null fields are written out rather than
		// dropped.
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(business.getConfig().getDatePattern()));
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(obj, gsonBuilder);
	}

	/**
	 * Copies only the editable fields listed; the table's id and any unlisted field stay as they
	 * were.
	 */
	private static void copy(CrawlSiteConfig vo, Crawler_SiteTable siteTable) {
		siteTable.setName(vo.getName());
		siteTable.setUrl(vo.getUrl());
		siteTable.setDesc(vo.getDesc());
		siteTable.setMaxSize(vo.getMaxSize());
		siteTable.setIsAuto(vo.getIsAuto());
		siteTable.setIsRepeat(vo.getIsRepeat());
		siteTable.setIsRepeatData(vo.getIsRepeatData());
		siteTable.setIsLoop(vo.getIsLoop());
		siteTable.setIsMerge(vo.getIsMerge());
		siteTable.setIsReverse(vo.getIsReverse());
		siteTable.setExpiredDaysUrl(vo.getExpiredDaysUrl());
		siteTable.setIsRealtimeCrawl(vo.getIsRealtimeCrawl());
		siteTable.setCrawlNumLimit(vo.getCrawlNumLimit());
		siteTable.setUrlCheckRegex(vo.getUrlCheckRegex());
		siteTable.setIsNotSaveData(vo.getIsNotSaveData());
		siteTable.setIsNotSaveRepeatData(vo.getIsNotSaveRepeatData());
		siteTable.setUrlfetchPluginId(vo.getUrlfetchPluginId());
		siteTable.setHttpRequestId(vo.getHttpRequestId());
		siteTable.setQueueName(vo.getQueueName());
		siteTable.setDeployQueueName(vo.getDeployQueueName());
		siteTable.setUrlOriginSiteId(vo.getUrlOriginSiteId());
		siteTable.setNewDataInEndPage(vo.getNewDataInEndPage());
		siteTable.setMaxCrawlQueueLimit(vo.getMaxCrawlQueueLimit());
		siteTable.setUpdateMode(vo.getUpdateMode());
		siteTable.setUrlCheckId(vo.getUrlCheckId());
		siteTable.setSessionMode(vo.getSessionMode());
	}
}
