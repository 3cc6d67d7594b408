/*
 * Manages crawler site records by combining a persistence service, a site cache and crawl-task
 * creation, all reached through the CrawlerBusiness2 given to the constructor. Reads go either to
 * the cache or to query strings built from the entity class name. Writes save or update through
 * BaseService and then put the stored instance into the site cache. The refresh methods clear a
 * site's cached digest and hand it to publishSite, which updates the record, creates crawl tasks
 * and drops the site's crawl-data cache entries.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SiteServiceImpl implements SiteService
{
	/**
	 * The single source of collaborators; every method asks it for the service or cache it needs
	 * on each call instead of keeping them in fields.
	 */
	private CrawlerBusiness2 crawlerBusiness;

	public SiteServiceImpl(CrawlerBusiness2 crawlerBusiness)
	{
		this.crawlerBusiness = crawlerBusiness;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_SiteTable> getAllSites()
	{
		List<Crawler_SiteTable> list = null;
		Map<Long, Crawler_SiteTable> map = null;
		SiteCacheService siteCacheService = crawlerBusiness.getCacheManager().getSiteCache();
		// An enabled cache is read through getSitesFromCache; otherwise the cache service's site
		// map is used directly.
		if (siteCacheService.isEnabled())
		{
			map = siteCacheService.getSitesFromCache();
		}
		else
		{
			map = siteCacheService.getSiteMap();
		}

		// When the map is null or empty the method returns null, not an empty list, so callers
		// must check for null.
		if (map != null && map.isEmpty() == false)
		{
			list = new ArrayList<Crawler_SiteTable>();
			list.addAll(map.values());
		}

		// 将list按照名称进行排序
		if (list != null && list.isEmpty() == false)
		{
			Collections.sort(list, new Comparator<Crawler_SiteTable>()
			{
				public int compare(Crawler_SiteTable s1, Crawler_SiteTable s2)
				{
					// Names are compared with String.compareTo, which is case-sensitive, so "Zeta"
					// sorts before "alpha"; names must be non-null here.
					return s1.getName().compareTo(s2.getName());
				}
			});
		}

		return list;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_SiteTable> findAll()
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		// Sorting is done by the query itself, and the raw result is cast to the typed list
		// without a check.
		String GQL = "select from " + Crawler_SiteTable.class.getName() + " order by name asc";
		List<Crawler_SiteTable> list = (List<Crawler_SiteTable>) baseService.queryForList(GQL);
		return list;
	}

	@Override
	public Crawler_SiteTable findFirstSite()
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from " + Crawler_SiteTable.class.getName();
		// Only the first row is fetched through the range 0 to 1; with no order clause, which site
		// comes first depends on the store.
		List<?> list = baseService.queryForListRange(GQL, 0, 1);
		if (list != null && list.size() > 0)
		{
			return (Crawler_SiteTable) list.get(0);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean isNameTaken(Long id, String name)
	{
		// A null name is never reported as taken.
		if (name == null)
		{
			return false;
		}

		String GQL = "select from " + Crawler_SiteTable.class.getName();
		BaseService baseService = crawlerBusiness.getBaseService();
		// Loads every site and compares names in memory with a case-sensitive equals.
		List<Crawler_SiteTable> list = (List<Crawler_SiteTable>) baseService.queryForList(GQL);

		if (list != null && !list.isEmpty())
		{
			for (Crawler_SiteTable temp : list)
			{
				if (name.equals(temp.getName()) == false)
					continue;

				// With no id, any site with the same name counts; with an id, only a site with
				// that name and a different id counts. Given site 1 named "a": (null, "a") and (2,
				// "a") give true, while (1, "a") gives false, so a site can keep its own name.
				if (id == null)
					return true;

				if (temp.getId().equals(id) == false)
					return true;
			}
		}

		return false;
	}

	@Override
	public boolean siteExists(Long siteId)
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		// The id is concatenated into the query, so a null siteId produces the text "id==null".
		String GQL = "select from " + Crawler_SiteTable.class.getName() + " where id==" + siteId;
		int count = baseService.countByQuery(GQL);
		if (count > 0)
		{
			return true;
		}
		return false;
	}

	@Override
	public Crawler_SiteTable findSite(Long siteId)
	{
		Crawler_SiteTable siteTable = null;

		// The cache entry is used only when the cache is enabled and holds the id; otherwise the
		// plain site map is read, and an id missing there yields null.
		if (crawlerBusiness.getCacheManager().getSiteCache().isEnabled()
			&& crawlerBusiness.getCacheManager().getSiteCache().containsSite(siteId))
		{
			siteTable = crawlerBusiness.getCacheManager().getSiteCache().getSiteFromCache(siteId);
		}
		else
		{
			Map<Long, Crawler_SiteTable> map = crawlerBusiness.getCacheManager().getSiteCache().getSiteMap();
			siteTable = map.get(siteId);
		}

		return siteTable;
	}

	@Override
	public Crawler_SiteTable loadSite(Long siteId)
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		// Unlike findSite, this reads the store directly and turns a missing record into a
		// SiteImportException.
		Crawler_SiteTable siteTable = (Crawler_SiteTable) baseService.findDetachedById(Crawler_SiteTable.class, siteId);
		if (siteTable == null)
		{
			throw new SiteImportException("Object[Site] with id \"" + siteId + "\" not found ! ");
		}
		return siteTable;
	}

	@Override
	public Long insertSite(Crawler_SiteTable siteTable)
	{
		siteTable.setCreateDate(new Date());
		// Both dates hold the same instant for a new record.
		siteTable.setUpdateDate(siteTable.getCreateDate());

		BaseService baseService = crawlerBusiness.getBaseService();
		baseService.save(siteTable);
		// These calls come after save, so the rules-version lookup, the cache entry and the
		// returned value all use the id the saved object carries.
		crawlerBusiness.getCrawlRulesVerService().findLatestRulesVer(siteTable.getId());
		crawlerBusiness.getCacheManager().getSiteCache().putSite(siteTable);

		return siteTable.getId();
	}

	@Override
	public boolean clearSiteCache(Long siteId)
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		// An unknown id gives null here, which refreshSite treats as success, so the method
		// returns true.
		Crawler_SiteTable siteTable = (Crawler_SiteTable) baseService.findDetachedById(Crawler_SiteTable.class, siteId);
		return refreshSite(siteTable);
	}

	@Override
	public boolean refreshSite(Crawler_SiteTable siteTable)
	{
		if (siteTable == null)
		{
			return true;
		}

		Map<Long, Integer> siteIdMap = new HashMap<Long, Integer>();
		siteIdMap.put(siteTable.getId(), 1);

		// Clearing the digest before publishing means the site's cached content is no longer
		// matched against an old digest.
		siteTable.setCacheMd5Digest(null);
		publishSite(siteTable);
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean refreshPluginConfig(Long urlfetchPluginId)
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from " + Crawler_SiteTable.class.getName() + " where urlfetchPluginId==" + urlfetchPluginId;

		// Every site that uses the plugin is republished one at a time, each with its own update,
		// task creation and cache clearing.
		List<Crawler_SiteTable> list = (List<Crawler_SiteTable>) baseService.queryForList(GQL);
		if (list != null && !list.isEmpty())
		{
			for (Crawler_SiteTable siteTable : list)
			{
				siteTable.setCacheMd5Digest(null);
				publishSite(siteTable);
			}
		}
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean onHttpRequestChanged(Long httpRequestId)
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from " + Crawler_SiteTable.class.getName() + " where httpRequestId==" + httpRequestId;

		// Same per-site republish as for plugins, but selected by the HTTP request id.
		List<Crawler_SiteTable> list = (List<Crawler_SiteTable>) baseService.queryForList(GQL);
		if (list != null && list.isEmpty() == false)
		{
			for (Crawler_SiteTable siteTable : list)
			{
				siteTable.setCacheMd5Digest(null);
				publishSite(siteTable);
			}
		}
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean refreshSitesBySessionId(Long sessionId)
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from " + Crawler_SiteTable.class.getName() + " where sessionId==" + sessionId;

		// Same per-site republish, selected by session id.
		List<Crawler_SiteTable> list = (List<Crawler_SiteTable>) baseService.queryForList(GQL);
		if (list != null && list.isEmpty() == false)
		{
			for (Crawler_SiteTable siteTable : list)
			{
				siteTable.setCacheMd5Digest(null);
				publishSite(siteTable);
			}
		}
		return true;
	}

	@Override
	public int countByUrlCheckId(Long urlCheckId)
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		// Only counts the matching sites and loads none of them.
		String GQL = "select from " + Crawler_SiteTable.class.getName() + " where urlCheckId==" + urlCheckId;

		int count = baseService.countByQuery(GQL);
		return count;
	}

	@Override
	public boolean deleteSite(Long siteId)
	{
		BaseService baseService = crawlerBusiness.getBaseService();
		// The record is deleted first and then removed from the site cache, so the cache stops
		// serving it.
		baseService.deleteById(Crawler_SiteTable.class, siteId);
		crawlerBusiness.getCacheManager().getSiteCache().removeSite(siteId);
		return true;
	}

	@Override
	public boolean updateSite(Crawler_SiteTable siteTable)
	{
		siteTable.setUpdateDate(new Date());

		BaseService baseService = crawlerBusiness.getBaseService();
		// update returns the stored instance. Only that instance goes to the cache, and the
		// caller's object is left as it was.
		siteTable = (Crawler_SiteTable) baseService.update(siteTable);

		crawlerBusiness.getCacheManager().getSiteCache().putSite(siteTable);
		return true;
	}

	@Override
	public boolean publishSite(Crawler_SiteTable siteTable)
	{
		// The record is updated before tasks are created. One task is created for the site with a
		// null rules-version id, then one for each version listBySite returns; a null list gives
		// only the site-level task.
		updateSite(siteTable);
		crawlerBusiness.getCrawlTaskFactory().createCrawlTask(siteTable, null);

		CrawlRulesVerService crawlRulesVerService = crawlerBusiness.getCrawlRulesVerService();
		List<Crawler_DataRulesVerTable> list = crawlRulesVerService.listBySite(siteTable.getId());
		if (list != null)
		{
			for (Crawler_DataRulesVerTable dataRulesVerTable : list)
			{
				crawlerBusiness.getCrawlTaskFactory().createCrawlTask(siteTable, dataRulesVerTable.getId());
			}
		}
		// The site's crawl-data cache entries are dropped last, after the new tasks exist.
		crawlerBusiness.getCacheManager().getCrawlDataCache().removeSiteEntries(siteTable.getId());
		return true;
	}

	@Override
	public Long applySiteSettings(Crawler_SiteTable siteTable, boolean isJavaScript, Long pluginId, String charset, String headers)
	{
		// 如果不使用Java脚本抓取模式，则pluginId置为null
		// 如果需要使用Java脚本抓取模式，则注意：如果当前pluginId为null，则使用默认的插件Id
		if (isJavaScript)
		{
			// Example: isJavaScript true with a null pluginId and no default plugin stores
			// JavaScript off with a null plugin id and returns null. isJavaScript false always
			// stores and returns null, whatever pluginId was passed.
			if (pluginId == null)
			{
				PluginService pluginService = crawlerBusiness.getPluginService();
				pluginId = pluginService.getDefaultPluginId();

				if (pluginId == null)
				{
					// 如果当前默认的pluginId也为null，则应该不使用JavaScript模式了
					isJavaScript = false;
				}
			}
		}
		else
		{
			pluginId = null;
		}

		siteTable.setJavaScript(isJavaScript);
		siteTable.setUrlfetchPluginId(pluginId);

		// HTTP请求配置
		String httpRequestName = siteTable.getName();
		// A non-empty charset or headers value creates an HTTP request for a site without one or
		// updates the existing one. When both are null or empty, only the site's link is cleared
		// and no request record is touched.
		if ((charset != null && !"".equals(charset)) || (headers != null && !"".equals(headers)))
		{
			// 需要保存自定义字符编码
			HttpRequestService httpRequestService = crawlerBusiness.getHttpRequestService();

			if (siteTable.getHttpRequestId() == null)
			{
				// 新建
				Long httpRequestId = httpRequestService.createHttpRequest(httpRequestName, charset, headers);
				siteTable.setHttpRequestId(httpRequestId);
			}
			else
			{
				// 更新
				httpRequestService.updateHttpRequest(siteTable.getHttpRequestId(), charset, headers);
			}
		}
		else
		{
			// 不需要自定义字符编码，httpRequestId置为null
			siteTable.setHttpRequestId(null);
		}

		// 发布站点
		publishSite(siteTable);
		// Returns the plugin id that was actually stored, which may differ from the argument.
		return pluginId;
	}

	@Override
	public Crawler_SiteTable saveSite(String name, String url, Integer updateMode, Long urlfetchPluginId,
		boolean isJavaScript, String charset, String headers)
	{
		Long httpRequestId = null;

		// HTTP请求配置
		if ((charset != null && !"".equals(charset)) || (headers != null && !"".equals(headers)))
		{
			// 需要保存自定义字符编码
			String httpRequestName = name;
			HttpRequestService httpRequestService = crawlerBusiness.getHttpRequestService();
			// The HTTP request is created before the name is made unique, so it carries the
			// requested name rather than any suffixed one.
			httpRequestId = httpRequestService.createHttpRequest(httpRequestName, charset, headers);
		}

		String newName = name;
		int i = 1; // 自增量，1-20，而后用时间戳
		// Suffixes are tried in order: if "news" and "news_1" are taken, the site becomes
		// "news_2". After "_20" a millisecond timestamp is used. Each check reloads all sites
		// through isNameTaken.
		while (isNameTaken(null, newName))
		{
			if (i <= 20)
			{
				newName = name + "_" + i;
			}
			else
			{
				newName = name + "_" + System.currentTimeMillis();
			}
			i++;
		}

		Crawler_SiteTable siteTable = new Crawler_SiteTable();

		siteTable.setName(newName);
		siteTable.setUrl(url);
		// 默认队列名称为R1
		siteTable.setQueueName(QueueName.R1.name());
		siteTable.setDeployQueueName(QueueName.R2.name());
		siteTable.setIsAuto("Y");// 是否自动化

		// updateMode must be non-null because of the unboxing. A value of 2 selects incremental
		// mode; any other value is stored as 1. Both modes loop and repeat, and they differ only
		// in the two repeat-data flags.
		if (updateMode.intValue() == 2)
		{
			// 增量更新
			siteTable.setUpdateMode(2);

			// 是否循环采集
			siteTable.setIsLoop("Y");
			// 是否每次都重新建立REPEAT_URI
			siteTable.setIsRepeat("Y");
			// 是否每次都重新建立REPEAT_DATA
			siteTable.setIsRepeatData("Y");
			// 是否不保存重复记录
			siteTable.setIsNotSaveRepeatData("Y");
		}
		else
		{
			// 覆盖更新
			siteTable.setUpdateMode(1);

			// 是否循环采集
			siteTable.setIsLoop("Y");
			// 是否每次都重新建立REPEAT_URI
			siteTable.setIsRepeat("Y");
			// 是否每次都重新建立REPEAT_DATA
			siteTable.setIsRepeatData("N");
			// 是否不保存重复记录
			siteTable.setIsNotSaveRepeatData("N");
		}

		siteTable.setJavaScript(isJavaScript);
		siteTable.setMaxSize(0);// 用来控制提交的时候REQUEST每个包大小
		siteTable.setCrawlNumLimit(0);
		siteTable.setMaxCrawlQueueLimit(0);
		siteTable.setExpiredDaysUrl(0);
		siteTable.setCreateDate(new Date());
		siteTable.setUpdateDate(siteTable.getCreateDate());

		siteTable.setUrlfetchPluginId(urlfetchPluginId);

		// 更新HTTP请求配置ID
		siteTable.setHttpRequestId(httpRequestId);

		BaseService baseService = crawlerBusiness.getBaseService();
		baseService.save(siteTable);
		// The new site is cached right after it is saved, and the object itself is returned rather
		// than its id.
		crawlerBusiness.getCacheManager().getSiteCache().putSite(siteTable);
		return siteTable;
	}
}
