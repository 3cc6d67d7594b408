/*
 * Manages crawler plugin records stored through JDO and the plugin descriptors bundled under the
 * web application's "/plugin/" folder. Persistence goes through the BaseService taken from the
 * injected CrawlerBusiness2. Each query method opens its own PersistenceManager, adds a
 * "serializedField" fetch group so serialized fields are loaded, detaches the results and closes
 * the manager in finally. getDefaultPluginId tries the existing config id first, then
 * findJsPluginTable, then deployJsPlugin, which builds on listPluginInfos; each found or installed
 * row goes through savePluginConfig. listPluginInfos and deployJsPlugin reach the ServletContext
 * through the current request's session, so they need an active request.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_PluginConfigTable;
import com.evsaro.crawler.model.Crawler_PluginTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.servlet.ServletContext;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 爬虫模块-插件 {@link PluginService}接口的实现
 *
 */
public final class PluginServiceImpl implements PluginService {

	/**
	 * Source of every collaborator used here: base service, file service, cache manager, plugin
	 * config service and plugin manager. It is set once by the constructor.
	 */
	private CrawlerBusiness2 crawlerBusiness;

	public PluginServiceImpl(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	@Override
	public boolean existsByName(Long id, String name) {
		// Returns true when some row other than the one being edited has this name. With a null id
		// any match counts (the create case). With an id, rows carrying that same id are ignored.
		// Example: with only row 5 named "x", existsByName(5, "x") is false and existsByName(7,
		// "x") is true.
		BaseService baseService = crawlerBusiness.getBaseService();
		PersistenceManager pm = baseService.getPersistenceManager();
		try {
			Query query = pm.newQuery(Crawler_PluginTable.class, "name == nameParam");
			query.declareParameters("String nameParam");
			@SuppressWarnings("unchecked")
			List<Crawler_PluginTable> list = (List<Crawler_PluginTable>) query.execute(name);

			if (list != null && !list.isEmpty()) {
				if (id == null) {
					return true;
				} else {
					for (Crawler_PluginTable temp : list) {
						if (!temp.getId().equals(id)) {
							return true;
						}
					}
				}
			}
		} finally {
			// The result list is fully read inside the try, before the manager is closed here.
			if (!pm.isClosed()) {
				pm.close();
			}
		}
		return false;
	}

	@Override
	public Crawler_PluginTable createPlugin(String path, String filename, String mainclass, String name, String type,
			String properties, String[] platform, String[] libs, String label, Integer order) {
		Crawler_PluginTable pluginTable = new Crawler_PluginTable();
		pluginTable.setFilename(filename);
		pluginTable.setMainclass(mainclass);
		pluginTable.setName(name);
		pluginTable.setProperties(new Text(properties));
		// New plugins start with status "A" and a creation date, which listPluginTables sorts on.
		pluginTable.setStatus("A");
		pluginTable.setType(type);
		pluginTable.setCreateDate(new Date());
		pluginTable.setPlatform(platform);
		pluginTable.setPath(path);
		pluginTable.setLibs(libs);
		pluginTable.setLabel(label);
		// The order argument is stored as sortIndex, which findJsPluginTable sorts ascending to
		// pick the default JavaScript plugin.
		pluginTable.setSortIndex(order);

		BaseService baseService = crawlerBusiness.getBaseService();
		baseService.save(pluginTable);
		return pluginTable;
	}

	@Override
	public Crawler_PluginTable getPlugin(Long id) {
		BaseService baseService = crawlerBusiness.getBaseService();
		PersistenceManager pm = baseService.getPersistenceManager();
		Crawler_PluginTable pluginTable = null;
		try {
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginTable.class, "serializedField");
			// Naming the serialized members in the fetch plan makes JDO load them before
			// detachCopy, so the copy still carries properties, platform and libs after the
			// manager closes.
			fetchGroup.addMember("properties").addMember("platform").addMember("libs");
			pm.getFetchPlan().addGroup("serializedField");

			pluginTable = (Crawler_PluginTable) baseService.findById(pm, Crawler_PluginTable.class, id);
			if (pluginTable != null) {
				// The detached copy stays usable once pm is closed; when no row matches, null is
				// returned.
				pluginTable = (Crawler_PluginTable) pm.detachCopy(pluginTable);
			}
		} finally {
			if (!pm.isClosed()) {
				pm.close();
			}
		}
		return pluginTable;
	}

	@Override
	public List<Crawler_PluginTable> listPluginTables() {
		// Newest plugins come first.
		String GQL = "select from " + Crawler_PluginTable.class.getName() + " order by createDate desc";
		List<Crawler_PluginTable> list = null;
		BaseService baseService = crawlerBusiness.getBaseService();
		PersistenceManager pm = baseService.getPersistenceManager();
		try {
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginTable.class, "serializedField");
			fetchGroup.addMember("properties").addMember("platform");
			pm.getFetchPlan().addGroup("serializedField");

			list = (List<Crawler_PluginTable>) baseService.queryForList(pm, GQL);
			// A null query result is returned as null, and an empty list is returned without
			// detaching.
			if (list != null && !list.isEmpty()) {
				list = (List<Crawler_PluginTable>) pm.detachCopyAll(list);
			}
		} finally {
			if (!pm.isClosed()) {
				pm.close();
			}
		}
		return list;
	}

	@Override
	public boolean isPluginInstalled(Long id) {
		BaseService baseService = crawlerBusiness.getBaseService();
		// Deletes the plugin row instead of testing it, and throws SiteImportException when the id
		// is unknown. It returns true once the delete has gone through.
		Crawler_PluginTable pluginTable = (Crawler_PluginTable) baseService.findDetachedById(Crawler_PluginTable.class, id);
		if (pluginTable == null) {
			throw new SiteImportException("Object with id \"" + id + "\" not found ! ");
		}

		String filename = pluginTable.getFilename();
		baseService.delete(pluginTable);

		if (filename.startsWith("file/")) {
			// The leading slash is kept, so "file/abc.jar" becomes "/abc.jar" before it is handed
			// to the file service.
			filename = filename.substring(filename.indexOf("/"));
			FileService fileService = crawlerBusiness.getFileService();
			fileService.deleteFile(filename);
		}
		return true;
	}

	@Override
	public PluginInfo3 getPluginInfo(Long pluginId) {
		PluginInfo3 pluginBo = null;

		// Plugin info is cached by plugin id. On a miss it is built and stored, so later calls
		// return the cached object without reading the config again.
		if (crawlerBusiness.getCacheManager().getPluginBoCache().containsKey(pluginId)) {
			pluginBo = crawlerBusiness.getCacheManager().getPluginBoCache().get(pluginId);
		} else {
			pluginBo = buildPluginBo(pluginId);
			crawlerBusiness.getCacheManager().getPluginBoCache().put(pluginId, pluginBo);
		}

		return pluginBo;
	}

	/**
	 * When no config exists for the id, this returns a PluginInfo3 with no fields set, and
	 * getPluginInfo caches that empty object as well.
	 */
	private PluginInfo3 buildPluginBo(Long pluginId) {
		PluginInfo3 pluginBo = new PluginInfo3();

		PluginConfigService pluginConfigService = crawlerBusiness.getPluginConfigService();
		Crawler_PluginConfigTable pluginConfigTable = pluginConfigService.getPluginConfig(pluginId);

		if (pluginConfigTable != null) {
			Map<String, String> properties = new HashMap<String, String>();
			if (pluginConfigTable.getProperties() != null) {
				String propertiesString = pluginConfigTable.getProperties().getValue();
				CustomProperties customProperties = new CustomProperties();
				// The stored properties text is parsed by CustomProperties and copied key by key
				// into a plain String map.
				customProperties.load(propertiesString);
				if (customProperties != null) {
					for (Object obj : customProperties.keySet()) {
						String key = obj.toString();
						properties.put(key, customProperties.get(key));
					}
				}
			}

			String pluginUrl = pluginConfigTable.getPluginUrl();
			String mainClass = pluginConfigTable.getMainclass();

			pluginBo.setName(pluginConfigTable.getName());
			pluginBo.setMainClass(mainClass);
			pluginBo.setPluginUrl(pluginUrl);
			pluginBo.setProperties(properties);
			pluginBo.setId(pluginId);
			pluginBo.setPluginLibs(pluginConfigTable.getPluginLibs());
			return pluginBo;
		}
		return pluginBo;
	}

	@Override
	public List<PluginInfo> listPluginInfos() {
		ServletContext servletContext = RequestContext.getInstance().getRequest().getSession().getServletContext();

		List<PluginInfo> result = new ArrayList<PluginInfo>();

		// Returns null rather than an empty list when the folder has no entries; deployJsPlugin
		// checks for both.
		Set<String> paths = servletContext.getResourcePaths("/plugin/");
		if (paths == null || paths.isEmpty()) {
			return null;
		}

		for (String path : paths) {
			// getResourcePaths marks subdirectories with a trailing "/", so plain files directly
			// under /plugin/ are skipped.
			if (path.endsWith("/")) { // 识别插件目录，拓展名为"/"
				InputStream inputStream = null;
				try {
					inputStream = servletContext.getResourceAsStream(path + "config.xml");
					SAXReader reader = new SAXReader();
					// 禁止解析外部实体
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					Document doc = reader.read(inputStream);
					// Only the first plugin element in the descriptor is read. A descriptor whose
					// plugin element has no content is skipped.
					Element plugin = (Element) doc.selectSingleNode("//plugin");
					if (!plugin.hasContent()) {
						continue;
					}
					Element eleFile = plugin.element("file");
					String fileName = eleFile != null ? (String) eleFile.getData() : null;
					Element eleName = plugin.element("name");
					String name = eleName != null ? (String) eleName.getData() : null;
					// Plugins whose name is already in the database are skipped, so the result
					// lists only plugins not yet installed.
					if (existsByName(null, name)) {
						continue;
					}
					Element eleType = plugin.element("type");
					String type = eleType != null ? (String) eleType.getData() : null;
					Element eleDepend = plugin.element("depend");
					String depend = eleDepend != null ? (String) eleDepend.getData() : null;

					Element eleLabel = plugin.element("label");
					String label = eleLabel != null ? (String) eleLabel.getData() : null;
					Element eleOrder = plugin.element("order");
					String orderString = eleOrder != null ? (String) eleOrder.getData() : null;
					// The order defaults to 100 when the element is missing or empty, and "5"
					// gives 5. A non-numeric value throws NumberFormatException, which the catch
					// clauses below do not handle.
					Integer order = 100;
					if (orderString != null && !"".equals(orderString)) {
						order = Integer.valueOf(orderString);
					}

					List<String> list = new ArrayList<String>();
					Element elePlatforms = plugin.element("platforms");
					// Every child of platforms adds its text, whatever its tag name. A missing
					// platforms element yields an empty array.
					Iterator<?> platformsIterator = elePlatforms != null ? elePlatforms.elementIterator() : new ArrayList<Element>().iterator();
					while (platformsIterator.hasNext()) {
						Element elePlatform = (Element) platformsIterator.next();
						String platform = (String) elePlatform.getData();
						list.add(platform);
					}
					String[] platforms = new String[0];
					platforms = list.toArray(platforms);

					PluginInfo pluginVo = new PluginInfo();
					pluginVo.setPath(path);
					pluginVo.setLabel(label);
					pluginVo.setFileName(fileName);
					pluginVo.setOrder(order);
					pluginVo.setName(name);
					pluginVo.setType(type);
					pluginVo.setPlatform(platforms);
					pluginVo.setDepend(depend);

					result.add(pluginVo);
				} catch (DocumentException e) {
					ErrorHelper.logChecked(e);
				} catch (SAXException e) {
					ErrorHelper.logChecked(e);
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							ErrorHelper.logChecked(e);
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public Long getDefaultPluginId() {
		// An existing plugin config takes precedence over any lookup or install.
		Long pluginConfigId = crawlerBusiness.getPluginConfigService().getConfigId();
		if (pluginConfigId != null) {
			return pluginConfigId;
		}

		// 从数据库中查找type为1,label为javascript的记录，按sortIndex排序
		Crawler_PluginTable pluginTable = findJsPluginTable();
		if (pluginTable != null) {
			// A stored JavaScript plugin only needs a config saved for it. Without one, the
			// bundled plugin is installed from the web application resources.
			pluginConfigId = savePluginConfig(pluginTable);
		} else {
			pluginConfigId = deployJsPlugin();
		}
		return pluginConfigId;
	}

	private Crawler_PluginTable findJsPluginTable() {
		Crawler_PluginTable pluginTable = null;
		String GQL = "select from " + Crawler_PluginTable.class.getName()
				+ " where type=='1' & label=='" + PluginLabel.javascript.name()
				+ "' order by sortIndex asc";

		BaseService baseService = crawlerBusiness.getBaseService();
		PersistenceManager pm = baseService.getPersistenceManager();
		try {
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_PluginTable.class, "serializedField");
			fetchGroup.addMember("properties").addMember("platform");
			pm.getFetchPlan().addGroup("serializedField");

			// The range 0 to 1 fetches at most one row: the lowest sortIndex among matching
			// plugins.
			List<Crawler_PluginTable> list = (List<Crawler_PluginTable>) baseService.queryForListRange(pm, GQL, 0, 1);
			if (list != null && !list.isEmpty()) {
				list = (List<Crawler_PluginTable>) pm.detachCopyAll(list);
				pluginTable = list.get(0);
			}
		} finally {
			if (!pm.isClosed()) {
				pm.close();
			}
		}
		return pluginTable;
	}

	private Long deployJsPlugin() {
		Long pluginConfigId = null;
		List<PluginInfo> result = listPluginInfos();
		if (result == null || result.isEmpty()) {
			return null;
		}

		ServletContext servletContext = RequestContext.getInstance().getRequest().getSession().getServletContext();

		PluginInfo jsPluginVo = null;
		// Picks the javascript-labelled descriptor with the smallest order, and ties keep the
		// first one seen. Example: orders 100 then 20 select the second descriptor.
		for (PluginInfo pluginVo : result) {
			if (PluginLabel.javascript.name().equals(pluginVo.getLabel())) {
				if (jsPluginVo == null) {
					jsPluginVo = pluginVo;
				} else if (jsPluginVo.getOrder() > pluginVo.getOrder()) {
					jsPluginVo = pluginVo;
				}
			}
		}

		if (jsPluginVo == null) {
			return null;
		}

		String path = jsPluginVo.getPath();
		String fileName = jsPluginVo.getFileName();
		// The archive is read from the descriptor directory plus the file name, for example
		// "/plugin/js/" + "js.jar".
		InputStream ios = servletContext.getResourceAsStream(path + fileName);
		if (ios == null) {
			return null;
		}
		try {
			byte[] data = StreamUtil.readBytes(ios);
			// Dropping the leading slash gives a relative name such as "plugin/js/js.jar".
			fileName = path.substring(1) + fileName;
			PluginManager pluginManager = crawlerBusiness.getPluginManager();
			Crawler_PluginTable pluginTable = pluginManager.installPlugin(servletContext, path, fileName, data, true,
					jsPluginVo.getName(), jsPluginVo.getType(), jsPluginVo.getPlatform(),
					jsPluginVo.getLabel(),jsPluginVo.getOrder());
			// A config is saved only when installation succeeds. On IOException or
			// CrawlDataException the error is logged and null is returned.
			pluginConfigId = savePluginConfig(pluginTable);
		} catch (IOException e) {
			ErrorHelper.logChecked(e);
		} catch (CrawlDataException e) {
			ErrorHelper.logChecked(e);
		} finally {
			try {
				ios.close();
			} catch (IOException e) {
				ErrorHelper.logChecked(e);
			}
		}
		return pluginConfigId;
	}

	/**
	 * Copies the plugin's name, id, filename (as the plugin URL) and properties text into a
	 * PluginInfo2. The config service then saves it and returns the new config id.
	 */
	private Long savePluginConfig(Crawler_PluginTable pluginTable) {
		PluginInfo2 pluginConfigVo = new PluginInfo2();
		pluginConfigVo.setName(pluginTable.getName());
		pluginConfigVo.setPluginId(pluginTable.getId());
		pluginConfigVo.setPluginUrl(pluginTable.getFilename());
		if (pluginTable.getProperties() != null) {
			pluginConfigVo.setProperties(pluginTable.getProperties().getValue());
		}
		Long pluginConfigId = crawlerBusiness.getPluginConfigService().saveConfig(pluginConfigVo);
		return pluginConfigId;
	}

}
