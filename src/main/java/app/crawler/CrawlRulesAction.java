/*
 * Forwards crawl-rule operations (ordering, import and export, create, update, remove, test
 * crawls, next-page settings) to the crawl rules API, which every method fetches anew from the
 * injected business object's API factory. Before forwarding, some methods validate and check rule
 * names, rewrite XPath expressions, parse comma-separated id strings into Long arrays, or turn
 * JSON strings into String arrays for the rule value object. The business object, set once in the
 * constructor, is the only instance state, and the base class reaches it through
 * getCrawlerBusiness.
 */
package app.crawler;

import com.evsaro.web.jsonrpc.bo.CrawlRulesBo;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 抓取规则 Action
 *
 */
public class CrawlRulesAction extends BaseService2 implements Serializable {

    private static final long serialVersionUID = -3004892749285573546L;

    /**
     * Sole source of the API factory for every operation here; it is also what the overridden
     * getter hands to the base class.
     */
    private CrawlerBusiness2 crawlerBusiness;

    public CrawlRulesAction(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    /**
     * Supplies the constructor-given business object to BaseService2 through its hook.
     */
    @Override
    protected CrawlerBusiness2 getCrawlerBusiness() {
        return crawlerBusiness;
    }

    /**
     * 刷新或添加规则排序
     *
     * @param siteId
     * @param rulesVerId
     * @param sortIds
     * @return
     */
    public Boolean move(Long webCrawlerId, Long siteId, Long rulesVerId, Long[] sortIds, String labelType) {
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        // The id array is passed through unchanged, so its element order is whatever the caller
        // sent.
        return crawlRulesApi.moveRules(siteId, rulesVerId, sortIds, labelType);
    }

    /**
     * 导入规则
     *
     * @param siteId
     * @param rulesVerId
     * @param rules
     * @return
     */
    public Boolean importRules(Long webCrawlerId, Long siteId, Long rulesVerId, String rules) {
        // A null or empty rules string is logged and rejected with false before the API is
        // contacted; a whitespace-only string is not caught here and is forwarded.
        if (rules == null || rules.equals("")) {
            LoggerFacade.warn(Messages.format("rules.null"));
            return false;
        }
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return crawlRulesApi.importRules(siteId, rulesVerId, rules);
    }

    /**
     * 导出规则
     *
     * @param siteId
     * @param rulesVerId
     * @return
     */
    public String exportRules(Long webCrawlerId, Long siteId, Long rulesVerId) {
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return crawlRulesApi.exportRules(siteId, rulesVerId);
    }

    /**
     * 快速查询规则
     *
     * @param siteId
     * @param rulesVerId
     * @return
     */
    public String query(Long webCrawlerId, Long siteId, Long rulesVerId) {
        // Only the API query call falls inside the timed span, and the elapsed milliseconds are
        // logged at info level.
        long time = System.currentTimeMillis();
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        String jsonData = crawlRulesApi.query(siteId, rulesVerId);
        time = System.currentTimeMillis() - time;
        LoggerFacade.info("Times: " + time + "ms");
        return jsonData;
    }

    /**
     * 创建规则
     *
     * @param siteId
     * @param rulesVerId
     * @param rulesJson
     * @param pluginId
     * @param charset
     * @param headers
     * @return
     */
    public Boolean createByXpath(Long webCrawlerId, Long siteId, Long rulesVerId, String rulesJson,
            Long cronId, String cronDate, String cronTime, boolean isJavaScript, Long pluginId,
            String charset, String headers) {
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        boolean result = false;
        Map<String, String> params = crawlRulesApi.createRuleByXpath(siteId, rulesVerId, rulesJson, cronId, cronDate,
                cronTime, isJavaScript, pluginId, charset, headers);
        // Success means the returned map's "code" entry is exactly "1"; a missing key or any other
        // code yields false, and calling equals on the literal keeps a missing key from throwing.
        if ("1".equals(params.get("code"))) {
            result = true;
        }
        return result;
    }

    public Long create(CrawlRulesBo crawlRulesBo) {
        // A null or blank name (after trimming) aborts creation with a SiteImportException before
        // any API call.
        if (crawlRulesBo.getName() == null || "".equals(crawlRulesBo.getName().trim())) {
            throw new SiteImportException(Messages.format("crawlRules.name.null"));
        }
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        // The id argument is null because a new rule has no id yet; uniqueness is scoped to site,
        // rules version and label type.
        if (crawlRulesApi.isNameExist(crawlRulesBo.getSiteId(), crawlRulesBo.getRulesVerId(), null, crawlRulesBo.getName(), crawlRulesBo.getLabelType())) {
            throw new SiteImportException(Messages.format("isExist.name"));
        }
        if (crawlRulesBo.isXPath() && crawlRulesBo.getSelectExpress() != null && !"".equals(crawlRulesBo.getSelectExpress())) { //是否使用xpath
            // Swaps a leading "/html" (any case) for "/", so "/html/body/div" becomes
            // "//body/div"; the rewrite runs only for XPath rules with a non-empty expression.
            String xpath = crawlRulesBo.getSelectExpress().replaceFirst("(?i)^/html", "/");
            crawlRulesBo.setSelectExpress(xpath);
        }
        return crawlRulesApi.createRule(toVo(crawlRulesBo));
    }

    /**
     * 更新规则
     *
     * @param crawlRulesBo
     * @return
     */
    public Boolean update(CrawlRulesBo crawlRulesBo) {
        if (crawlRulesBo.getName() == null || "".equals(crawlRulesBo.getName().trim())) {
            throw new SiteImportException(Messages.format("crawlRules.name.null"));
        }
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        // The rule's own id is passed so that saving an unchanged name does not clash with the
        // rule itself.
        if (crawlRulesApi.isNameExist(crawlRulesBo.getSiteId(), crawlRulesBo.getRulesVerId(), crawlRulesBo.getId(), crawlRulesBo.getName(), crawlRulesBo.getLabelType())) {
            throw new SiteImportException(Messages.format("isExist.name"));
        }
        if (crawlRulesBo.isXPath() && crawlRulesBo.getSelectExpress() != null && !"".equals(crawlRulesBo.getSelectExpress())) { //是否使用xpath
            String xpath = crawlRulesBo.getSelectExpress().replaceFirst("(?i)^/html", "/");
            crawlRulesBo.setSelectExpress(xpath);
        }
        // Unlike create, update trims the absolute URL base before conversion; a null base is left
        // null.
        if (crawlRulesBo.getAbsoluteUrlBase() != null) {
            String absoluteUrlBase = crawlRulesBo.getAbsoluteUrlBase().trim();
            crawlRulesBo.setAbsoluteUrlBase(absoluteUrlBase);
        }
        CrawlRule2 crawlRulesVo = toVo(crawlRulesBo);
        return crawlRulesApi.updateRule(crawlRulesVo);
    }

    /**
     * Builds the CrawlRule2 value object; six JSON-string fields are parsed into String arrays,
     * each only when non-null and non-empty, otherwise left as null.
     */
    private CrawlRule2 toVo(CrawlRulesBo crawlRulesBo) {
        // One parser instance serves all six array fields below.
        JsonModel<String[]> jsonUtil = new JsonModel<String[]>() {
        };
        String[] excludeHtmlTagsArray = null;
        if (crawlRulesBo.getExcludeHtmlTags() != null && !"".equals(crawlRulesBo.getExcludeHtmlTags())) {
            excludeHtmlTagsArray = jsonUtil.fromJson(crawlRulesBo.getExcludeHtmlTags());
        }
        String[] excludeTextArray = null;
        if (crawlRulesBo.getExcludeText() != null && !"".equals(crawlRulesBo.getExcludeText())) {
            excludeTextArray = jsonUtil.fromJson(crawlRulesBo.getExcludeText());
        }
        String[] cantContainTextArray = null;
        if (crawlRulesBo.getCantContainText() != null && !"".equals(crawlRulesBo.getCantContainText())) {
            cantContainTextArray = jsonUtil.fromJson(crawlRulesBo.getCantContainText());
        }
        String[] mustContainTextArray = null;
        if (crawlRulesBo.getMustContainText() != null && !"".equals(crawlRulesBo.getMustContainText())) {
            mustContainTextArray = jsonUtil.fromJson(crawlRulesBo.getMustContainText());
        }
        String[] replaceTextArray = null;
        if (crawlRulesBo.getReplaceText() != null && !"".equals(crawlRulesBo.getReplaceText())) {
            replaceTextArray = jsonUtil.fromJson(crawlRulesBo.getReplaceText());
        }
        String[] convertEncodeArray = null;
        if (crawlRulesBo.getConvertEncode() != null && !"".equals(crawlRulesBo.getConvertEncode())) {
            convertEncodeArray = jsonUtil.fromJson(crawlRulesBo.getConvertEncode());
        }
        // Arguments are positional, so their order must match the CrawlRule2 constructor exactly;
        // swapping two neighbours of the same type would still compile but would store values in
        // the wrong fields.
        CrawlRule2 crawlRulesVo = new CrawlRule2(crawlRulesBo.getId(), crawlRulesBo.getSiteId(), crawlRulesBo.getName(),
                crawlRulesBo.getDefaultValue(), crawlRulesBo.getIsAbsolute(), crawlRulesBo.getIsCantNull(),
                crawlRulesBo.getIsOffset(), crawlRulesBo.getStartString(), crawlRulesBo.getEndString(),
                crawlRulesBo.getMergeRules(), excludeHtmlTagsArray, mustContainTextArray, cantContainTextArray,
                excludeTextArray, replaceTextArray, crawlRulesBo.getRegexFilter(), crawlRulesBo.getTextLen(),
                crawlRulesBo.getFunctionExpression(), crawlRulesBo.getSearchRegex(), crawlRulesBo.getSearchMode(),
                crawlRulesBo.getFilterSort(), crawlRulesBo.getValueFromLabel(), crawlRulesBo.getLabelType(),
                crawlRulesBo.getIsPublic(), crawlRulesBo.getFilterInterId(), crawlRulesBo.getFilterPluginId(),
                crawlRulesBo.getIsDownload(), crawlRulesBo.getFileSavePluginId(), crawlRulesBo.getFileSavePluginRegex(),
                crawlRulesBo.getIsTemp(), crawlRulesBo.getIsLoop(), crawlRulesBo.getIsStartPosition(),
                crawlRulesBo.getIsConvertEncoding(), convertEncodeArray, crawlRulesBo.getIsRegexMustContainText(),
                crawlRulesBo.getIsRegexCantContainText(), crawlRulesBo.getIsRegexExcludeText(),
                crawlRulesBo.getIsRegexReplaceText(), crawlRulesBo.getIsDefaultValue(), crawlRulesBo.getLabelCombination(),
                crawlRulesBo.getFileSaveSubDir(), crawlRulesBo.getAbsoluteUrlRegex(), crawlRulesBo.getAbsoluteUrlBase(),
                crawlRulesBo.getIsDataOrigin(), crawlRulesBo.getDataOrigin(), crawlRulesBo.getJavascriptFilter(),
                crawlRulesBo.getIsSingleMatch(), crawlRulesBo.getTextComposition(), crawlRulesBo.getIsHtmlPreprocess(),
                crawlRulesBo.getLoopSplit(), crawlRulesBo.getRulesVerId(), crawlRulesBo.getSelectExpress(),
                crawlRulesBo.getSelectType(), crawlRulesBo.getSelectAttr(), crawlRulesBo.getIsFetchUrl(),
                crawlRulesBo.getFetchUrlHttpRequestId(), crawlRulesBo.getFetchUrlHttpRequestParams());
        return crawlRulesVo;
    }

    public Boolean remove(Long webCrawlerId, Long siteId, Long rulesVerId, String strIds) {
        // Nothing to remove counts as success, and the API is not called.
        if (strIds == null || "".equals(strIds)) {
            return true;
        }
        // "3,5,8" becomes {3, 5, 8}; an empty or spaced entry such as "3,,5" or "3, 5" makes
        // Long.valueOf throw NumberFormatException.
        String[] temp = strIds.split(",");
        int len = temp.length;
        // Reached for input like ",", which split turns into a zero-length array because trailing
        // empty strings are dropped.
        if (len == 0) {
            return true;
        }
        Long[] ids = new Long[len];
        for (int i = 0; i < len; i++) {
            ids[i] = Long.valueOf(temp[i]);
        }
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return crawlRulesApi.removeRules(siteId, rulesVerId, ids);
    }

    /**
     * 分析 Javascript 规则
     *
     * @param siteId
     * @param crawlUrl
     * @param jsFilterRegexs
     * @return
     */
    public String analysisJavascript(Long webCrawlerId, Long siteId, String crawlUrl, String jsFilterRegexs) {
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return crawlRulesApi.analyzeJavascript(siteId, crawlUrl, jsFilterRegexs);
    }

    public CrawlResult crawlTestToBo(Long webCrawlerId, Long siteId, String crawlUrl, String crawlData) {
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        // Tests without a rules version or rule ids (both null); the cast throws
        // ClassCastException if the API returns another type.
        CrawlResult crawlerResultBo = (CrawlResult) crawlRulesApi.crawlTestResult(siteId, null, crawlUrl, crawlData, null);
        return crawlerResultBo;
    }

    /**
     * 测试抓取
     *
     * @param siteId
     * @param rulesVerId
     * @param crawlData
     * @param strIds
     * @return
     */
    public String crawlTest(Long webCrawlerId, Long siteId, Long rulesVerId, String crawlData, String strIds) {
        // The ids stay null when no id string is given, so the API receives null instead of an
        // empty array.
        Long[] ids = null;
        if (strIds != null && !"".equals(strIds)) {
            String[] temp = strIds.split(",");
            int len = temp.length;
            // Guards input like "," whose split yields no elements; ids then stays null.
            if (len > 0) {
                ids = new Long[len];
                for (int i = 0; i < len; i++) {
                    ids[i] = Long.valueOf(temp[i]);
                }
            }
        }
        String crawlUrl = null;
        if (crawlData != null) {
            crawlData = crawlData.trim();
            Pattern p = Pattern.compile("^https?://.*$", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(crawlData);
            if (m.find()) {
                crawlUrl = crawlData;
                crawlData = null;
            }
        }
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return crawlRulesApi.crawlTest(siteId, rulesVerId, crawlUrl, crawlData, ids);
    }

    /**
     * 查看源码
     *
     * @param siteId
     * @param crawlUrl
     * @return
     */
    public CrawlResult viewCode(Long webCrawlerId, Long siteId, String crawlUrl) {
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return (CrawlResult) crawlRulesApi.viewCode(siteId, crawlUrl);
    }

    /**
     * The maximum page count is forwarded as a raw string without validation here.
     */
    public Boolean savePage(Long webCrawlerId, Long siteId, Long rulesVerId, String nextLinkExpress, String nextPageMaxTimes, String nextLinkMatchRules) {
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return crawlRulesApi.savePage(siteId, rulesVerId, nextLinkExpress, nextPageMaxTimes, nextLinkMatchRules);
    }

    public String nextLink(Long webCrawlerId, Long siteId, Long rulesVerId, String crawlUrl, String strIds) {
        // Same id parsing as crawlTest: null or empty input leaves ids null.
        Long[] ids = null;
        if (strIds != null && !"".equals(strIds)) {
            String[] temp = strIds.split(",");
            int len = temp.length;
            if (len > 0) {
                ids = new Long[len];
                for (int i = 0; i < len; i++) {
                    ids[i] = Long.valueOf(temp[i]);
                }
            }
        }
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return crawlRulesApi.nextLink(siteId, rulesVerId, crawlUrl, ids);
    }

    public String nextTest(Long webCrawlerId, Long siteId, Long rulesVerId, String crawlUrl) {
        CrawlRulesApi2 crawlRulesApi = crawlerBusiness.getApiFactory().getCrawlRulesApi();
        return crawlRulesApi.nextTest(siteId, rulesVerId, crawlUrl);
    }

}
