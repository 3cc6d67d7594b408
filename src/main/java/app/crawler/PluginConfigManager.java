/*
 * Manages stored plugin configuration records through the base service taken from the shared
 * CrawlerBusiness2: it creates them from a plugin's definition, checks name clashes, updates,
 * deletes, lists and fetches them. Reads open their own PersistenceManager and add a fetch group
 * so that properties and pluginLibs load. They then return detached copies and close the manager.
 * Updates and deletes also evict the record's plugin cache entry, and updates notify a service
 * picked by the record's type string.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_PluginConfigTable;
import com.evsaro.crawler.model.Crawler_PluginTable;

import java.util.Date;
import java.util.List;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;

public final class PluginConfigManager implements PluginConfigService
{
	private CrawlerBusiness2 crawlerBusiness;

	public PluginConfigManager(CrawlerBusiness2 crawlerBussiness)
	{
		this.crawlerBusiness = crawlerBussiness;
	}

	/**
	 * Returns false when no record has the name. With a null id, any match counts as taken.
	 * Otherwise only a match with a different id counts, so checking record 5 against its own
	 * current name gives false.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean isNameTaken(Long id, String name)
	{

		String GQL = "select from " + Crawler_PluginConfigTable.class.getName()
				+ " where name == nameParam parameters String nameParam";

		BaseService baseService = crawlerBusiness.getBaseService();

		List<Crawler_PluginConfigTable> list = (List<Crawler_PluginConfigTable>) baseService.queryForList(GQL, name);

		if (list == null || list.isEmpty())
		{
			return false;
		}

		if (id == null)
		{
			return true;
		}

		for (Crawler_PluginConfigTable temp : list)
		{
			if (!temp.getId().equals(id))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds a new record from the value object, copying type, main class, filename, libs, sort
	 * index and label from the plugin it names. Throws SiteImportException when no plugin has that
	 * id.
	 */
	@Override
	public Long saveConfig(PluginInfo2 pluginConfigVo)
	{
		Long pluginId = pluginConfigVo.getPluginId();

		Crawler_PluginTable pluginTable = crawlerBusiness.getPluginService().getPlugin(pluginId);

		if (pluginTable == null)
		{
			throw new SiteImportException("Plugin not found,  id(" + pluginId + ")");
		}

		String type = pluginTable.getType();
		String mainclass = pluginTable.getMainclass();

		/** 设置 properties 属性 **/
		Text properties = null;

		// Null or empty properties are stored as null rather than as an empty Text.
		if (pluginConfigVo.getProperties() != null && !"".equals(pluginConfigVo.getProperties()))
		{
			properties = new Text(pluginConfigVo.getProperties());
		}

		Date updateDate = new Date();

		Crawler_PluginConfigTable pluginConfigTable = new Crawler_PluginConfigTable(pluginConfigVo.getRecordId(),
				pluginConfigVo.getName(), pluginConfigVo.getPluginUrl(), type, mainclass, properties, updateDate,
				updateDate);

		pluginConfigTable.setPluginId(pluginId);
		pluginConfigTable.setFilename(pluginTable.getFilename());
		pluginConfigTable.setPluginLibs(pluginTable.getLibs());
		pluginConfigTable.setSortIndex(pluginTable.getSortIndex());
		pluginConfigTable.setLabel(pluginTable.getLabel());
		pluginConfigTable.setType(type);

		// savePluginConfig sets both dates again, so the dates passed to the constructor are
		// replaced by a fresh timestamp.
		return savePluginConfig(pluginConfigTable);
	}

	/**
	 * Gives the record the same create and update instant, saves it, and returns the id read from
	 * the object after the save.
	 */
	@Override
	public Long savePluginConfig(Crawler_PluginConfigTable pluginConfigTable)
	{
		pluginConfigTable.setCreateDate(new Date());
		pluginConfigTable.setUpdateDate(pluginConfigTable.getCreateDate());

		BaseService baseService = crawlerBusiness.getBaseService();

		// 保存
		baseService.save(pluginConfigTable);

		return pluginConfigTable.getId();
	}

	/**
	 * Deletes the stored record by id, then drops its cache entry so a cached copy is not served
	 * afterwards. Returns true once both calls return.
	 */
	@Override
	public boolean deletePluginConfig(Long id)
	{
		// 1.删除配置
		BaseService baseService = crawlerBusiness.getBaseService();

		baseService.deleteById(Crawler_PluginConfigTable.class, id);

		// 清除缓存
		PluginBoCacheService cacheServ = this.crawlerBusiness.getCacheManager().getPluginBoCache();

		cacheServ.remove(id);

		return true;
	}

	/**
	 * 对插件配置数据对应的 "pluginConfigTable"的部分属性进行更新
	 */
	@Override
	public Long update(Crawler_PluginConfigTable newPluginConfigTable)
	{
		// Loads the stored record as a detached copy and copies only name, plugin URL and
		// properties from the argument, with a new update date. Any other field set on the
		// argument is not written.
		BaseService baseService = crawlerBusiness.getBaseService();

		// 得到老对象属性
		Crawler_PluginConfigTable pluginConfigTable = getPluginConfig(newPluginConfigTable.getId());

		// 做一些错误检查
		if (pluginConfigTable == null)
		{
			throw new SiteImportException("Object with id \"" + newPluginConfigTable.getId() + "\" not found ! ");
		}

		// 更新属性
		pluginConfigTable.setUpdateDate(new Date());
		pluginConfigTable.setName(newPluginConfigTable.getName());
		pluginConfigTable.setPluginUrl(newPluginConfigTable.getPluginUrl());
		pluginConfigTable.setProperties(newPluginConfigTable.getProperties());

		// The object returned by update is used from here on for the id passed to the cache and
		// the notified services.
		pluginConfigTable = (Crawler_PluginConfigTable) baseService.update(pluginConfigTable);

		PluginBoCacheService cacheServ = this.crawlerBusiness.getCacheManager().getPluginBoCache();

		cacheServ.remove(pluginConfigTable.getId());

		// 按插件类型通知对应的服务
		if ("2".equals(pluginConfigTable.getType()))
		{
			CrawlRulesService crawlRulesService = this.crawlerBusiness.getCrawlRulesService();

			crawlRulesService.reloadPluginConfig(pluginConfigTable.getId());
		}
		else if ("1".equals(pluginConfigTable.getType()))
		{
			SiteService siteService = this.crawlerBusiness.getSiteService();

			siteService.refreshPluginConfig(pluginConfigTable.getId());
		}
		else if ("3".equals(pluginConfigTable.getType()))
		{
			CrawlRulesService crawlRulesService = this.crawlerBusiness.getCrawlRulesService();
			crawlRulesService.resetPluginConfig(pluginConfigTable.getId());

			this.crawlerBusiness.clearPluginData(pluginConfigTable.getId());
		}

		return pluginConfigTable.getId();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_PluginConfigTable> listPluginConfigs()
	{
		// Newest records come first, ordered by createDate.
		String GQL = "select from " + Crawler_PluginConfigTable.class.getName() + " order by createDate desc";

		List<Crawler_PluginConfigTable> list = null;

		BaseService baseService = crawlerBusiness.getBaseService();

		PersistenceManager pm = baseService.getPersistenceManager();

		try
		{
			// The fetch group named serializedField puts properties and pluginLibs into the fetch
			// plan, so they are loaded with each record and kept in the detached copies.
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginConfigTable.class, "serializedField");
			fetchGroup.addMember("properties").addMember("pluginLibs");
			pm.getFetchPlan().addGroup("serializedField");

			list = (List<Crawler_PluginConfigTable>) baseService.queryForList(pm, GQL);

			if (list != null && !list.isEmpty())
			{
				// Detached copies stay usable after the manager closes. A null or empty result is
				// returned as it is.
				list = (List<Crawler_PluginConfigTable>) pm.detachCopyAll(list);
			}
		}
		finally
		{
			// Closing happens in finally, so the manager is released even when the query or the
			// detach throws.
			if (!pm.isClosed())
			{
				pm.close();
			}
		}

		return list;
	}

	@Override
	public Crawler_PluginConfigTable getPluginConfig(Long id)
	{
		Crawler_PluginConfigTable pluginConfigTable = null;

		BaseService baseService = crawlerBusiness.getBaseService();

		PersistenceManager pm = baseService.getPersistenceManager();

		try
		{
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginConfigTable.class, "serializedField");
			fetchGroup.addMember("properties").addMember("pluginLibs");
			pm.getFetchPlan().addGroup("serializedField");

			// Returns null when no record has this id.
			pluginConfigTable = (Crawler_PluginConfigTable) baseService.findById(pm,
					Crawler_PluginConfigTable.class, id);

			if (pluginConfigTable != null)
			{
				pluginConfigTable = (Crawler_PluginConfigTable) pm.detachCopy(pluginConfigTable);
			}
		}
		finally
		{
			if (!pm.isClosed())
			{
				pm.close();
			}
		}

		return pluginConfigTable;
	}

	/**
	 * Returns the id of the type "1" record labelled with PluginLabel.javascript's name that has
	 * the lowest sortIndex. The range 0 to 1 fetches just that first row, and the method returns
	 * null when none match.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Long getConfigId()
	{
		BaseService baseService = crawlerBusiness.getBaseService();

		String GQL = "select from " + Crawler_PluginConfigTable.class.getName() + " where type=='1' & label=='"
				+ PluginLabel.javascript.name() + "' order by sortIndex asc";

		List<Crawler_PluginConfigTable> list = (List<Crawler_PluginConfigTable>) baseService.queryForListRange(GQL, 0, 1);

		if (list != null && !list.isEmpty())
		{
			Crawler_PluginConfigTable pluginConfigTable = list.get(0);
			return pluginConfigTable.getId();
		}

		return null;
	}
}
