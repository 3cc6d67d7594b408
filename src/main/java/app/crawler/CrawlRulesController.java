/*
 * Manages a site's crawl extraction rules. It reads, imports, creates, updates, reorders and
 * deletes rules within a rule version, and runs test crawls whose results it turns into readable
 * text reports. Each method fetches the service it needs from the injected CrawlerBusiness2 on
 * every call, and the class holds no other state. Most write paths share one pattern: a null
 * rulesVerId falls back to the site's latest rule version, and rows are then upserted by looking
 * them up on version, name and label type. fetchRulesForUrl and createRuleByXpath both pass a JSON
 * rule list to parseRulesJson, then save the schedule and return a string map for the caller.
 */
package app.crawler;

import com.newcrawler.plugin.urlfetch.js.UrlFetchPluginService;
import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.plugin.UrlFetchPlugin;
import com.evsaro.plugin.bo.HttpCookieBo;
import com.evsaro.plugin.bo.UrlFetchPluginBo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 抓取规则管理接口
 */
public final class CrawlRulesController implements CrawlRulesApi2 {
	/**
	 * 业务驱动
	 */
	private CrawlerBusiness2 crawlerBusiness;

	/**
	 * 构造方法
	 * @param crawlerBussiness 业务驱动
	 */
	public CrawlRulesController(CrawlerBusiness2 crawlerBussiness) {
		// This reference is the only state; every method reaches its services through it. It is
		// not checked here, so a null argument only fails, with a NullPointerException, when a
		// method first uses it.
		this.crawlerBusiness = crawlerBussiness;
	}

	@Override
	public boolean moveRules(Long siteId, Long rulesVerId, Long[] sortIds, String labelType) {
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		// Reordering is delegated entirely, and the boolean is whatever checkSort reports for
		// these ids and this label type.
		return dataRulesService.checkSort(siteId, rulesVerId, sortIds, labelType);
	}

	@Override
	public boolean importRules(Long siteId, Long rulesVerId, String rules) {
		// The empty braces create an anonymous subclass, so the generic argument
		// List<Crawler_DataRulesTable> is recorded in its superclass signature and survives
		// erasure.
		JsonModel<List<Crawler_DataRulesTable>> jsonUtil = new JsonModel<List<Crawler_DataRulesTable>>() {
		};
		List<Crawler_DataRulesTable> list = jsonUtil.fromJson(rules);

		// A null version means the site's latest rule version, the same fallback that savePage,
		// createRule and createRuleByXpath use.
		if (rulesVerId == null) {
			Crawler_DataRulesVerTable dataRulesVerTable = this.crawlerBusiness.getCrawlRulesVerService().findLatestRulesVer(siteId);
			rulesVerId = dataRulesVerTable.getId();
		}

		// Each imported rule is upserted by version, name and label type, so importing the same
		// JSON twice updates the rows instead of duplicating them.
		for (Crawler_DataRulesTable dataRulesTable : list) {
			// The blank label type is replaced before the lookup below, so it matches rules stored
			// with the default "1".
			if (StringUtils.isEmpty(dataRulesTable.getLabelType())) {
				dataRulesTable.setLabelType("1");
			}
			if ("2".equals(dataRulesTable.getLabelType()) && "SYS_VAR_NEXTLINKMATCHRULES".equals(dataRulesTable.getName()) && dataRulesTable.getDefaultValue() != null
					&& !"".equals(dataRulesTable.getDefaultValue())) {
				// Long.valueOf throws NumberFormatException for a non-numeric default value. For
				// siteId 42, a default of "42" is cleared to null and a default of "7" is kept.
				Long tempSiteId = Long.valueOf(dataRulesTable.getDefaultValue());
				// 默认为当前抓取站点
				if (tempSiteId.equals(siteId)) {
					dataRulesTable.setDefaultValue(null);
				}
			}
			BaseService baseService = this.crawlerBusiness.getBaseService();
			CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
			// The match key is the target version plus name and label type. Any id carried in the
			// JSON plays no part in finding the row.
			Crawler_DataRulesTable tempDataRulesTable = dataRulesService.findRule(rulesVerId, dataRulesTable.getName(), dataRulesTable.getLabelType());
			if (tempDataRulesTable != null) {
				dataRulesTable.setId(tempDataRulesTable.getId());
			} else {
				// The incoming id is dropped so the row is inserted rather than written over
				// whatever row happens to have that id in this database.
				dataRulesTable.setId(null);
			}
			// The version is set after the lookup, so every imported row belongs to the target
			// version whatever the JSON said.
			dataRulesTable.setRulesVerId(rulesVerId);
			if (dataRulesTable.getId() == null) {
				baseService.save(dataRulesTable);
			} else {
				baseService.update(dataRulesTable);
			}
		}
		// 刷新站点信息
		SiteService siteService = this.crawlerBusiness.getSiteService();
		// The cache is cleared only after every row is written. An exception from a save leaves
		// the loop before this line runs.
		siteService.clearSiteCache(siteId);
		// The return value carries no status; a failing save can only show up as an exception.
		return true;
	}

	@Override
	public String query(Long siteId, Long rulesVerId) {
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		List<Crawler_DataRulesTable> result = dataRulesService.getRules(siteId, rulesVerId);
		// The result is serialized the same way as in exportRules, so both methods give identical
		// output for the same arguments.
		return JsonModel.toJson(result);
	}

	@Override
	public String exportRules(Long siteId, Long rulesVerId) {
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		List<Crawler_DataRulesTable> result = dataRulesService.getRules(siteId, rulesVerId);
		return JsonModel.toJson(result);
	}

	@Override
	public String getRulesWithSiteConfig(Long siteId, Long rulesVerId) {
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		List<Crawler_DataRulesTable> result = dataRulesService.getRules(siteId, rulesVerId);
		// The resulting JSON object has the keys rules, isJs and pluginId, charset and headers
		// when the site has a request setting, and the schedule entries added at the end.
		Map<String, Object> map = new HashMap<>();
		map.put("rules", result);
		SiteService siteService = this.crawlerBusiness.getSiteService();
		Crawler_SiteTable siteTable = siteService.loadSite(siteId);
		// 是否执行 JS 抓取
		if (siteTable.getJavaScript() != null && siteTable.getJavaScript()) {
			map.put("isJs", true);
			map.put("pluginId", siteTable.getUrlfetchPluginId());
		} else {
			map.put("isJs", false);
			// The plugin id is sent as an empty string rather than left out, so the key is present
			// in both cases.
			map.put("pluginId", "");
		}

		// 编码及HTTP请求头
		if (siteTable.getHttpRequestId() != null) {
			HttpRequestService httpRequestService = this.crawlerBusiness.getHttpRequestService();
			Crawler_HttpRequestTable httpRequestTable = httpRequestService.findHttpRequestTable(siteTable.getHttpRequestId());
			// A missing encoding is sent as "", while headers below are left out entirely when
			// absent.
			map.put("charset", httpRequestTable.getEncoding() == null ? "" : httpRequestTable.getEncoding());
			if (httpRequestTable.getRequestHeaders() != null) {
				map.put("headers", httpRequestTable.getRequestHeaders().getValue());
			}
		}
		ScheduleManager scheduleService = this.crawlerBusiness.getScheduleManager();
		Map<String, String> map2 = scheduleService.getCronInfo(siteId);
		// The cron entries are added last, so any key they share with the entries above replaces
		// them.
		map.putAll(map2);
		return JsonModel.toJson(map);
	}

	@Override
	public boolean savePage(Long siteId, Long rulesVerId, String nextLinkExpress, String nextPageMaxTimes, String nextLinkMatchRules) {
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();

		// rulesVerId为空时，获取最新的抓取规则版本
		if (rulesVerId == null) {
			Crawler_DataRulesVerTable dataRulesVerTable = this.crawlerBusiness.getCrawlRulesVerService().findLatestRulesVer(siteId);
			rulesVerId = dataRulesVerTable.getId();
		}

		// 保存“下一页链接表达式”
		String labelType = "2";
		Crawler_DataRulesTable dataRulesTable = dataRulesService.findRule(rulesVerId, "SYS_VAR_NEXTLINKEXPRESS", labelType);

		if (dataRulesTable == null) {
			dataRulesTable = new Crawler_DataRulesTable();
			dataRulesTable.setRulesVerId(rulesVerId);
			dataRulesTable.setLabelType(labelType);
			dataRulesTable.setName("SYS_VAR_NEXTLINKEXPRESS");
			// The value is written to both defaultValue and labelCombination, on creation and on
			// update alike.
			dataRulesTable.setDefaultValue(nextLinkExpress);
			dataRulesTable.setLabelCombination(nextLinkExpress);
			dataRulesTable.setSearchMode("label");
			// New system rows get the largest possible index value; existing rows keep whatever
			// index they have.
			dataRulesTable.setIndex(Integer.MAX_VALUE);
			dataRulesService.addRule(dataRulesTable);
		} else {
			dataRulesTable.setDefaultValue(nextLinkExpress);
			dataRulesTable.setLabelCombination(nextLinkExpress);
			dataRulesService.updateRule(dataRulesTable);
		}

		// 保存“下一页最大页数”
		dataRulesTable = dataRulesService.findRule(rulesVerId, "SYS_VAR_NEXTPAGEMAXTIMES", labelType);

		if (dataRulesTable == null) {
			dataRulesTable = new Crawler_DataRulesTable();
			dataRulesTable.setRulesVerId(rulesVerId);
			dataRulesTable.setLabelType(labelType);
			dataRulesTable.setName("SYS_VAR_NEXTPAGEMAXTIMES");
			// Arguments are stored as given, so null clears a stored value. parseRulesJson passes
			// null for this rule and the next, which resets them whenever it saves a label-type-2
			// rule.
			dataRulesTable.setDefaultValue(nextPageMaxTimes);
			dataRulesTable.setLabelCombination(nextPageMaxTimes);
			dataRulesTable.setSearchMode("label");
			dataRulesTable.setIndex(Integer.MAX_VALUE);
			dataRulesService.addRule(dataRulesTable);
		} else {
			dataRulesTable.setDefaultValue(nextPageMaxTimes);
			dataRulesTable.setLabelCombination(nextPageMaxTimes);
			dataRulesService.updateRule(dataRulesTable);
		}

		// 保存“下一页链接匹配规则”
		dataRulesTable = dataRulesService.findRule(rulesVerId, "SYS_VAR_NEXTLINKMATCHRULES", labelType);
		if (dataRulesTable == null) {
			dataRulesTable = new Crawler_DataRulesTable();
			dataRulesTable.setRulesVerId(rulesVerId);
			dataRulesTable.setLabelType(labelType);
			dataRulesTable.setName("SYS_VAR_NEXTLINKMATCHRULES");
			dataRulesTable.setDefaultValue(nextLinkMatchRules);
			dataRulesTable.setLabelCombination(nextLinkMatchRules);
			dataRulesTable.setSearchMode("label");
			dataRulesTable.setIndex(Integer.MAX_VALUE);
			dataRulesService.addRule(dataRulesTable);
		} else {
			dataRulesTable.setDefaultValue(nextLinkMatchRules);
			dataRulesTable.setLabelCombination(nextLinkMatchRules);
			dataRulesService.updateRule(dataRulesTable);
		}
		return true;
	}

	@Override
	public Long createRule(CrawlRule2 crawlRulesVo) {
		// Every rule created here gets the fixed index 1000, whatever the value object holds, so
		// successive calls share the same index.
		Crawler_DataRulesTable dataRulesTable = new Crawler_DataRulesTable(crawlRulesVo.getRuleId(), crawlRulesVo.getRulesVerId(), crawlRulesVo.getName(), crawlRulesVo.getDefaultValue(),
				crawlRulesVo.getIsAbsolute(), crawlRulesVo.getIsCantNull(), crawlRulesVo.getIsOffset(), crawlRulesVo.getStartString(), crawlRulesVo.getEndString(), crawlRulesVo.getMergeRules(),
				crawlRulesVo.getExcludeHtmlTags(), crawlRulesVo.getMustContainText(), crawlRulesVo.getCantContainText(), crawlRulesVo.getExcludeText(), crawlRulesVo.getReplaceText(),
				crawlRulesVo.getRegexFilter(), crawlRulesVo.getTextLen(), crawlRulesVo.getFunctionExpression(), crawlRulesVo.getSearchRegex(), crawlRulesVo.getSearchMode(),
				crawlRulesVo.getFilterSort(), crawlRulesVo.getValueFromLabel(), crawlRulesVo.getLabelType(), crawlRulesVo.getIsPublic(), crawlRulesVo.getFilterInterId(),
				crawlRulesVo.getFilterPluginId(), crawlRulesVo.getIsDownload(), crawlRulesVo.getFileSavePluginId(), crawlRulesVo.getFileSavePluginRegex(), crawlRulesVo.getIsTemp(),
				crawlRulesVo.getIsLoop(), crawlRulesVo.getIsStartPosition(), crawlRulesVo.getIsConvertEncoding(), crawlRulesVo.getConvertEncode(), crawlRulesVo.getIsRegexMustContainText(),
				crawlRulesVo.getIsRegexCantContainText(), crawlRulesVo.getIsRegexExcludeText(), crawlRulesVo.getIsRegexReplaceText(), crawlRulesVo.getIsDefaultValue(),
				crawlRulesVo.getFileSaveSubDir(), crawlRulesVo.getAbsoluteUrlRegex(), crawlRulesVo.getAbsoluteUrlBase(), crawlRulesVo.getIsDataOrigin(), crawlRulesVo.getDataOrigin(),
				crawlRulesVo.getJavascriptFilter(), crawlRulesVo.getTextComposition(), crawlRulesVo.getIsHtmlPreprocess(), crawlRulesVo.getLoopSplit(), crawlRulesVo.getLabelCombination(),
				crawlRulesVo.getIsSingleMatch(), Integer.valueOf(1000), crawlRulesVo.getSelectExpress(), crawlRulesVo.getSelectType(), crawlRulesVo.getSelectAttr(),
				crawlRulesVo.getIsFetchUrl(), crawlRulesVo.getFetchUrlHttpRequestParams(), crawlRulesVo.getFetchUrlHttpRequestId());
		// The fallback uses the value object's siteId, which is only needed when no version was
		// supplied.
		if (dataRulesTable.getRulesVerId() == null) {
			Crawler_DataRulesVerTable dataRulesVerTable = this.crawlerBusiness.getCrawlRulesVerService().findLatestRulesVer(crawlRulesVo.getSiteId());
			dataRulesTable.setRulesVerId(dataRulesVerTable.getId());
		}
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		// The returned id is whatever addRule assigns to the new row.
		Long id = dataRulesService.addRule(dataRulesTable);
		return id;
	}

	@Override
	public Map<String, String> fetchRulesForUrl(String url, String rulesJson, Long cronId, String cronDate, String cronTime, boolean isJavaScript, String charset, String headers) {
		int startIndex = url.indexOf("://") + 3;
		// 地址没有路径时取到末尾
		int endIndex = url.indexOf("/", startIndex);
		if (endIndex < 0) {
			endIndex = url.length();
		}
		String name = url.substring(startIndex, endIndex);
		// replaceAll takes a regex, so the dot is escaped; unescaped, it would replace every
		// character.
		name = name.replaceAll("\\.", "_");
		Integer updateMode = 2;
		Long pluginId = null;
		// When JavaScript is requested but no default plugin id exists, the site is saved as
		// non-JavaScript, so the stored flag and the returned pluginId stay consistent.
		if (isJavaScript) {
			PluginService pluginService = this.crawlerBusiness.getPluginService();
			pluginId = pluginService.getDefaultPluginId();
			if (pluginId == null) {
				isJavaScript = false;
			}
		}
		SiteService siteService = this.crawlerBusiness.getSiteService();
		Crawler_SiteTable siteTable = siteService.saveSite(name, url, updateMode, pluginId, isJavaScript, charset, headers);
		Long siteId = siteTable.getId();
		CrawlUrlService crawlUrlService = this.crawlerBusiness.getCrawlUrlService();
		// The given URL is registered under the new site before its rules are synchronized.
		crawlUrlService.addUrl(url, siteId, null);
		Crawler_DataRulesVerTable dataRulesVerTable = this.crawlerBusiness.getCrawlRulesVerService().findLatestRulesVer(siteId);
		Long rulesVerId = dataRulesVerTable.getId();
		Map<String, String> params = null;
		// With no rule JSON, existing rules are left untouched and only code "1" is reported.
		if (rulesJson != null && !"".equals(rulesJson)) {
			params = parseRulesJson(siteId, rulesVerId, rulesJson, cronTime);
		} else {
			params = new HashMap<>();
			params.put("code", "1");
		}
		ScheduleManager scheduleService = this.crawlerBusiness.getScheduleManager();
		// saveCron may return null; only then is the cronId key left out of the result.
		cronId = scheduleService.saveCron(siteId, cronId, cronDate, cronTime);
		if (cronId != null) {
			params.put("cronId", String.valueOf(cronId));
		}
		if (pluginId != null) {
			params.put("pluginId", String.valueOf(pluginId));
		} else {
			params.put("pluginId", "");
		}
		params.put("rulesVerId", String.valueOf(rulesVerId));
		// isNew is "true" here and "false" in createRuleByXpath, which lets the caller tell a
		// newly created site from an edited one.
		params.put("isNew", "true");
		params.put("siteId", String.valueOf(siteId));
		params.put("name", siteTable.getName());
		params.put("msg", "Create '" + siteTable.getName() + "' success.");
		return params;
	}

	@Override
	public Map<String, String> createRuleByXpath(Long siteId, Long rulesVerId, String rulesJson, Long cronId, String cronDate, String cronTime, boolean isJavaScript, Long pluginId, String charset,
			String headers) {
		SiteService siteService = this.crawlerBusiness.getSiteService();
		Crawler_SiteTable siteTable = siteService.loadSite(siteId);
		// The plugin id actually applied to the site replaces the argument, so the response
		// reports the effective value.
		pluginId = siteService.applySiteSettings(siteTable, isJavaScript, pluginId, charset, headers);
		if (rulesVerId == null) {
			Crawler_DataRulesVerTable dataRulesVerTable = this.crawlerBusiness.getCrawlRulesVerService().findLatestRulesVer(siteId);
			rulesVerId = dataRulesVerTable.getId();
		}
		Map<String, String> params = null;
		if (rulesJson != null && !"".equals(rulesJson)) {
			params = parseRulesJson(siteId, rulesVerId, rulesJson, cronTime);
		} else {
			params = new HashMap<>();
			params.put("code", "1");
		}
		ScheduleManager scheduleService = this.crawlerBusiness.getScheduleManager();
		cronId = scheduleService.saveCron(siteId, cronId, cronDate, cronTime);
		if (cronId != null) {
			params.put("cronId", String.valueOf(cronId));
		}
		// Unlike fetchRulesForUrl, which sends "", a null plugin id leaves the key out here.
		if (pluginId != null) {
			params.put("pluginId", String.valueOf(pluginId));
		}
		params.put("rulesVerId", String.valueOf(rulesVerId));
		params.put("isNew", "false");
		params.put("msg", "success.");
		return params;
	}

	/**
	 * Synchronizes the stored rules of rulesVerId with the submitted JSON list. Matched rules are
	 * updated, unmatched entries are added, and rules of that version that the submission never
	 * reached are deleted at the end.
	 */
	private Map<String, String> parseRulesJson(Long siteId, Long rulesVerId, String rulesJson, String cronTime) {
		Map<String, String> params = new HashMap<>();
		JsonModel<List<Map<String, String>>> jsonUtil = new JsonModel<List<Map<String, String>>>() {
		};
		List<Map<String, String>> mapList = jsonUtil.fromJson(rulesJson);
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		// 记录待删除的规则
		Map<Long, Long> filterMap = new HashMap<>();
		List<Crawler_DataRulesTable> list = dataRulesService.listRules(rulesVerId);
		if (list != null) {
			for (Crawler_DataRulesTable dataRulesTable : list) {
				filterMap.put(dataRulesTable.getId(), dataRulesTable.getId());
			}
		}
		// One value object is reused across iterations. The fields that vary per entry, including
		// isAbsolute and isFetchUrl, are reset on every pass so values from an earlier entry do
		// not carry over.
		CrawlRule2 crawlRulesVo = new CrawlRule2();
		crawlRulesVo.setSiteId(siteId);
		crawlRulesVo.setRulesVerId(rulesVerId);
		crawlRulesVo.setSearchMode("csspath");
		// The index is incremented before use, so three new rules get 1001, 1002 and 1003.
		// Existing rules keep their stored index, because only select fields are updated on them.
		int index = 1000;
		for (Map<String, String> map : mapList) {
			index++;
			String id = map.get("id");
			String name = map.get("name");
			String selectExpress = map.get("selectExpress");
			String selectType = map.get("selectType");
			String selectAttr = map.get("selectAttr");
			String labelType = map.get("labelType");
			if (labelType == null || "".equals(labelType.trim())) {
				labelType = "1";
			}
			// An href attribute is marked absolute. This only reaches rules created in this pass,
			// because updates of existing rows do not copy isAbsolute.
			if (selectAttr != null && "href".equalsIgnoreCase(selectAttr)) {
				crawlRulesVo.setIsAbsolute("true");
			} else {
				crawlRulesVo.setIsAbsolute(null);
			}
			crawlRulesVo.setIsFetchUrl(null);
			crawlRulesVo.setName(name);
			crawlRulesVo.setSelectExpress(selectExpress);
			crawlRulesVo.setSelectType(selectType);
			crawlRulesVo.setLabelType(labelType);
			crawlRulesVo.setSelectAttr(selectAttr);
			Crawler_DataRulesTable dataRulesTable = null;
			if (id != null) {
				// A non-numeric id makes Long.valueOf throw. A match by id takes the submitted
				// name, which is how a rule is renamed.
				dataRulesTable = dataRulesService.findRuleById(Long.valueOf(id));
				if (dataRulesTable != null) {
					dataRulesTable.setName(name);
				}
			}
			if (dataRulesTable == null) {
				// 按名称查找规则
				dataRulesTable = dataRulesService.findRule(rulesVerId, name, labelType);
			}
			if (dataRulesTable != null) {
				// An existing rule has only its select expression, type, attribute and search mode
				// (always "csspath" here) replaced. Its other settings are kept.
				dataRulesTable.setSelectExpress(crawlRulesVo.getSelectExpress());
				dataRulesTable.setSelectType(crawlRulesVo.getSelectType());
				dataRulesTable.setSearchMode(crawlRulesVo.getSearchMode());
				// 采集项属性选择时，需要更新到规则上
				dataRulesTable.setSelectAttr(crawlRulesVo.getSelectAttr());
			} else {
				dataRulesTable = new Crawler_DataRulesTable(crawlRulesVo.getRuleId(), crawlRulesVo.getRulesVerId(), crawlRulesVo.getName(), crawlRulesVo.getDefaultValue(),
						crawlRulesVo.getIsAbsolute(), crawlRulesVo.getIsCantNull(), crawlRulesVo.getIsOffset(), crawlRulesVo.getStartString(), crawlRulesVo.getEndString(),
						crawlRulesVo.getMergeRules(), crawlRulesVo.getExcludeHtmlTags(), crawlRulesVo.getMustContainText(), crawlRulesVo.getCantContainText(), crawlRulesVo.getExcludeText(),
						crawlRulesVo.getReplaceText(), crawlRulesVo.getRegexFilter(), crawlRulesVo.getTextLen(), crawlRulesVo.getFunctionExpression(), crawlRulesVo.getSearchRegex(),
						crawlRulesVo.getSearchMode(), crawlRulesVo.getFilterSort(), crawlRulesVo.getValueFromLabel(), crawlRulesVo.getLabelType(), crawlRulesVo.getIsPublic(),
						crawlRulesVo.getFilterInterId(), crawlRulesVo.getFilterPluginId(), crawlRulesVo.getIsDownload(), crawlRulesVo.getFileSavePluginId(), crawlRulesVo.getFileSavePluginRegex(),
						crawlRulesVo.getIsTemp(), crawlRulesVo.getIsLoop(), crawlRulesVo.getIsStartPosition(), crawlRulesVo.getIsConvertEncoding(), crawlRulesVo.getConvertEncode(),
						crawlRulesVo.getIsRegexMustContainText(), crawlRulesVo.getIsRegexCantContainText(), crawlRulesVo.getIsRegexExcludeText(), crawlRulesVo.getIsRegexReplaceText(),
						crawlRulesVo.getIsDefaultValue(), crawlRulesVo.getFileSaveSubDir(), crawlRulesVo.getAbsoluteUrlRegex(), crawlRulesVo.getAbsoluteUrlBase(), crawlRulesVo.getIsDataOrigin(),
						crawlRulesVo.getDataOrigin(), crawlRulesVo.getJavascriptFilter(), crawlRulesVo.getTextComposition(), crawlRulesVo.getIsHtmlPreprocess(), crawlRulesVo.getLoopSplit(),
						crawlRulesVo.getLabelCombination(), crawlRulesVo.getIsSingleMatch(), Integer.valueOf(index), crawlRulesVo.getSelectExpress(), crawlRulesVo.getSelectType(),
						crawlRulesVo.getSelectAttr(), crawlRulesVo.getIsFetchUrl(), crawlRulesVo.getFetchUrlHttpRequestParams(), crawlRulesVo.getFetchUrlHttpRequestId());
			}
			// Only rows that already existed are taken out of the deletion set; new rows were
			// never in it.
			if (dataRulesTable.getId() == null) {
				dataRulesService.addRule(dataRulesTable);
			} else {
				filterMap.remove(dataRulesTable.getId());
				dataRulesService.updateRule(dataRulesTable);
			}
			if (labelType != null && "2".equals(labelType)) {
				// A label-type-2 entry becomes the next-link expression. For name "next" the
				// stored value is "${next}", and the max-times and match rules are reset to null.
				savePage(siteId, rulesVerId, "${" + name + "}", null, null);
				// The rows savePage keeps are not among the rules to delete
				for (String sysVar : new String[] { "SYS_VAR_NEXTLINKEXPRESS", "SYS_VAR_NEXTPAGEMAXTIMES", "SYS_VAR_NEXTLINKMATCHRULES" }) {
					filterMap.remove(dataRulesService.findRule(rulesVerId, sysVar, "2").getId());
				}
			}
		}
		// 删除本次未提交的规则
		int removeCount = filterMap.size();
		if (removeCount > 0) {
			Long[] removeIds = new Long[filterMap.size()];
			removeIds = filterMap.keySet().toArray(removeIds);
			dataRulesService.deleteRules(siteId, rulesVerId, removeIds);
		}
		params.put("code", "1");
		params.put("msg", "success.");
		return params;
	}

	@Override
	public boolean updateRule(CrawlRule2 crawlRulesVo) {
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		// The old row is read only to keep its index, so editing a rule never changes its
		// position.
		Crawler_DataRulesTable oldDataRulesTable = dataRulesService.findRuleById(crawlRulesVo.getRuleId());
		Crawler_DataRulesTable dataRulesTable = new Crawler_DataRulesTable(crawlRulesVo.getRuleId(), crawlRulesVo.getRulesVerId(), crawlRulesVo.getName(), crawlRulesVo.getDefaultValue(),
				crawlRulesVo.getIsAbsolute(), crawlRulesVo.getIsCantNull(), crawlRulesVo.getIsOffset(), crawlRulesVo.getStartString(), crawlRulesVo.getEndString(), crawlRulesVo.getMergeRules(),
				crawlRulesVo.getExcludeHtmlTags(), crawlRulesVo.getMustContainText(), crawlRulesVo.getCantContainText(), crawlRulesVo.getExcludeText(), crawlRulesVo.getReplaceText(),
				crawlRulesVo.getRegexFilter(), crawlRulesVo.getTextLen(), crawlRulesVo.getFunctionExpression(), crawlRulesVo.getSearchRegex(), crawlRulesVo.getSearchMode(),
				crawlRulesVo.getFilterSort(), crawlRulesVo.getValueFromLabel(), crawlRulesVo.getLabelType(), crawlRulesVo.getIsPublic(), crawlRulesVo.getFilterInterId(),
				crawlRulesVo.getFilterPluginId(), crawlRulesVo.getIsDownload(), crawlRulesVo.getFileSavePluginId(), crawlRulesVo.getFileSavePluginRegex(), crawlRulesVo.getIsTemp(),
				crawlRulesVo.getIsLoop(), crawlRulesVo.getIsStartPosition(), crawlRulesVo.getIsConvertEncoding(), crawlRulesVo.getConvertEncode(), crawlRulesVo.getIsRegexMustContainText(),
				crawlRulesVo.getIsRegexCantContainText(), crawlRulesVo.getIsRegexExcludeText(), crawlRulesVo.getIsRegexReplaceText(), crawlRulesVo.getIsDefaultValue(),
				crawlRulesVo.getFileSaveSubDir(), crawlRulesVo.getAbsoluteUrlRegex(), crawlRulesVo.getAbsoluteUrlBase(), crawlRulesVo.getIsDataOrigin(), crawlRulesVo.getDataOrigin(),
				crawlRulesVo.getJavascriptFilter(), crawlRulesVo.getTextComposition(), crawlRulesVo.getIsHtmlPreprocess(), crawlRulesVo.getLoopSplit(), crawlRulesVo.getLabelCombination(),
				crawlRulesVo.getIsSingleMatch(), oldDataRulesTable.getIndex(), crawlRulesVo.getSelectExpress(), crawlRulesVo.getSelectType(), crawlRulesVo.getSelectAttr(),
				crawlRulesVo.getIsFetchUrl(), crawlRulesVo.getFetchUrlHttpRequestParams(), crawlRulesVo.getFetchUrlHttpRequestId());
		// The whole row is rebuilt from the value object, so any field the caller leaves null is
		// stored as null.
		return dataRulesService.updateRule(dataRulesTable);
	}

	@Override
	public boolean removeRules(Long siteId, Long rulesVerId, Long[] ids) {
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		// Deletion is delegated as is; the boolean is the service's answer.
		return dataRulesService.deleteRules(siteId, rulesVerId, ids);
	}

	@Override
	public String crawlTest(Long siteId, Long rulesVerId, String crawlUrl, String crawlData, Long[] ids) {
		// The report text comes from crawlTestResult; this method only adds a size line and a
		// timing line above it.
		CrawlResult crawlerResultBo = crawlTestResult(siteId, rulesVerId, crawlUrl, crawlData, ids);
		int dataLen = 0;
		// A null result counts as length 0 for the size line.
		if (crawlerResultBo.getResult() != null) {
			dataLen = crawlerResultBo.getResult().length();
		}
		long time = crawlerResultBo.getCrawlTimes();
		long readHtmlTimes = crawlerResultBo.getReadHtmlTimes();
		long readDataTimes = crawlerResultBo.getReadDataTimes();
		// The pattern groups thousands and keeps up to three decimals. 2560 characters give 2.5,
		// shown as "2.5KB", and 1536000 give "1,500KB".
		NumberFormat format = new DecimalFormat("#,##0.###");
		String content = "";
		// The size line appears only when records were found.
		if (crawlerResultBo.getCount() > 0) {
			content += "Content-Length：" + format.format(dataLen / 1024D) + "KB\r\n";
		}
		content += Messages.format("test.crawl.time", Long.valueOf(time), Long.valueOf(readHtmlTimes), Long.valueOf(readDataTimes)) + "\r\n";
		// A null result is appended as the text "null" by string concatenation.
		content += crawlerResultBo.getResult();
		return content;
	}

	/**
	 * 开始运行爬虫测试
	 */
	@Override
	public CrawlResult crawlTestResult(Long siteId, Long rulesVerId, String crawlUrl, String crawlData, Long[] ids) {
		try {
			SiteDataQuery testCrawlHtmlDataService = this.crawlerBusiness.getTestCrawlHtmlDataService();
			// The service's result object is reused, and its result text is replaced at the end by
			// the report built here.
			CrawlResult crawlerResultBo = testCrawlHtmlDataService.queryRecords(siteId, rulesVerId, crawlUrl, crawlData, ids);
			StringBuffer sb = new StringBuffer();
			if (crawlerResultBo.getSpiderName() != null) {
				sb.append("Spider: " + crawlerResultBo.getSpiderName());
				sb.append("\r\n");
			}
			if (crawlerResultBo.getCookieString() != null) {
				sb.append("Cookie: " + crawlerResultBo.getCookieString());
				sb.append("\r\n");
			}
			String nextPageUrl = crawlerResultBo.getNextPageUrl();
			if (nextPageUrl == null) {
				// When no next page was matched, the localized "not matched" message is shown
				// instead of null.
				nextPageUrl = Messages.format("crawlRules.test.next.url.notMatch");
			}
			sb.append(Messages.format("crawlRules.test.next.url", nextPageUrl));
			sb.append("\r\n");

			if (crawlerResultBo.getRemark() != null) {
				sb.append("\r\n");
				sb.append(crawlerResultBo.getRemark());
				sb.append("\r\n");
				sb.append("\r\n");
			}

			// Records are grouped into batches of callbackDataSize, and a summary line is written
			// after each full batch.
			int totalSize = crawlerResultBo.getCount();
			int count = 0;
			int times = 0;
			int n = 1;
			int callbackDataSize = crawlerResultBo.getDataSize();
			List<List<DataBean>> list = crawlerResultBo.getDataList();
			if (list != null && !list.isEmpty()) {
				sb.append(Messages.format("crawl.html.test.total", Integer.valueOf(totalSize)));
				sb.append("\r\n----------------------------------------------------------------------\r\n");
				for (List<DataBean> dataBeanList : list) {
					sb.append(n + ".\r\n");
					n++;
					for (DataBean dataBean : dataBeanList) {
						String value = dataBean.getValue();
						if (value != null) {
							value = value.replaceAll("<br>", "\r\n");
						} else {
							value = "";
						}
						sb.append("Data:[" + dataBean.getName() + ">" + value + "]\r\n");
					}
					sb.append("----------------------------------------------------------------------\r\n");
					count++;
					// With 5 records and a batch size of 2, lines for batches 1 and 2 follow
					// records 2 and 4. The one leftover record then gives batch 3 after the loop.
					// A batch size of 0 skips this check, and the modulo would otherwise divide by
					// zero.
					if (callbackDataSize != 0 && count % callbackDataSize == 0) {
						times++;
						count = 0;
						sb.append(Messages.format("crawl.html.test.result1", Integer.valueOf(times), Integer.valueOf(callbackDataSize)));
						sb.append("\r\n");
					}
				}
				// Leftover records form one last batch. With a batch size of 0 every record is
				// leftover, so 5 records give a single result2 line with times 1.
				if (count != 0) {
					times++;
					if (callbackDataSize == 0) {
						sb.append(Messages.format("crawl.html.test.result2", Integer.valueOf(times)));
						sb.append("\r\n");
					} else {
						sb.append(Messages.format("crawl.html.test.result1", Integer.valueOf(times), Integer.valueOf(callbackDataSize)));
						sb.append("\r\n");
					}
				}
				if (crawlerResultBo.isCpuTimeout()) {
					sb.append(Messages.format("crawl.html.test.timeout"));
					sb.append("\r\n");
				}
			} else {
				// Without extracted data the service's own result text is shown, for example an
				// error message.
				sb.append(crawlerResultBo.getResult());
				sb.append("\r\n");
			}
			crawlerResultBo.setResult(sb.toString());
			return crawlerResultBo;
		} catch (IOException e) {
			ErrorHelper.throwChecked(e);
		}
		// Reached only if throwChecked returns normally instead of throwing.
		return null;
	}

	@Override
	public String nextLink(Long siteId, Long rulesVerId, String crawlUrl, Long[] ids) {
		// This default object is kept when the remote call fails, so the report below still has an
		// object to read.
		CrawlResult crawlerResultBo = new CrawlResult();
		SiteService siteService = this.crawlerBusiness.getSiteService();
		Crawler_SiteTable site = siteService.findSite(siteId);
		if (site == null) {
			// A missing site returns a message string rather than throwing.
			return Messages.format("site.not.found");
		}
		String content = "";
		// The task is built only from the selected rule ids of this version.
		CrawlTask2 crawlDataForm = this.crawlerBusiness.getCrawlTaskFactory().createCrawlTaskByIds(site, rulesVerId, ids);
		try {
			RemoteApi crawlDataApi = this.crawlerBusiness.getSpiderService().getRemoteApi(null);
			crawlerResultBo = crawlDataApi.postForm(JsonModel.toJson(crawlDataForm), crawlUrl);
		} catch (Exception e) {
			// The failure text becomes the result, so the caller sees the error in the report
			// instead of an exception.
			crawlerResultBo.setResult(e.toString());
			ErrorHelper.logChecked(e);
		}
		int dataLen = crawlerResultBo.getResult().length();
		long time = crawlerResultBo.getCrawlTimes();
		long readHtmlTimes = crawlerResultBo.getReadHtmlTimes();
		long readDataTimes = crawlerResultBo.getReadDataTimes();
		NumberFormat format = new DecimalFormat("#,##0.###");
		// The report has the same layout as crawlTest, followed by a line with the next-page URL
		// or the "not matched" message.
		String nextPageUrl = crawlerResultBo.getNextPageUrl() == null ? Messages.format("crawlRules.test.next.url.notMatch") : crawlerResultBo.getNextPageUrl();
		if (crawlerResultBo.getCount() > 0) {
			content += "Content-Length：" + format.format(dataLen / 1024D) + "KB\r\n";
		}
		content += Messages.format("test.crawl.time", Long.valueOf(time), Long.valueOf(readHtmlTimes), Long.valueOf(readDataTimes)) + "\r\n";
		content += crawlerResultBo.getResult() + "\r\n";
		content += Messages.format("crawlRules.test.next.url", nextPageUrl);
		return content;
	}

	@Override
	public String nextTest(Long siteId, Long rulesVerId, String crawlUrl) {
		// Only logs and always returns null.
		LoggerFacade.info("not implements.");
		return null;
	}

	@Override
	public CrawlResult viewCode(Long siteId, String crawlUrl) {
		CrawlResult crawlerResultBo = new CrawlResult();
		crawlerResultBo.setRealUrl(crawlUrl);
		CrawlTask2 crawlDataForm = null;
		// Without a site, a bare task with no request and no plugin settings is used.
		if (siteId == null) {
			crawlDataForm = new CrawlTask2();
			crawlDataForm.setSiteHttpRequestBo(null);
			crawlDataForm.setUrlfetchPluginBo(null);
		} else {
			SiteService siteService = this.crawlerBusiness.getSiteService();
			Crawler_SiteTable site = siteService.findSite(siteId);
			if (site == null) {
				crawlerResultBo.setResult(Messages.format("site.not.found"));
				// This early return leaves the spider name unset, because it happens before the
				// try block.
				return crawlerResultBo;
			}
			crawlDataForm = this.crawlerBusiness.getCrawlTaskFactory().createCrawlTask(site);
		}
		// With no request settings, a GET request with a fixed desktop browser user agent is used,
		// so the page is fetched as a browser would request it.
		if (crawlDataForm.getSiteHttpRequestBo() == null) {
			HttpRequest httpRequestBo = new HttpRequest();
			httpRequestBo.setMethod("GET");
			httpRequestBo.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.116 Safari/537.36");
			crawlDataForm.setSiteHttpRequestBo(httpRequestBo);
		}

		// 注入站点保存的Cookie
		if (siteId != null) {
			List<HttpCookieBo> cookieList = this.crawlerBusiness.getCrawlDataService().getSiteCookies(siteId, 3);
			// Saved cookies replace the request's cookie list only when there are some; otherwise
			// the list from the site's request settings stays.
			if (cookieList != null && !cookieList.isEmpty()) {
				crawlDataForm.getSiteHttpRequestBo().setCookieList(cookieList);
			}
		}

		// Getting the API happens outside the try block, so a failure here propagates to the
		// caller.
		RemoteApi crawlDataApi = this.crawlerBusiness.getSpiderService().getRemoteApi(null);
		try {
			crawlerResultBo = crawlDataApi.getPage(JsonModel.toJson(crawlDataForm), crawlUrl);
		} catch (Exception e) {
			// On failure the object built above, with its real URL, carries the error text instead
			// of a page.
			crawlerResultBo.setResult(e.toString());
			ErrorHelper.logChecked(e);
			return crawlerResultBo;
		} finally {
			// The finally block also runs before the catch block's return, so the spider token is
			// set on both paths.
			crawlerResultBo.setSpiderName(crawlDataApi.getToken());
		}
		return crawlerResultBo;
	}

	@Override
	public boolean isNameExist(Long siteId, Long rulesVerId, Long id, String name, String labelType) {
		CrawlRulesService dataRulesService = this.crawlerBusiness.getCrawlRulesService();
		// Answers with the boolean that updateRuleLabel returns for this site, version, rule id,
		// name and label type.
		return dataRulesService.updateRuleLabel(siteId, rulesVerId, id, name, labelType);
	}

	@Override
	public String analyzeJavascript(Long siteId, String crawlUrl, String jsFilterRegexs) {
		String method = null;
		List<HttpCookieBo> cookieList = null;
		String userAgent = null;
		String encoding = null;
		Map<String, String> headers = null;
		SiteService siteService = this.crawlerBusiness.getSiteService();
		Crawler_SiteTable site = siteService.findSite(siteId);
		if (site == null) {
			// A missing site is reported by throwing, unlike nextLink and viewCode, which return a
			// message.
			throw new SiteImportException(Messages.format("site.not.found"));
		}
		// When the site has no request setting, or none is found, the method, cookies, user agent,
		// encoding and headers all stay null for the plugin.
		if (site.getHttpRequestId() != null) {
			HttpRequestService httpRequestService = this.crawlerBusiness.getHttpRequestService();
			HttpRequest httpRequestBo = httpRequestService.getHttpRequest(site.getHttpRequestId());
			if (httpRequestBo != null) {
				method = httpRequestBo.getMethod();
				cookieList = httpRequestBo.getCookieList();
				userAgent = httpRequestBo.getUserAgent();
				encoding = httpRequestBo.getEncoding();
				headers = httpRequestBo.getHeaders();
			}
		}
		Map<String, String> properties = new HashMap<>();
		// Scripts matching the given patterns are excluded from execution; both timeouts are set
		// to 5000.
		properties.put("js.filter.regexs", jsFilterRegexs);
		properties.put("js.filter.type", "exclude");
		properties.put("timeout.javascript", "5000");
		properties.put("timeout.connection", "5000");

		// A new plugin instance is created for every call.
		UrlFetchPlugin urlFetchPlugin = new UrlFetchPluginService();
		CrawlResult crawlerResultBo = null;
		Map<String, Object> resultMap;
		try {
			UrlFetchPluginBo urlFetchPluginBo = new UrlFetchPluginBo(properties, headers, crawlUrl, method, cookieList, userAgent, encoding);
			resultMap = urlFetchPlugin.execute(urlFetchPluginBo);
			String crawlData = (String) resultMap.get("content");
			// The page content from the plugin is fed to the test extraction as crawlData, with no
			// version and no rule ids.
			crawlerResultBo = crawlTestResult(siteId, null, crawlUrl, crawlData, null);
		} catch (IOException e) {
			// On an IO failure, an empty map and a result holding the error text stand in, so the
			// response below is still built.
			resultMap = new HashMap<>();
			crawlerResultBo = new CrawlResult();
			crawlerResultBo.setResult(e.toString());
			ErrorHelper.logChecked(e);
		}
		// The "content" entry is replaced by the extraction report, so the JSON carries the report
		// and any other plugin keys, but not the raw page.
		resultMap.put("content", crawlerResultBo.getResult());
		return JsonModel.toJson(resultMap);
	}
}
