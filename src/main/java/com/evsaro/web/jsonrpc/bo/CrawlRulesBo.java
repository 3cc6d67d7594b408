/*
 * Carries one crawl rule's settings as a serializable bean, with every field a String or Long
 * reached through a plain getter and setter. isXPath is the only member that computes anything.
 * Nothing is validated, converted or defaulted here, so flags, lengths and expressions arrive
 * exactly as they were set, and any field left unset stays null.
 */
package com.evsaro.web.jsonrpc.bo;

import java.io.Serializable;

/**
 * A crawl rule as the rule form sends it. The list fields (excludeHtmlTags, mustContainText,
 * cantContainText, excludeText, replaceText, convertEncode) hold JSON string arrays.
 */
public class CrawlRulesBo implements Serializable {

	/**
	 * The value is fixed so that an instance serialized by one build deserializes in another, and
	 * changing it makes earlier serialized instances fail with InvalidClassException. Every field
	 * is a String or Long, so default serialization covers the whole object.
	 */
	private static final long serialVersionUID = 4417203367284021937L;

	/**
	 * Ids are boxed Longs, so a value that was never set stays null rather than becoming 0.
	 */
	private Long id;
	/**
	 * siteId and rulesVerId are stored independently, and this class does not check that the
	 * version belongs to the site.
	 */
	private Long siteId;
	private String name;
	private String defaultValue;
	/**
	 * Flags such as this one are Strings, not booleans. Whatever text is set is kept as is, and a
	 * missing value stays null, so code that reads a flag decides how null and unexpected values
	 * count.
	 */
	private String isAbsolute;
	private String isCantNull;
	private String isOffset;
	/**
	 * startString and endString are plain text with no trimming or escaping done here, so leading
	 * or trailing spaces reach the code that uses them unchanged.
	 */
	private String startString;
	private String endString;
	private String mergeRules;
	private String excludeHtmlTags;
	private String mustContainText;
	private String cantContainText;
	private String excludeText;
	private String replaceText;
	private String regexFilter;
	/**
	 * A length kept as text: no number is parsed here, so an empty or non-numeric value passes
	 * through this bean and is only met where it is converted.
	 */
	private String textLen;
	private String functionExpression;
	private String searchRegex;
	/**
	 * searchMode alone decides isXPath below: any text other than xpath in some letter case, and
	 * null too, makes isXPath false.
	 */
	private String searchMode;
	private String filterSort;
	private String valueFromLabel;
	private String labelType;
	private String isPublic;
	/**
	 * These plugin and interface references are Longs like the ids and keep the same rule: null,
	 * not 0, means none was given.
	 */
	private Long filterInterId;
	private Long filterPluginId;
	private String isDownload;
	private Long fileSavePluginId;
	private String fileSavePluginRegex;
	private String isTemp;
	private String isLoop;
	private String isStartPosition;
	private String isConvertEncoding;
	private String convertEncode;
	private String isRegexMustContainText;
	private String isRegexCantContainText;
	private String isRegexExcludeText;
	private String isRegexReplaceText;
	/**
	 * isDefaultValue is a field of its own, separate from defaultValue, and setting one never
	 * changes the other. The same holds for every flag and the value beside it.
	 */
	private String isDefaultValue;
	private String labelCombination;
	private String fileSaveSubDir;
	private String absoluteUrlRegex;
	private String absoluteUrlBase;
	private String isDataOrigin;
	private String dataOrigin;
	private String javascriptFilter;
	private String isSingleMatch;
	private String textComposition;
	private String isHtmlPreprocess;
	private String loopSplit;
	private Long rulesVerId;
	/**
	 * selectExpress, selectType and selectAttr are three free strings with no combination checked,
	 * so an expression can arrive without a type or an attribute.
	 */
	private String selectExpress;
	private String selectType;
	private String selectAttr;
	private String isFetchUrl;
	private Long fetchUrlHttpRequestId;
	/**
	 * The request parameters are one String in whatever format they were written; this class
	 * neither splits nor parses them.
	 */
	private String fetchUrlHttpRequestParams;

	/**
	 * Calling equalsIgnoreCase on the literal makes the check null-safe and case-insensitive:
	 * "XPath" or "XPATH" gives true, while null or "text" gives false. To JavaBeans introspection
	 * this is a read-only property named XPath, because a name whose first two letters are
	 * capitals is not decapitalized. It has no setter and no state of its own.
	 */
	public boolean isXPath() { return "xpath".equalsIgnoreCase(searchMode); }

	/**
	 * Each accessor below reads or writes exactly one field with no copying, checking or
	 * conversion. The flags get getIsX and setIsX, so their bean property names keep the is
	 * prefix: isAbsolute, not absolute.
	 */
	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getSiteId() { return siteId; }
	public void setSiteId(Long siteId) { this.siteId = siteId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDefaultValue() { return defaultValue; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	public String getIsAbsolute() { return isAbsolute; }
	public void setIsAbsolute(String isAbsolute) { this.isAbsolute = isAbsolute; }
	public String getIsCantNull() { return isCantNull; }
	public void setIsCantNull(String isCantNull) { this.isCantNull = isCantNull; }
	public String getIsOffset() { return isOffset; }
	public void setIsOffset(String isOffset) { this.isOffset = isOffset; }
	public String getStartString() { return startString; }
	public void setStartString(String startString) { this.startString = startString; }
	public String getEndString() { return endString; }
	public void setEndString(String endString) { this.endString = endString; }
	public String getMergeRules() { return mergeRules; }
	public void setMergeRules(String mergeRules) { this.mergeRules = mergeRules; }
	public String getExcludeHtmlTags() { return excludeHtmlTags; }
	public void setExcludeHtmlTags(String excludeHtmlTags) { this.excludeHtmlTags = excludeHtmlTags; }
	public String getMustContainText() { return mustContainText; }
	public void setMustContainText(String mustContainText) { this.mustContainText = mustContainText; }
	public String getCantContainText() { return cantContainText; }
	public void setCantContainText(String cantContainText) { this.cantContainText = cantContainText; }
	public String getExcludeText() { return excludeText; }
	public void setExcludeText(String excludeText) { this.excludeText = excludeText; }
	public String getReplaceText() { return replaceText; }
	public void setReplaceText(String replaceText) { this.replaceText = replaceText; }
	public String getRegexFilter() { return regexFilter; }
	public void setRegexFilter(String regexFilter) { this.regexFilter = regexFilter; }
	public String getTextLen() { return textLen; }
	public void setTextLen(String textLen) { this.textLen = textLen; }
	public String getFunctionExpression() { return functionExpression; }
	public void setFunctionExpression(String functionExpression) { this.functionExpression = functionExpression; }
	public String getSearchRegex() { return searchRegex; }
	public void setSearchRegex(String searchRegex) { this.searchRegex = searchRegex; }
	public String getSearchMode() { return searchMode; }
	public void setSearchMode(String searchMode) { this.searchMode = searchMode; }
	public String getFilterSort() { return filterSort; }
	public void setFilterSort(String filterSort) { this.filterSort = filterSort; }
	public String getValueFromLabel() { return valueFromLabel; }
	public void setValueFromLabel(String valueFromLabel) { this.valueFromLabel = valueFromLabel; }
	public String getLabelType() { return labelType; }
	public void setLabelType(String labelType) { this.labelType = labelType; }
	public String getIsPublic() { return isPublic; }
	public void setIsPublic(String isPublic) { this.isPublic = isPublic; }
	public Long getFilterInterId() { return filterInterId; }
	public void setFilterInterId(Long filterInterId) { this.filterInterId = filterInterId; }
	public Long getFilterPluginId() { return filterPluginId; }
	public void setFilterPluginId(Long filterPluginId) { this.filterPluginId = filterPluginId; }
	public String getIsDownload() { return isDownload; }
	public void setIsDownload(String isDownload) { this.isDownload = isDownload; }
	public Long getFileSavePluginId() { return fileSavePluginId; }
	public void setFileSavePluginId(Long fileSavePluginId) { this.fileSavePluginId = fileSavePluginId; }
	public String getFileSavePluginRegex() { return fileSavePluginRegex; }
	public void setFileSavePluginRegex(String fileSavePluginRegex) { this.fileSavePluginRegex = fileSavePluginRegex; }
	public String getIsTemp() { return isTemp; }
	public void setIsTemp(String isTemp) { this.isTemp = isTemp; }
	public String getIsLoop() { return isLoop; }
	public void setIsLoop(String isLoop) { this.isLoop = isLoop; }
	public String getIsStartPosition() { return isStartPosition; }
	public void setIsStartPosition(String isStartPosition) { this.isStartPosition = isStartPosition; }
	public String getIsConvertEncoding() { return isConvertEncoding; }
	public void setIsConvertEncoding(String isConvertEncoding) { this.isConvertEncoding = isConvertEncoding; }
	public String getConvertEncode() { return convertEncode; }
	public void setConvertEncode(String convertEncode) { this.convertEncode = convertEncode; }
	public String getIsRegexMustContainText() { return isRegexMustContainText; }
	public void setIsRegexMustContainText(String isRegexMustContainText) { this.isRegexMustContainText = isRegexMustContainText; }
	public String getIsRegexCantContainText() { return isRegexCantContainText; }
	public void setIsRegexCantContainText(String isRegexCantContainText) { this.isRegexCantContainText = isRegexCantContainText; }
	public String getIsRegexExcludeText() { return isRegexExcludeText; }
	public void setIsRegexExcludeText(String isRegexExcludeText) { this.isRegexExcludeText = isRegexExcludeText; }
	public String getIsRegexReplaceText() { return isRegexReplaceText; }
	public void setIsRegexReplaceText(String isRegexReplaceText) { this.isRegexReplaceText = isRegexReplaceText; }
	public String getIsDefaultValue() { return isDefaultValue; }
	public void setIsDefaultValue(String isDefaultValue) { this.isDefaultValue = isDefaultValue; }
	public String getLabelCombination() { return labelCombination; }
	public void setLabelCombination(String labelCombination) { this.labelCombination = labelCombination; }
	public String getFileSaveSubDir() { return fileSaveSubDir; }
	public void setFileSaveSubDir(String fileSaveSubDir) { this.fileSaveSubDir = fileSaveSubDir; }
	public String getAbsoluteUrlRegex() { return absoluteUrlRegex; }
	public void setAbsoluteUrlRegex(String absoluteUrlRegex) { this.absoluteUrlRegex = absoluteUrlRegex; }
	public String getAbsoluteUrlBase() { return absoluteUrlBase; }
	public void setAbsoluteUrlBase(String absoluteUrlBase) { this.absoluteUrlBase = absoluteUrlBase; }
	public String getIsDataOrigin() { return isDataOrigin; }
	public void setIsDataOrigin(String isDataOrigin) { this.isDataOrigin = isDataOrigin; }
	public String getDataOrigin() { return dataOrigin; }
	public void setDataOrigin(String dataOrigin) { this.dataOrigin = dataOrigin; }
	public String getJavascriptFilter() { return javascriptFilter; }
	public void setJavascriptFilter(String javascriptFilter) { this.javascriptFilter = javascriptFilter; }
	public String getIsSingleMatch() { return isSingleMatch; }
	public void setIsSingleMatch(String isSingleMatch) { this.isSingleMatch = isSingleMatch; }
	public String getTextComposition() { return textComposition; }
	public void setTextComposition(String textComposition) { this.textComposition = textComposition; }
	public String getIsHtmlPreprocess() { return isHtmlPreprocess; }
	public void setIsHtmlPreprocess(String isHtmlPreprocess) { this.isHtmlPreprocess = isHtmlPreprocess; }
	public String getLoopSplit() { return loopSplit; }
	public void setLoopSplit(String loopSplit) { this.loopSplit = loopSplit; }
	public Long getRulesVerId() { return rulesVerId; }
	public void setRulesVerId(Long rulesVerId) { this.rulesVerId = rulesVerId; }
	public String getSelectExpress() { return selectExpress; }
	public void setSelectExpress(String selectExpress) { this.selectExpress = selectExpress; }
	public String getSelectType() { return selectType; }
	public void setSelectType(String selectType) { this.selectType = selectType; }
	public String getSelectAttr() { return selectAttr; }
	public void setSelectAttr(String selectAttr) { this.selectAttr = selectAttr; }
	public String getIsFetchUrl() { return isFetchUrl; }
	public void setIsFetchUrl(String isFetchUrl) { this.isFetchUrl = isFetchUrl; }
	public Long getFetchUrlHttpRequestId() { return fetchUrlHttpRequestId; }
	public void setFetchUrlHttpRequestId(Long fetchUrlHttpRequestId) { this.fetchUrlHttpRequestId = fetchUrlHttpRequestId; }
	public String getFetchUrlHttpRequestParams() { return fetchUrlHttpRequestParams; }
	public void setFetchUrlHttpRequestParams(String fetchUrlHttpRequestParams) { this.fetchUrlHttpRequestParams = fetchUrlHttpRequestParams; }
}
