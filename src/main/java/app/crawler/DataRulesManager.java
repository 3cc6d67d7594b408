/*
 * Stores, looks up and converts the crawl data rules that belong to a rules version, using JDO
 * through the base service obtained from the shared CrawlerBusiness2. Reads open a
 * PersistenceManager, sometimes widen its fetch plan to load the serialized text fields, and
 * detach copies before closing it so callers can use the rows afterwards. Every write (add,
 * update, delete, reorder) ends with refreshSiteByRulesVer, which resolves the version's site and
 * clears that site's cache. The three methods keyed by a plugin or interface id change no rows and
 * only clear caches, once per distinct rules version. getCrawlRules and getRulesByIds turn rows
 * into crawl-rule beans and fill in HTTP request, interface and plugin references through the
 * other services.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

public final class DataRulesManager implements CrawlRulesService {

	/**
	 * Set once by the constructor. Gives access to the base service, the rules-version, site, HTTP
	 * and plugin services, and the configuration used below.
	 */
	private CrawlerBusiness2 crawlerBusiness;
	
	public DataRulesManager(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}

	/**
	 * Reports whether another rule in the version already uses this name and label type. It
	 * returns false when nothing matches, and true on any match when id is null, as for a rule not
	 * yet saved. Otherwise it returns true only if some matching row has a different id. Example:
	 * rows 5 and 7 match and id is 5, so row 7 gives true; only row 5 matching gives false.
	 */
	@Override
	public boolean updateRuleLabel(Long siteId,Long rulesVerId, Long id,
			String name, String labelType) {
		// The version id is concatenated into the query text, while name and label type are bound
		// to :ruleName and :ruleLabelType in the order they are passed to queryDetached.
		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName()
				+ " where rulesVerId==" + rulesVerId+" & name==:ruleName & labelType==:ruleLabelType";
		List<Crawler_DataRulesTable> list = queryDetached(GQL, name, labelType);
		if (list == null || list.isEmpty()) {
			return false;
		} else {
			if (id == null) {
				return true;
			}
			for (Crawler_DataRulesTable temp : list) {
				if (!temp.getId().equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first matching row or null. The query has no ordering, so with several matches
	 * the store decides which one comes back.
	 */
	@Override
	public Crawler_DataRulesTable findRule(Long rulesVerId, String name,
			String labelType) {
		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName()
				+ " where rulesVerId==" + rulesVerId +" && name==:ruleName & labelType==:ruleLabelType";
		List<Crawler_DataRulesTable> list = queryDetached(GQL, name, labelType);
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * Runs a JDOQL string with positional parameters and returns detached copies. The manager is
	 * closed in finally, so an empty or null result is returned as it came, without detaching.
	 */
	@SuppressWarnings("unchecked")
	private List<Crawler_DataRulesTable> queryDetached(String jdoql, Object... params) {
		PersistenceManager pm = crawlerBusiness.getBaseService().getPersistenceManager();
		try {
			Query query = pm.newQuery(jdoql);
			List<Crawler_DataRulesTable> list = (List<Crawler_DataRulesTable>) query.executeWithArray(params);
			if (list == null || list.isEmpty()) {
				return list;
			}
			// Detaching has to happen before close, so the returned rows stay readable once the
			// manager is gone.
			return (List<Crawler_DataRulesTable>) pm.detachCopyAll(list);
		} finally {
			pm.close();
		}
	}

	/**
	 * Matches the literal searchMode 'xpath'. When no rule matches it returns null rather than an
	 * empty list, so callers must check for null.
	 */
	@Override
	public List<Crawler_DataRulesTable> listXpathRules(Long rulesVerId) {
		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName()
				+ " where rulesVerId==" + rulesVerId + " && searchMode=='xpath'";
		final BaseService baseService = crawlerBusiness.getBaseService();
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesTable> list = (List<Crawler_DataRulesTable>) baseService
				.queryForList(GQL);
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Every rule of the version.
	 */
	@Override
	public List<Crawler_DataRulesTable> listRules(Long rulesVerId) {
		// getRules filters only on rulesVerId, so the null site id does not change the result.
		return getRules(null, rulesVerId);
	}

	/**
	 * The creation date is stamped before saving because rule listings use createDate to break
	 * ties between equal index values. The returned id is read from the entity after save.
	 */
	@Override
	public Long addRule(Crawler_DataRulesTable dataRulesTable) {
		dataRulesTable.setCreateDate(new Date());
		final BaseService baseService = crawlerBusiness.getBaseService();
		baseService.save(dataRulesTable);
		refreshSiteByRulesVer(dataRulesTable.getRulesVerId());
		return dataRulesTable.getId();
	}

	/**
	 * Always returns true; a failure can only surface as an exception from update.
	 */
	@Override
	public boolean updateRule(Crawler_DataRulesTable dataRulesTable) {
		final BaseService baseService = crawlerBusiness.getBaseService();
		baseService.update(dataRulesTable);
		refreshSiteByRulesVer(dataRulesTable.getRulesVerId());
		return true;
	}

	/**
	 * Deletes every rule of the version. The version record must still be found afterwards,
	 * because refreshSiteByRulesVer looks it up to reach the site.
	 */
	@Override
	public boolean deleteByVerId(Long rulesVerId) {
		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName()
				+ " where rulesVerId==" + rulesVerId;
		final BaseService baseService = crawlerBusiness.getBaseService();
		baseService.deleteByQuery(GQL);
		refreshSiteByRulesVer(rulesVerId);
		return true;
	}

	/**
	 * Each id is deleted by its own call. An empty array deletes nothing but still clears the site
	 * cache, and a null array throws NullPointerException at the loop.
	 */
	@Override
	public boolean deleteRules(Long siteId,Long rulesVerId,Long[] ids) {
		final BaseService baseService = crawlerBusiness.getBaseService();
		for (Long id : ids) {
			baseService.deleteById(Crawler_DataRulesTable.class,id);
		}
		refreshSiteByRulesVer(rulesVerId);
		return true;
	}

	/**
	 * Sets each listed rule's index to its position in sortIds, limited to rules of this version
	 * and label type. Example: [12, 7, 30] gives rule 12 index 0, rule 7 index 1 and rule 30 index
	 * 2. Unlisted rules keep their index, and for a repeated id the last position wins, so [12, 7,
	 * 12] gives 12 index 2.
	 */
	@Override
	public boolean checkSort(Long siteId,Long rulesVerId, Long[] sortIds,String labelType) {
		int len = sortIds.length;
		Map<Long, Integer> sortMap = new HashMap<Long, Integer>(len);
		for (int i = 0; i < len; i++) {
			sortMap.put(sortIds[i], i);
		}
		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName() + " where rulesVerId=="+ rulesVerId + " & labelType==:ruleLabelType order by index desc";

		final BaseService baseService = crawlerBusiness.getBaseService();
		PersistenceManager pm = baseService.getPersistenceManager();
		// The rules are changed as persistent objects inside this transaction, so setIndex takes
		// effect at commit without an explicit save.
		Transaction tx = pm.currentTransaction();
		try {
			tx.begin();
			@SuppressWarnings("unchecked")
			Query query = pm.newQuery(GQL);
			List<Crawler_DataRulesTable> list = (List<Crawler_DataRulesTable>) query
					.execute(labelType);
			for (Crawler_DataRulesTable dataRulesTable : list) {
				if (sortMap.containsKey(dataRulesTable.getId())) {
					dataRulesTable.setIndex(sortMap.get(dataRulesTable.getId()));
				}
			}
			tx.commit();
		} catch (Exception e) {
			if (tx.isActive()) {
				tx.rollback();
			}
			ErrorHelper.throwChecked(e);
		} finally {
			pm.close();
		}
		
		// The cache is cleared only after the manager is closed and the new order is committed.
		refreshSiteByRulesVer(rulesVerId);
		return true;
	}

	/**
	 * Finds every rule that references the filter plugin and clears the site cache for each rules
	 * version among them. Rules in versions 4, 4 and 9 lead to two refreshes.
	 */
	@Override
	public void reloadPluginConfig(Long filterPluginId) {
		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName()
				+ " where filterPluginId==" + filterPluginId;

		final BaseService baseService = crawlerBusiness.getBaseService();
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesTable> list = (List<Crawler_DataRulesTable>) baseService
				.queryForList(GQL);
		if (list != null && !list.isEmpty()) {
			// Serves as a set of version ids already seen; the stored 0 is never read.
			Map<Long,Integer> cache = new HashMap<Long,Integer>();
			for (Crawler_DataRulesTable dataRulesTable : list) {
				if(cache.containsKey(dataRulesTable.getRulesVerId())){
					continue;
				}
				/**
				 * 每个规则版本只刷新一次站点
				 */
				cache.put(dataRulesTable.getRulesVerId(), 0);
				refreshSiteByRulesVer(dataRulesTable.getRulesVerId());
			}
		}
	}

	/**
	 * Works like reloadPluginConfig, but selects rules by their file-save plugin id.
	 */
	@Override
	public void resetPluginConfig(Long fileSavePluginId) {

		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName()
				+ " where fileSavePluginId==" + fileSavePluginId;

		final BaseService baseService = crawlerBusiness.getBaseService();
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesTable> list = (List<Crawler_DataRulesTable>) baseService
				.queryForList(GQL);
		if (list != null && !list.isEmpty()) {
			Map<Long,Integer> cache = new HashMap<Long,Integer>();
			for (Crawler_DataRulesTable dataRulesTable : list) {
				if(cache.containsKey(dataRulesTable.getRulesVerId())){
					continue;
				}
				/**
				 * 每个规则版本只刷新一次站点
				 */
				cache.put(dataRulesTable.getRulesVerId(), 0);
				refreshSiteByRulesVer(dataRulesTable.getRulesVerId());
			}
		}

	}

	/**
	 * Deletes no rows. It selects rules by filter interface id and clears the site cache once per
	 * distinct rules version among them.
	 */
	@Override
	public void deleteByInterId(Long filterInterId) {
		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName()
				+ " where filterInterId==" + filterInterId;

		final BaseService baseService = crawlerBusiness.getBaseService();
		@SuppressWarnings("unchecked")
		List<Crawler_DataRulesTable> list = (List<Crawler_DataRulesTable>) baseService
				.queryForList(GQL);
		if (list != null && !list.isEmpty()) {
			Map<Long,Integer> cache = new HashMap<Long,Integer>();
			for (Crawler_DataRulesTable dataRulesTable : list) {
				if(cache.containsKey(dataRulesTable.getRulesVerId())){
					continue;
				}
				/**
				 * 每个规则版本只刷新一次站点
				 */
				cache.put(dataRulesTable.getRulesVerId(), 0);
				refreshSiteByRulesVer(dataRulesTable.getRulesVerId());
			}
		}
	}

	/**
	 * Maps the version to its site id and clears that site's cache. If getRulesVer returns null,
	 * the getSiteId call throws NullPointerException.
	 */
	@Override
	public void refreshSiteByRulesVer(Long rulesVerId) {
		CrawlRulesVerService crawlRulesVerService = crawlerBusiness.getCrawlRulesVerService();
		Crawler_DataRulesVerTable dataRulesVerTable = crawlRulesVerService.getRulesVer(rulesVerId);
		SiteService siteService = crawlerBusiness.getSiteService();
		siteService.clearSiteCache(dataRulesVerTable.getSiteId());
	}

	/**
	 * 根据规则版本Id获得爬取规则列表（包括序列化字段）
	 */
	@Override
	public List<Crawler_DataRulesTable> getRules(Long siteId,Long rulesVerId) {
		// Sorting by labelType, then index, then createDate keeps each label type's rules
		// together, in the order set by checkSort.
		final BaseService baseService = crawlerBusiness.getBaseService();
		final String GQL = "select from " + Crawler_DataRulesTable.class.getName() +" where rulesVerId=="+ rulesVerId
				+ " order by labelType asc, index asc, createDate asc";
		List<Crawler_DataRulesTable> list = null;
		PersistenceManager pm = baseService.getPersistenceManager();

		try {
			// Registers the serializedField fetch group with the six text fields and adds it to
			// this manager's fetch plan, so detachCopyAll includes them in the copies.
			FetchGroup fetchGroup = pm
					.getFetchGroup(Crawler_DataRulesTable.class,
							"serializedField");
			fetchGroup.addMembers(new String[] { "excludeHtmlTags",
					"mustContainText", "cantContainText", "excludeText",
					"replaceText", "convertEncode" });
			pm.getFetchPlan().addGroup("serializedField");
			list = (List<Crawler_DataRulesTable>) baseService.queryForList(pm,
					GQL);
			if (list != null && !list.isEmpty()) {
				list = (List<Crawler_DataRulesTable>) pm.detachCopyAll(list);
			}
		} finally {
			pm.close();
		}
		return list;
	}

	/**
	 * Same loading and detaching as getRules, but filters on the rule row's own siteId field.
	 */
	@Override
	@Deprecated
	public List<Crawler_DataRulesTable> findRulesBySiteId(Long siteId) {
		final BaseService baseService = crawlerBusiness.getBaseService();
		final String GQL = "select from "
				+ Crawler_DataRulesTable.class.getName() + " where siteId=="
				+ siteId + " order by labelType asc, index asc, createDate asc";
		List<Crawler_DataRulesTable> list = null;
		PersistenceManager pm = baseService.getPersistenceManager();

		try {
			FetchGroup fetchGroup = pm
					.getFetchGroup(Crawler_DataRulesTable.class,
							"serializedField");
			fetchGroup.addMembers(new String[] { "excludeHtmlTags",
					"mustContainText", "cantContainText", "excludeText",
					"replaceText", "convertEncode" });
			pm.getFetchPlan().addGroup("serializedField");
			list = (List<Crawler_DataRulesTable>) baseService.queryForList(pm,
					GQL);
			if (list != null && !list.isEmpty()) {
				list = (List<Crawler_DataRulesTable>) pm.detachCopyAll(list);
			}
		} finally {
			pm.close();
		}
		return list;
	}
	
	/**
	 * Throws SiteImportException with the id in its message instead of returning null when no rule
	 * has that id.
	 */
	@Override
	public Crawler_DataRulesTable findRuleById(Long id) {
		
		final BaseService baseService  = crawlerBusiness.getBaseService();
		Crawler_DataRulesTable dataRulesTable = (Crawler_DataRulesTable) baseService.findDetachedById(Crawler_DataRulesTable.class, id);
		if(dataRulesTable == null){
			throw new SiteImportException("Object with id \"" + id + "\" not found ! ");
		}
		return dataRulesTable;
	}
	
	/**
	 * Builds a crawl-rule bean from one row, with the configured time zone id as its first
	 * argument. crawlUrl, the custom filter interface and both plugin references go into the
	 * constructor as null. The blocks below then set each reference whose id is present on the
	 * row. A single rule can therefore cost up to four extra service lookups.
	 */
	private  com.evsaro.crawler.bean.CrawlRule convertToBean(Long siteId,Crawler_DataRulesTable dataRulesTable){
		
		String crawlUrl = null;
		String customFilterInter = null;//有可能引用的是Inter
		PluginInfo3 fileSavePluginBo = null;
		PluginInfo3 customFilterPluginBo = null;//有可能引用是Plugin
		com.evsaro.crawler.bean.CrawlRule bean = new com.evsaro.crawler.bean.CrawlRule(crawlerBusiness.getConfig().getTimeZone().getID()
				, crawlUrl, dataRulesTable.getName(), dataRulesTable.getIsAbsolute(),
				dataRulesTable.getIsCantNull(), dataRulesTable.getIsOffset(), dataRulesTable.getSearchMode(),
				dataRulesTable.getSearchRegex(), dataRulesTable.getStartString(), dataRulesTable.getEndString(),
				dataRulesTable.getExcludeHtmlTags(), dataRulesTable.getMustContainText(),
				dataRulesTable.getCantContainText(), dataRulesTable.getExcludeText(), dataRulesTable.getReplaceText(),
				dataRulesTable.getRegexFilter(), dataRulesTable.getFunctionExpression(), dataRulesTable.getTextLen(),
				dataRulesTable.getIndex(), null, dataRulesTable.getMergeRules(),
				dataRulesTable.getFilterSort(), dataRulesTable.getValueFromLabel(),
				dataRulesTable.getIsPublic(), customFilterInter, dataRulesTable.getIsDownload(),
				dataRulesTable.getFileSavePluginRegex(), dataRulesTable.getIsTemp(),
				dataRulesTable.getIsLoop(), dataRulesTable.getIsStartPosition(),
				dataRulesTable.getLabelType(), dataRulesTable.getIsConvertEncoding(),
				dataRulesTable.getConvertEncode(), dataRulesTable.getIsRegexMustContainText(),
				dataRulesTable.getIsRegexCantContainText(), dataRulesTable.getIsRegexExcludeText(),
				dataRulesTable.getIsRegexReplaceText(), dataRulesTable.getIsDefaultValue(),
				dataRulesTable.getDefaultValue(), dataRulesTable.getLabelCombination(),
				dataRulesTable.getFileSaveSubDir(), dataRulesTable.getAbsoluteUrlRegex(),
				dataRulesTable.getAbsoluteUrlBase(), customFilterPluginBo, fileSavePluginBo
				, dataRulesTable.getFilterInterId(), dataRulesTable.getFilterPluginId(),
				dataRulesTable.getIsDataOrigin(),dataRulesTable.getDataOrigin(),
				dataRulesTable.getJavascriptFilter() , siteId, dataRulesTable.getIsSingleMatch()
				, dataRulesTable.getTextComposition(), dataRulesTable.getIsHtmlPreprocess()
				, dataRulesTable.getLoopSplit(),dataRulesTable.getRulesVerId(),dataRulesTable.getSelectExpress()
				,dataRulesTable.getSelectType(),dataRulesTable.getSelectAttr(),dataRulesTable.getIsFetchUrl(),null
				,dataRulesTable.getFetchUrlHttpRequestParams() );
		
		if(dataRulesTable.getFetchUrlHttpRequestId()!=null){
			final HttpRequestService httpRequestService = crawlerBusiness.getHttpRequestService();
			bean.setFetchUrlHttpRequestBo(httpRequestService.getHttpRequest(dataRulesTable.getFetchUrlHttpRequestId()));
		}
		if(dataRulesTable.getFilterInterId()!=null){
			final HttpInterService httpInterService = crawlerBusiness.getHttpInterService();
			bean.setCustomFilterInter(httpInterService.getHttpInter(dataRulesTable
					.getFilterInterId()));
		}
		// The plugin info is fetched into the local variable and then set on the bean, because the
		// constructor already received the earlier null value.
		if(dataRulesTable.getFilterPluginId()!=null){
			customFilterPluginBo = crawlerBusiness.getPluginService().getPluginInfo(dataRulesTable
					.getFilterPluginId());
			bean.setCustomFilterPluginBo(customFilterPluginBo);
		}
		if(dataRulesTable.getFileSavePluginId()!=null){
			fileSavePluginBo = crawlerBusiness.getPluginService().getPluginInfo(dataRulesTable
					.getFileSavePluginId());
			bean.setFileSavePluginBo(fileSavePluginBo);
		}
		return bean;
	}
	
	/**
	 * Orders only by index and createDate, not by label type, and gives every bean the siteId
	 * passed in. Returns null instead of an empty list when the version has no rules.
	 */
	@Override
	public List<com.evsaro.crawler.bean.CrawlRule> getCrawlRules(Long siteId,Long rulesVerId) {
		final BaseService baseService = crawlerBusiness.getBaseService();
		// Loads the rules with the serialized text fields and detaches them before the manager
		// closes, because convertToBean reads those fields after that.
		final String GQL = "select from " + Crawler_DataRulesTable.class.getName() +" where rulesVerId=="+rulesVerId
				+ " order by index asc, createDate asc";
		List<Crawler_DataRulesTable> dataRulesList = null;
		PersistenceManager pm = baseService.getPersistenceManager();

		try {
			FetchGroup fetchGroup = pm
					.getFetchGroup(Crawler_DataRulesTable.class,
							"serializedField");
			fetchGroup.addMembers(new String[] { "excludeHtmlTags",
					"mustContainText", "cantContainText", "excludeText",
					"replaceText", "convertEncode" });
			pm.getFetchPlan().addGroup("serializedField");
			dataRulesList = (List<Crawler_DataRulesTable>) baseService.queryForList(pm,
					GQL);
			if (dataRulesList != null && !dataRulesList.isEmpty()) {
				dataRulesList = (List<Crawler_DataRulesTable>) pm.detachCopyAll(dataRulesList);
			}
		} finally {
			pm.close();
		}
		if(dataRulesList == null || dataRulesList.isEmpty()){
			return null;
		}
		
		List<com.evsaro.crawler.bean.CrawlRule> list = new ArrayList<com.evsaro.crawler.bean.CrawlRule>(); 
		for(Crawler_DataRulesTable dataRules:dataRulesList){
			com.evsaro.crawler.bean.CrawlRule bean = convertToBean(siteId,dataRules);
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * Returns beans for those ids that belong to the version, ordered by index and createDate
	 * rather than by their order in ids. Ids outside the version are dropped, and null ids throws
	 * in Arrays.asList.
	 */
	@Override
	public List<com.evsaro.crawler.bean.CrawlRule> getRulesByIds(Long siteId,Long rulesVerId,Long[] ids) {
		final BaseService baseService = crawlerBusiness.getBaseService();
		// The :p parameter takes the whole id list as one collection value, which contains(id)
		// tests each row against.
		final String GQL = "select from " + Crawler_DataRulesTable.class.getName() +
				" where rulesVerId==" + rulesVerId + " & :p.contains(id)" +
				" order by index asc, createDate asc";
		List<Crawler_DataRulesTable> dataRulesList = null;
		PersistenceManager pm = baseService.getPersistenceManager();
		
		try {
			FetchGroup fetchGroup = pm
					.getFetchGroup(Crawler_DataRulesTable.class,
							"serializedField");
			fetchGroup.addMembers(new String[] { "excludeHtmlTags",
					"mustContainText", "cantContainText", "excludeText",
					"replaceText", "convertEncode" });
			pm.getFetchPlan().addGroup("serializedField");
			dataRulesList = (List<Crawler_DataRulesTable>) baseService.queryForList(pm,
					GQL,Arrays.asList(ids));
			if (dataRulesList != null && !dataRulesList.isEmpty()) {
				dataRulesList = (List<Crawler_DataRulesTable>) pm.detachCopyAll(dataRulesList);
			}
		} finally {
			pm.close();
		}
		if(dataRulesList == null || dataRulesList.isEmpty()){
			return null;
		}
		
		List<com.evsaro.crawler.bean.CrawlRule> list = new ArrayList<com.evsaro.crawler.bean.CrawlRule>(); 
		for(Crawler_DataRulesTable dataRules:dataRulesList){
			com.evsaro.crawler.bean.CrawlRule bean = convertToBean(siteId,dataRules);
			list.add(bean);
		}
		return list;
	}

	/**
	 * Collects the ids of every rules version of the site and counts the rules whose rulesVerId is
	 * among them. A site with no versions returns false without counting, and otherwise any count
	 * of one or more gives true.
	 */
	@Override
	public boolean hasRules(Long siteId) {
		List<Crawler_DataRulesVerTable> list = crawlerBusiness.getCrawlRulesVerService().listBySite(siteId);
		if(list!=null && !list.isEmpty()){
			List<Long> rulesVerIds = new ArrayList<Long>();
			for(Crawler_DataRulesVerTable dataRulesVerTable:list){
				rulesVerIds.add(dataRulesVerTable.getId());
			}
			
			final BaseService baseService = crawlerBusiness.getBaseService();
			final String GQL = "select from " + Crawler_DataRulesTable.class.getName() +" where :p.contains(rulesVerId)";
			
			int count = baseService.countByQuery(GQL,rulesVerIds);
			if(count<1){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
}
