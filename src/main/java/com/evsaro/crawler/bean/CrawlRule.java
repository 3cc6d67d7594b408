/*
 * Holds the settings of one extraction rule for a crawl: where to search, which search mode to
 * use, the text filters to apply, and where downloaded files and plugins come from. Yes/no
 * settings are stored as strings. Each isXxx() accessor turns its string into a boolean, while the
 * getIsXxx() getter returns the raw string. copy() and clone() both produce a shallow field copy
 * in which only the two PluginInfo3 references are replaced by their own copy() results. Rules
 * sort by labelType as a string and then by index.
 */
package com.evsaro.crawler.bean;

import java.io.Serializable;

import app.crawler.CrawlTask2;
import app.crawler.HttpRequest;
import app.crawler.PluginInfo3;

/**
 * The raw Comparable means compareTo accepts any Object and casts it to CrawlRule. Implementing
 * Cloneable is what lets copy() call super.clone() without an exception.
 */
public class CrawlRule implements Serializable, Cloneable, Comparable{

	/**
	 * A fixed serial version keeps already serialized rules readable after the class is
	 * recompiled. Changing this value makes Java deserialization reject streams written with the
	 * old value.
	 */
	private static final long serialVersionUID = -6822465953367140711L;

	/**
	 * 所属网址id
	 */
	private Long siteId;

	/**
	 * 所属规则版本
	 */
	private Long rulesVerId;

	/**
	 * 标签真实爬取html的url
	 */
	private String realUrl;

	/**
	 * 爬取地址
	 */
	private String crawlUrl;

	/**
	 * 标签名称
	 */
	private String name;

	/**
	 * 是否绝对路径
	 */
	private String isAbsolute;

	/**
	 * 标签是否不能为空
	 */
	private String isCantNull;

	/**
	 * 是否有起始位置偏移量
	 */
	private String isOffset;

	/**
	 * 搜索方式：label、xpath、csspath、regex、string
	 */
	private String searchMode;

	/**
	 * 代表正则的样子，用来搜索出若干个字符串
	 */
	private String searchRegex;

	/**
	 * 进行文本过滤时，获取起始位置的字符串
	 */
	private String startString;

	/**
	 * 进行文本过滤时，获取结束位置的字符串
	 */
	private String endString;

	/**
	 * 去除Html标记:a,b,EM...
	 */
	private String[] excludeHtmlTags;

	/**
	 * 必需包含某文本
	 */
	private String[] mustContainText;

	/**
	 * 不包含某文本
	 */
	private String[] cantContainText;

	/**
	 * 剔除某文本
	 */
	private String[] excludeText;

	/**
	 * 文本替换
	 */
	private String[] replaceText;

	/**
	 * 正则过滤
	 */
	private String regexFilter;

	/**
	 * 函数表达式
	 */
	private String functionExpression;

	/**
	 * 文本最小长度
	 */
	private String textLen;

	/**
	 * 正则搜索抽取序号
	 */
	private Integer index;

	/**
	 * 文本值
	 */
	private String value;

	/**
	 * 哪些label进行合并
	 */
	private String mergeRules;

	/**
	 * 过滤排序
	 */
	private String filterSort;

	/**
	 * 取值来源标签
	 */
	private String valueFromLabel;

	/**
	 * 是否公共标签
	 */
	private String isPublic;

	/**
	 * 自定义过滤器
	 */
	private String customFilterInter;

	/**
	 * 是否下载
	 */
	private String isDownload;

	/**
	 * 下载文件标签表达式
	 */
	private String fileSavePluginRegex;

	/**
	 * 是否临时变量
	 */
	private String isTemp;

	/**
	 * 是否是循环语句
	 */
	private String isLoop;

	/**
	 * 是否指定开始位置
	 */
	private String isStartPosition;

	/**
	 * 标签类型：1(或为空)-普通标签，2-多层级模板标签
	 */
	private String labelType;

	/**
	 * 是否进行编码转换
	 */
	private String isConvertEncoding;

	/**
	 * 编码转换
	 */
	private String[] convertEncode;

	/**
	 * 必须包含是否使用正则
	 */
	private String isRegexMustContainText;

	/**
	 * 是否进行不得包含正则
	 */
	private String isRegexCantContainText;

	/**
	 * 是否进行剔除正则
	 */
	private String isRegexExcludeText;

	/**
	 * 是否进行替换正则
	 */
	private String isRegexReplaceText;

	/**
	 * 是否使用默认值
	 */
	private String isDefaultValue;

	/**
	 * 默认值
	 */
	private String defaultValue;

	/**
	 * label组合
	 */
	private String labelCombination;

	/**
	 * 文件保存的子目录名
	 */
	private String fileSaveSubDir;

	/**
	 * 绝对链接路径的表达式
	 */
	private String absoluteUrlRegex;

	/**
	 * 绝对路径的根地址
	 */
	private String absoluteUrlBase;

	/**
	 * 自定义过滤器
	 */
	private PluginInfo3 customFilterPluginBo;

	/**
	 * 下载文件插件
	 */
	private PluginInfo3 fileSavePluginBo;

	/**
	 * 自定义过滤器接口
	 */
	private Long filterInterId;

	/**
	 * 自定义过滤器插件
	 */
	private Long filterPluginId;

	/**
	 * 是否指定数据来源
	 */
	private String isDataOrigin;

	/**
	 * Stored and returned exactly as given. isDataOrigin() reads only the separate isDataOrigin
	 * string, never this field.
	 */
	private String dataOrigin;

	/**
	 * Javascript 过滤
	 */
	private String javascriptFilter;

	/**
	 * 是否单一匹配
	 */
	private String isSingleMatch;

	/**
	 * 文本组装
	 */
	private String textComposition;

	/**
	 * 是否进行Html前置处理
	 */
	private String isHtmlPreprocess;

	/**
	 * 循环分隔符
	 */
	private String loopSplit;

	/**
	 * 查询表达式
	 */
	private String selectExpress;

	/**
	 * 查询类型
	 */
	private String selectType;

	/**
	 * 时区id
	 */
	private String timezoneId;

	/**
	 * 查询属性
	 */
	private String selectAttr;

	/**
	 * 是否爬取url
	 */
	private String isFetchUrl;

	/**
	 * 爬取url http请求信息
	 */
	private HttpRequest fetchUrlHttpRequestBo;

	/**
	 * 爬取url http请求信息 Json参数
	 */
	private String fetchUrlHttpRequestParams;

	/**
	 * 过滤序数组
	 */
	private String[] filterSortArray;

	/**
	 * 过滤序号
	 */
	private int filterIndex;

	/**
	 * 当前Form
	 */
	private CrawlTask2 form;

	/**
	 * Leaves every reference field null and filterIndex at 0. With that state, every "true"-string
	 * accessor returns false and isDefaultLabelType() returns true, because labelType is null. The
	 * fields are meant to be filled through setters.
	 */
	public CrawlRule() {
	}


	/**
	 * The parameter order differs from the field order (timezoneId comes first, siteId sits near
	 * the end), so callers must pass arguments by position with care. realUrl, filterSortArray,
	 * filterIndex and form are not parameters and stay at their defaults until their setters run.
	 */
	public CrawlRule(String timezoneId, String crawlUrl, String name, String isAbsolute, String isCantNull, String isOffset,
                     String searchMode, String searchRegex, String startString, String endString, String[] excludeHtmlTags,
                     String[] mustContainText, String[] cantContainText, String[] excludeText, String[] replaceText,
                     String regexFilter, String functionExpression, String textLen, Integer index, String value,
                     String mergeRules, String filterSort, String valueFromLabel, String isPublic, String customFilterInter,
                     String isDownload, String fileSavePluginRegex, String isTemp, String isLoop, String isStartPosition,
                     String labelType, String isConvertEncoding, String[] convertEncode, String isRegexMustContainText,
                     String isRegexCantContainText, String isRegexExcludeText, String isRegexReplaceText, String isDefaultValue,
                     String defaultValue, String labelCombination, String fileSaveSubDir, String absoluteUrlRegex,
                     String absoluteUrlBase, PluginInfo3 customFilterPluginBo, PluginInfo3 fileSavePluginBo, Long filterInterId,
                     Long filterPluginId, String isDataOrigin, String dataOrigin, String javascriptFilter, Long siteId,
                     String isSingleMatch, String textComposition, String isHtmlPreprocess, String loopSplit, Long rulesVerId,
                     String selectExpress, String selectType, String selectAttr, String isFetchUrl,
                     HttpRequest fetchUrlHttpRequestBo, String fetchUrlHttpRequestParams) {
		// Only reaches Object's constructor; every field below is assigned directly from its
		// parameter, with no validation or defaulting.
		super();
		this.crawlUrl = crawlUrl;
		this.name = name;
		this.isAbsolute = isAbsolute;
		this.isCantNull = isCantNull;
		this.isOffset = isOffset;
		this.searchMode = searchMode;
		this.searchRegex = searchRegex;
		this.startString = startString;
		this.endString = endString;
		// The five String[] parameters are stored as the caller's own arrays, so later changes to
		// those arrays through the caller show up in this rule.
		this.excludeHtmlTags = excludeHtmlTags;
		this.mustContainText = mustContainText;
		this.cantContainText = cantContainText;
		this.excludeText = excludeText;
		this.replaceText = replaceText;
		this.regexFilter = regexFilter;
		this.functionExpression = functionExpression;
		this.textLen = textLen;
		this.index = index;
		this.value = value;
		this.mergeRules = mergeRules;
		this.filterSort = filterSort;
		this.valueFromLabel = valueFromLabel;
		this.isPublic = isPublic;
		this.customFilterInter = customFilterInter;
		this.isDownload = isDownload;
		this.fileSavePluginRegex = fileSavePluginRegex;
		this.isTemp = isTemp;
		this.isLoop = isLoop;
		this.isStartPosition = isStartPosition;
		this.labelType = labelType;
		this.isConvertEncoding = isConvertEncoding;
		this.convertEncode = convertEncode;
		this.isRegexMustContainText = isRegexMustContainText;
		this.isRegexCantContainText = isRegexCantContainText;
		this.isRegexExcludeText = isRegexExcludeText;
		this.isRegexReplaceText = isRegexReplaceText;
		this.isDefaultValue = isDefaultValue;
		this.defaultValue = defaultValue;
		this.labelCombination = labelCombination;
		this.fileSaveSubDir = fileSaveSubDir;
		this.absoluteUrlRegex = absoluteUrlRegex;
		this.absoluteUrlBase = absoluteUrlBase;
		// Plugin objects are kept by reference here. copy() is where they get separated from the
		// source rule.
		this.customFilterPluginBo = customFilterPluginBo;
		this.fileSavePluginBo = fileSavePluginBo;
		this.filterInterId = filterInterId;
		this.filterPluginId = filterPluginId;
		this.isDataOrigin = isDataOrigin;
		this.dataOrigin = dataOrigin;
		this.javascriptFilter = javascriptFilter;
		this.siteId = siteId;
		this.isSingleMatch = isSingleMatch;
		this.textComposition = textComposition;
		this.isHtmlPreprocess = isHtmlPreprocess;
		this.loopSplit = loopSplit;
		this.rulesVerId = rulesVerId;
		this.selectExpress = selectExpress;
		this.selectType = selectType;
		this.timezoneId = timezoneId;
		this.selectAttr = selectAttr;
		this.isFetchUrl = isFetchUrl;
		// The HttpRequest is stored by reference and is not replaced in copy(), so a copied rule
		// shares it with the rule it came from.
		this.fetchUrlHttpRequestBo = fetchUrlHttpRequestBo;
		this.fetchUrlHttpRequestParams = fetchUrlHttpRequestParams;
    }

	/**
	 * 拷贝标签
	 */
	public CrawlRule copy() {
		// Builds the copy in two steps: a field-by-field shallow clone, then replacement of the
		// plugin references. Every other reference field (arrays, fetchUrlHttpRequestBo, form)
		// stays shared between the source and the copy.
		CrawlRule searchDataBean = null;
		try {
			// This must be super.clone() and not clone(). This class overrides clone() to call
			// copy(), so calling it here would recurse until the stack overflows.
			searchDataBean = (CrawlRule) super.clone();
		} catch (CloneNotSupportedException e) {
			// copy() declares no checked exception, so the checked CloneNotSupportedException is
			// wrapped. Because the class implements Cloneable, Object.clone does not raise it for
			// this class.
			throw new RuntimeException("Can't clone object '" + getClass() + "'", e);
		}

		//以下两个对象需要拷贝
		PluginInfo3 fileSavePluginBo = null;
		// A null plugin stays null in the copy instead of causing a call on null.
		if (this.fileSavePluginBo != null) {
			fileSavePluginBo = this.fileSavePluginBo.copy();
		}

		PluginInfo3 customFilterPluginBo = null;
		if (this.customFilterPluginBo != null) {
			customFilterPluginBo = this.customFilterPluginBo.copy();
		}

		// Replaces the two plugin references inherited from the shallow clone with their copy()
		// results, so the new rule does not point at this rule's PluginInfo3 objects.
		searchDataBean.setCustomFilterPluginBo(customFilterPluginBo);
		searchDataBean.setFileSavePluginBo(fileSavePluginBo);
		return searchDataBean;
	}

	/**
	 * Only a case-insensitive "true" yields true. For example, "TRUE" gives true, while "1",
	 * "yes", "" and null all give false. Calling equalsIgnoreCase on the literal lets a null field
	 * simply return false. Every is-accessor down to isOffset() uses the same pattern.
	 */
	public boolean isFetchUrl() {
		if ("true".equalsIgnoreCase(isFetchUrl)) {
			return true;
		}
		return false;
	}

	/**
	 * Parsed from isHtmlPreprocess the same way. The raw string stays available through
	 * getIsHtmlPreprocess().
	 */
	public boolean isHtmlPreprocess() {
		if ("true".equalsIgnoreCase(isHtmlPreprocess)) {
			return true;
		}
		return false;
	}

	/**
	 * True only for a case-insensitive "true" in isSingleMatch; an unset value gives false.
	 */
	public boolean isSingleMatch() {
		if ("true".equalsIgnoreCase(isSingleMatch)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads only the isDataOrigin string, for example "True" gives true. It does not check whether
	 * dataOrigin holds any value.
	 */
	public boolean isDataOrigin() {
		if ("true".equalsIgnoreCase(isDataOrigin)) {
			return true;
		}
		return false;
	}

	/**
	 * Reports only the flag. It does not check defaultValue, which may still be null when this
	 * returns true.
	 */
	public boolean isDefaultValue() {
		if ("true".equalsIgnoreCase(isDefaultValue)) {
			return true;
		}
		return false;
	}

	/**
	 * This accessor and the next three parse the four isRegex... strings. They only report each
	 * setting; this class applies none of these filters itself.
	 */
	public boolean isRegexMustContainText() {
		if ("true".equalsIgnoreCase(isRegexMustContainText)) {
			return true;
		}
		return false;
	}

	public boolean isRegexCantContainText() {
		if ("true".equalsIgnoreCase(isRegexCantContainText)) {
			return true;
		}
		return false;
	}

	public boolean isRegexExcludeText() {
		if ("true".equalsIgnoreCase(isRegexExcludeText)) {
			return true;
		}
		return false;
	}

	public boolean isRegexReplaceText() {
		if ("true".equalsIgnoreCase(isRegexReplaceText)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是循环标签
	 */
	public boolean isLoop() {
		// An unset isLoop gives false, so a rule counts as a loop only when the string is
		// explicitly "true".
		if ("true".equalsIgnoreCase(isLoop)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否指定开始位置
	 */
	public boolean isStartPosition() {
		if ("true".equalsIgnoreCase(isStartPosition)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否进行编码转换
	 */
	public boolean isConvertEncoding() {
		// Reads only the isConvertEncoding string. It does not check whether convertEncode holds
		// any entries.
		if ("true".equalsIgnoreCase(isConvertEncoding)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是临时变量
	 */
	public boolean isTemp() {
		if ("true".equalsIgnoreCase(isTemp)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是下载标签
	 */
	public boolean isDownload() {
		// Reports only the isDownload string; this class reads neither fileSavePluginBo nor
		// fileSaveSubDir to decide it.
		if ("true".equalsIgnoreCase(isDownload)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是公共标签
	 */
	public boolean isPublic() {
		// Parsed from isPublic with the same case-insensitive "true" test as the other flags.
		if ("true".equalsIgnoreCase(isPublic)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是默认模板
	 */
	public boolean isDefaultLabelType() {
		// Treats null, empty or whitespace-only, and exactly "1" as the default type. The trim
		// applies only to the emptiness test: "  " gives true, but " 1 " is not empty after
		// trimming and is not equal to "1", so it gives false. "2" gives false here.
		if ((labelType == null) || "".equals(labelType.trim()) || "1".equals(labelType)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否是多层级模板
	 */
	public boolean isLabelTypeTwo() {
		// Requires exactly "2", with no trimming, so " 2" gives false. A value such as "3" makes
		// both this method and isDefaultLabelType() return false.
		if ("2".equals(labelType)) {
			return true;
		}
		return false;
	}

	/**
	 * 是label搜索
	 */
	public boolean isLabelSearch() {
		// The five search-mode checks compare one field case-insensitively with different words,
		// so at most one of them can be true. A null or unrecognised searchMode makes all five
		// false.
		if ("label".equalsIgnoreCase(searchMode)) {
			return true;
		}
		return false;
	}

	/**
	 * 是Xpath搜索方式
	 */
	public boolean isXpathSearch() {
		if ("xpath".equalsIgnoreCase(searchMode)) {
			return true;
		}
		return false;
	}

	/**
	 * 是CssPath搜索方式
	 */
	public boolean isCssPathSearch() {
		if ("csspath".equalsIgnoreCase(searchMode)) {
			return true;
		}
		return false;
	}

	/**
	 * 是正则搜索方式
	 */
	public boolean isRegexSearch() {
		// "REGEX" or "Regex" also match, because the comparison ignores case.
		if ("regex".equalsIgnoreCase(searchMode)) {
			return true;
		}
		return false;
	}

	/**
	 * 是字符串搜索方式
	 */
	public boolean isStringSearch() {
		if ("string".equalsIgnoreCase(searchMode)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否必须为绝对路径
	 */
	public boolean isAbsolute() {
		// The boolean reading of isAbsolute. getIsAbsolute() returns the raw string instead, which
		// can be null.
		if ("true".equalsIgnoreCase(isAbsolute)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否必须不能为空
	 */
	public boolean isCantNull() {
		if ("true".equalsIgnoreCase(isCantNull)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否有起始偏移量
	 */
	public boolean isOffset() {
		if ("true".equalsIgnoreCase(isOffset)) {
			return true;
		}
		return false;
	}

	public String getSearchRegex() {
		return searchRegex;
	}

	public void setSearchRegex(String searchRegex) {
		this.searchRegex = searchRegex;
	}

	public String getCrawlUrl() {
		return crawlUrl;
	}

	public void setCrawlUrl(String crawlUrl) {
		this.crawlUrl = crawlUrl;
	}

	public String getMergeRules() {
		return mergeRules;
	}

	public void setMergeRules(String mergeRules) {
		this.mergeRules = mergeRules;
	}

	public String getTextLen() {
		return textLen;
	}

	public void setTextLen(String textLen) {
		this.textLen = textLen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getStartString() {
		return startString;
	}

	public void setStartString(String startString) {
		this.startString = startString;
	}

	public String getEndString() {
		return endString;
	}

	public void setEndString(String endString) {
		this.endString = endString;
	}

	/**
	 * Returns the stored string unchanged, for example "TRUE", "1" or null. Use isAbsolute() when
	 * a boolean is needed.
	 */
	public String getIsAbsolute() {
		return isAbsolute;
	}

	public void setIsAbsolute(String isAbsolute) {
		this.isAbsolute = isAbsolute;
	}

	public String getIsCantNull() {
		return isCantNull;
	}

	public void setIsCantNull(String isCantNull) {
		this.isCantNull = isCantNull;
	}

	/**
	 * Returns the internal array itself, not a copy. Writing into the returned array changes this
	 * rule and any rule copied from it by copy().
	 */
	public String[] getExcludeHtmlTags() {
		return excludeHtmlTags;
	}

	public void setExcludeHtmlTags(String[] excludeHtmlTags) {
		this.excludeHtmlTags = excludeHtmlTags;
	}

	public String[] getMustContainText() {
		return mustContainText;
	}

	public void setMustContainText(String[] mustContainText) {
		this.mustContainText = mustContainText;
	}

	public String[] getCantContainText() {
		return cantContainText;
	}

	public void setCantContainText(String[] cantContainText) {
		this.cantContainText = cantContainText;
	}

	public String[] getExcludeText() {
		return excludeText;
	}

	public void setExcludeText(String[] excludeText) {
		this.excludeText = excludeText;
	}

	public String[] getReplaceText() {
		return replaceText;
	}

	public void setReplaceText(String[] replaceText) {
		this.replaceText = replaceText;
	}

	/**
	 * Besides being read and written here, index serves as the second sort key in
	 * compareLabelTypeThenIndex().
	 */
	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getRegexFilter() {
		return regexFilter;
	}

	public void setRegexFilter(String regexFilter) {
		this.regexFilter = regexFilter;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getIsOffset() {
		return isOffset;
	}

	public void setIsOffset(String isOffset) {
		this.isOffset = isOffset;
	}

	public String getFunctionExpression() {
		return functionExpression;
	}

	public void setFunctionExpression(String functionExpression) {
		this.functionExpression = functionExpression;
	}

	public String getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(String searchMode) {
		this.searchMode = searchMode;
	}

	public String getFilterSort() {
		return filterSort;
	}

	public void setFilterSort(String filterSort) {
		this.filterSort = filterSort;
	}

	public String getValueFromLabel() {
		return valueFromLabel;
	}

	public void setValueFromLabel(String valueFromLabel) {
		this.valueFromLabel = valueFromLabel;
	}

	public String getLabelType() {
		return labelType;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getCustomFilterInter() {
		return customFilterInter;
	}

	public void setCustomFilterInter(String customFilterInter) {
		this.customFilterInter = customFilterInter;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getFileSavePluginRegex() {
		return fileSavePluginRegex;
	}

	public void setFileSavePluginRegex(String fileSavePluginRegex) {
		this.fileSavePluginRegex = fileSavePluginRegex;
	}

	public String getIsTemp() {
		return isTemp;
	}

	public void setIsTemp(String isTemp) {
		this.isTemp = isTemp;
	}

	public String getIsLoop() {
		return isLoop;
	}

	public void setIsLoop(String isLoop) {
		this.isLoop = isLoop;
	}

	public String getIsStartPosition() {
		return isStartPosition;
	}

	public void setIsStartPosition(String isStartPosition) {
		this.isStartPosition = isStartPosition;
	}

	public String getIsConvertEncoding() {
		return isConvertEncoding;
	}

	public void setIsConvertEncoding(String isConvertEncoding) {
		this.isConvertEncoding = isConvertEncoding;
	}

	public String[] getConvertEncode() {
		return convertEncode;
	}

	public void setConvertEncode(String[] convertEncode) {
		this.convertEncode = convertEncode;
	}

	public String getIsRegexMustContainText() {
		return isRegexMustContainText;
	}

	public void setIsRegexMustContainText(String isRegexMustContainText) {
		this.isRegexMustContainText = isRegexMustContainText;
	}

	public String getIsRegexCantContainText() {
		return isRegexCantContainText;
	}

	public void setIsRegexCantContainText(String isRegexCantContainText) {
		this.isRegexCantContainText = isRegexCantContainText;
	}

	public String getIsRegexExcludeText() {
		return isRegexExcludeText;
	}

	public void setIsRegexExcludeText(String isRegexExcludeText) {
		this.isRegexExcludeText = isRegexExcludeText;
	}

	public String getIsRegexReplaceText() {
		return isRegexReplaceText;
	}

	public void setIsRegexReplaceText(String isRegexReplaceText) {
		this.isRegexReplaceText = isRegexReplaceText;
	}

	public String getIsDefaultValue() {
		return isDefaultValue;
	}

	public void setIsDefaultValue(String isDefaultValue) {
		this.isDefaultValue = isDefaultValue;
	}

	public String getLabelCombination() {
		return labelCombination;
	}

	public void setLabelCombination(String labelCombination) {
		this.labelCombination = labelCombination;
	}

	public String getFileSaveSubDir() {
		return fileSaveSubDir;
	}

	public void setFileSaveSubDir(String fileSaveSubDir) {
		this.fileSaveSubDir = fileSaveSubDir;
	}

	public String getAbsoluteUrlRegex() {
		return absoluteUrlRegex;
	}

	public void setAbsoluteUrlRegex(String absoluteUrlRegex) {
		this.absoluteUrlRegex = absoluteUrlRegex;
	}

	public String getAbsoluteUrlBase() {
		return absoluteUrlBase;
	}

	public void setAbsoluteUrlBase(String absoluteUrlBase) {
		this.absoluteUrlBase = absoluteUrlBase;
	}

	public PluginInfo3 getCustomFilterPluginBo() {
		return customFilterPluginBo;
	}

	public void setCustomFilterPluginBo(PluginInfo3 customFilterPluginBo) {
		this.customFilterPluginBo = customFilterPluginBo;
	}

	public PluginInfo3 getFileSavePluginBo() {
		return fileSavePluginBo;
	}

	public void setFileSavePluginBo(PluginInfo3 fileSavePluginBo) {
		this.fileSavePluginBo = fileSavePluginBo;
	}

	public Long getFilterInterId() {
		return filterInterId;
	}

	public void setFilterInterId(Long filterInterId) {
		this.filterInterId = filterInterId;
	}

	public Long getFilterPluginId() {
		return filterPluginId;
	}

	public void setFilterPluginId(Long filterPluginId) {
		this.filterPluginId = filterPluginId;
	}

	public CrawlTask2 getForm() {
		return form;
	}

	/**
	 * form is not a constructor parameter and copy() shares it, so a copied rule points at the
	 * same CrawlTask2 until this setter is called on it.
	 */
	public void setForm(CrawlTask2 curForm) {
		this.form = curForm;
	}

	public String getIsDataOrigin() {
		return isDataOrigin;
	}

	public void setIsDataOrigin(String isDataOrigin) {
		this.isDataOrigin = isDataOrigin;
	}

	public String getDataOrigin() {
		return dataOrigin;
	}

	public void setDataOrigin(String dataOrigin) {
		this.dataOrigin = dataOrigin;
	}

	public String getJavascriptFilter() {
		return javascriptFilter;
	}

	public void setJavascriptFilter(String javascriptFilter) {
		this.javascriptFilter = javascriptFilter;
	}

	public Long getSiteId() {
		return siteId;
	}

	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	public String getIsSingleMatch() {
		return isSingleMatch;
	}

	public void setIsSingleMatch(String isSingleMatch) {
		this.isSingleMatch = isSingleMatch;
	}

	public String getTextComposition() {
		return textComposition;
	}

	public void setTextComposition(String textComposition) {
		this.textComposition = textComposition;
	}

	public String[] getFilterSortArray() {
		return filterSortArray;
	}

	/**
	 * filterSortArray and filterIndex are set only through their setters. The constructor never
	 * fills them, and filterIndex starts at 0.
	 */
	public void setFilterSortArray(String[] filterSortArray) {
		this.filterSortArray = filterSortArray;
	}

	public int getFilterIndex() {
		return filterIndex;
	}

	public void setFilterIndex(int filterIndex) {
		this.filterIndex = filterIndex;
	}

	public String getIsHtmlPreprocess() {
		return isHtmlPreprocess;
	}

	public void setIsHtmlPreprocess(String isHtmlPreprocess) {
		this.isHtmlPreprocess = isHtmlPreprocess;
	}

	public String getLoopSplit() {
		return loopSplit;
	}

	public void setLoopSplit(String loopSplit) {
		this.loopSplit = loopSplit;
	}

	public Long getRulesVerId() {
		return rulesVerId;
	}

	public void setRulesVerId(Long rulesVerId) {
		this.rulesVerId = rulesVerId;
	}

	public String getSelectExpress() {
		return selectExpress;
	}

	public void setSelectExpress(String selectExpress) {
		this.selectExpress = selectExpress;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public String getRealUrl() {
		return realUrl;
	}

	/**
	 * realUrl has no constructor parameter, so it stays null until this setter is called.
	 */
	public void setRealUrl(String realURL) {
		this.realUrl = realURL;
	}

	public String getTimezoneId() {
		return timezoneId;
	}

	public void setTimezoneId(String timezoneId) {
		this.timezoneId = timezoneId;
	}

	public String getSelectAttr() {
		return selectAttr;
	}

	public void setSelectAttr(String selectAttr) {
		this.selectAttr = selectAttr;
	}

	public String getIsFetchUrl() {
		return isFetchUrl;
	}

	public void setIsFetchUrl(String isFetchUrl) {
		this.isFetchUrl = isFetchUrl;
	}

	public HttpRequest getFetchUrlHttpRequestBo() {
		return fetchUrlHttpRequestBo;
	}

	public void setFetchUrlHttpRequestBo(HttpRequest fetchUrlHttpRequestBo) {
		this.fetchUrlHttpRequestBo = fetchUrlHttpRequestBo;
	}

	public String getFetchUrlHttpRequestParams() {
		return fetchUrlHttpRequestParams;
	}

	public void setFetchUrlHttpRequestParams(String fetchUrlHttpRequestParams) {
		this.fetchUrlHttpRequestParams = fetchUrlHttpRequestParams;
	}

	/**
	 * Precondition: both rules need a non-null labelType, and a non-null index whenever their
	 * label types are equal. Otherwise String.compareTo or Integer.compareTo throws a
	 * NullPointerException.
	 */
	public int compareLabelTypeThenIndex(CrawlRule bean) {
		// labelType is compared as text, not as a number. "1" sorts before "2", but "10" also
		// sorts before "2".
		int order = labelType.compareTo(bean.labelType);
		if (order == 0) {
			// Equal label types fall back to numeric index order. For example, labelType "1" with
			// index 3 versus labelType "1" with index 5 gives a negative result.
			return index.compareTo(bean.index);
		}
		return order;
	}

	/**
	 * Sends cloning through copy(), so Object-style cloning also gets separate plugin copies. In
	 * practice no checked exception is thrown, despite the throws clause.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * Used by sorting and by sorted collections. Passing anything other than a CrawlRule throws
	 * ClassCastException at the cast.
	 */
	@Override
	public int compareTo(Object other) {
		return compareLabelTypeThenIndex((CrawlRule) other);
	}
}
