package app.crawler;

import java.io.Serializable;

/**
 * 抽取规则表
 */
public class CrawlRule2 implements Serializable {

	/**
	 * The UID is pinned so that rules serialized earlier still deserialize. Changing this number,
	 * or the type of an existing field, makes those streams fail with InvalidClassException.
	 * Adding a field keeps them readable, and the new field reads as null.
	 */
	private static final long serialVersionUID = -2797375371678278499L;

	/** 规则ID */
	private Long ruleId;
	/** 站点ID */
	private Long siteId;
	/** 规则名称 */
	private String name;
	/** 默认值 */
	private String defaultValue;
	/** 是否从a标签中提取完整的url **/
	private String isAbsolute;
	/** 是否不能为空 */
	private String isCantNull;
	/** 是否偏移量 */
	private String isOffset;
	/** 开始标识字符串 */
	private String startString;
	/** 结束标识字符串 */
	private String endString;
	/** 合并规则 */
	private String mergeRules;
	/** 排除HTML标签 */
	private String[] excludeHtmlTags;
	/** 必须包含文字 */
	private String[] mustContainText;
	/** 不能包含的文字 */
	private String[] cantContainText;
	/** 排除文字 */
	private String[] excludeText;
	/** 替换文字 */
	private String[] replaceText;
	/** 正则过滤 */
	private String regexFilter;
	/** 文字长度 */
	private String textLen;
	/** 第三方函数插件表达式 */
	private String functionExpression;
	/** 在标签内搜索指定内容的正则 */
	private String searchRegex;
	/** 搜索模式:multiline(多行),dotall(点匹配模式) */
	private String searchMode;
	/** 过滤排序 */
	private String filterSort;
	/** 从标签属性获取值 */
	private String valueFromLabel;
	/** 标签选择器类型 */
	private String labelType;
	/** 公共标签 */
	private String isPublic;
	/** 数据过滤接口ID */
	private Long filterInterId;
	/** 插件过滤ID */
	private Long filterPluginId;
	/** 是否下载 */
	private String isDownload;
	/** 调用插件ID */
	private Long fileSavePluginId;
	/** 获取URL对应的文件名的正则表达式 */
	private String fileSavePluginRegex;
	/** 是否是临时规则 */
	private String isTemp;
	/** 是否循环查找 */
	private String isLoop;
	/** 是否起始位置抽取 */
	private String isStartPosition;
	/** 是否转换编码 */
	private String isConvertEncoding;
	/** 转换编码 */
	private String[] convertEncode;
	/** 是否正则必须包含 */
	private String isRegexMustContainText;
	/** 是否正则不能包含 */
	private String isRegexCantContainText;
	/** 是否正则排除文字 */
	private String isRegexExcludeText;
	/** 是否正则替换 */
	private String isRegexReplaceText;
	/** 是否默认值 */
	private String isDefaultValue;
	/** 标签组合 */
	private String labelCombination;
	/** 文件保存子目录 */
	private String fileSaveSubDir;
	/** 完整URL正则 */
	private String absoluteUrlRegex;
	/** 完整URL基准 */
	private String absoluteUrlBase;
	/** 是否数据来源标识 */
	private String isDataOrigin;
	/** 数据来源值 */
	private String dataOrigin;
	/** javascript过滤脚本 */
	private String javascriptFilter;
	/** 是否提取第一个结果 */
	private String isSingleMatch;
	/** 文本组合 */
	private String textComposition;
	/** 是否HTML预处理 */
	private String isHtmlPreprocess;
	/** 循环中断标识 */
	private String loopSplit;
	/** 规则版本ID */
	private Long rulesVerId;
	/** 第三方选择器表达式 */
	private String selectExpress;
	/** 第三方选择器类型 */
	private String selectType;
	/** 第三方选择器属性 */
	private String selectAttr;
	/** 是否通过请求内容取URL */
	private String isFetchUrl;
	/** 通过请求内容取URL的HTTP请求ID */
	private Long fetchUrlHttpRequestId;
	/** 通过请求内容取URL的HTTP请求动态参数 */
	private String fetchUrlHttpRequestParams;

	/**
	 * Constructor
	 */
	public CrawlRule2() {
	}

	/**
	 * 全参数构造器
	 */
	public CrawlRule2(Long id, Long siteId, String name, String defaultValue, String isAbsolute, String isCantNull,
			String isOffset, String startString, String endString, String mergeRules, String[] excludeHtmlTags,
			String[] mustContainText, String[] cantContainText, String[] excludeText, String[] replaceText,
			String regexFilter, String textLen, String functionExpression, String searchRegex, String searchMode,
			String filterSort, String valueFromLabel, String labelType, String isPublic, Long filterInterId,
			Long filterPluginId, String isDownload, Long fileSavePluginId, String fileSavePluginRegex,
			String isTemp, String isLoop, String isStartPosition, String isConvertEncoding, String[] convertEncode,
			String isRegexMustContainText, String isRegexCantContainText, String isRegexExcludeText,
			String isRegexReplaceText, String isDefaultValue, String labelCombination, String fileSaveSubDir,
			String absoluteUrlRegex, String absoluteUrlBase, String isDataOrigin, String dataOrigin,
			String javascriptFilter, String isSingleMatch, String textComposition, String isHtmlPreprocess,
			String loopSplit, Long rulesVerId, String selectExpress, String selectType, String selectAttr,
			String isFetchUrl, Long fetchUrlHttpRequestId, String fetchUrlHttpRequestParams) {
		// Arguments are positional and follow the field declaration order. Many neighbouring
		// parameters are plain Strings, so a swapped pair still compiles and silently lands in the
		// wrong fields. Adding a field means extending this list and every caller in step. Nothing
		// is validated here, so nulls are stored as given.
		this.ruleId = id;
		this.siteId = siteId;
		this.name = name;
		this.defaultValue = defaultValue;
		// The "is" flags are held as String rather than boolean. This class checks no value, and
		// how each one is read is left to the code that uses the rule.
		this.isAbsolute = isAbsolute;
		this.isCantNull = isCantNull;
		this.isOffset = isOffset;
		this.startString = startString;
		this.endString = endString;
		this.mergeRules = mergeRules;
		// The five text arrays are stored by reference, not copied. A caller that edits its array
		// after construction changes this rule as well.
		this.excludeHtmlTags = excludeHtmlTags;
		this.mustContainText = mustContainText;
		this.cantContainText = cantContainText;
		this.excludeText = excludeText;
		this.replaceText = replaceText;
		this.regexFilter = regexFilter;
		// The text length is kept as text and not parsed here, so a value that is not a number is
		// accepted without error.
		this.textLen = textLen;
		this.functionExpression = functionExpression;
		this.searchRegex = searchRegex;
		this.searchMode = searchMode;
		this.filterSort = filterSort;
		this.valueFromLabel = valueFromLabel;
		this.labelType = labelType;
		this.isPublic = isPublic;
		// The Long IDs are boxed and stay null when unset. Unboxing one to long in a caller throws
		// NullPointerException.
		this.filterInterId = filterInterId;
		this.filterPluginId = filterPluginId;
		this.isDownload = isDownload;
		this.fileSavePluginId = fileSavePluginId;
		this.fileSavePluginRegex = fileSavePluginRegex;
		this.isTemp = isTemp;
		this.isLoop = isLoop;
		this.isStartPosition = isStartPosition;
		this.isConvertEncoding = isConvertEncoding;
		// Same sharing as the other arrays: the caller's array becomes this rule's encoding list.
		this.convertEncode = convertEncode;
		this.isRegexMustContainText = isRegexMustContainText;
		this.isRegexCantContainText = isRegexCantContainText;
		this.isRegexExcludeText = isRegexExcludeText;
		this.isRegexReplaceText = isRegexReplaceText;
		this.isDefaultValue = isDefaultValue;
		this.labelCombination = labelCombination;
		this.fileSaveSubDir = fileSaveSubDir;
		this.absoluteUrlRegex = absoluteUrlRegex;
		this.absoluteUrlBase = absoluteUrlBase;
		this.isDataOrigin = isDataOrigin;
		this.dataOrigin = dataOrigin;
		this.javascriptFilter = javascriptFilter;
		this.isSingleMatch = isSingleMatch;
		this.textComposition = textComposition;
		this.isHtmlPreprocess = isHtmlPreprocess;
		this.loopSplit = loopSplit;
		// The version ID is set independently of ruleId, and no check ties the two together.
		this.rulesVerId = rulesVerId;
		this.selectExpress = selectExpress;
		this.selectType = selectType;
		this.selectAttr = selectAttr;
		this.isFetchUrl = isFetchUrl;
		this.fetchUrlHttpRequestId = fetchUrlHttpRequestId;
		this.fetchUrlHttpRequestParams = fetchUrlHttpRequestParams;
	}

	/**
	 * 获取规则ID
	 * 
	 * @return ruleId 规则ID
	 */
	public Long getRuleId() {
		return ruleId;
	}

	/**
	 * 设置规则ID
	 * 
	 * @param id
	 *            规则ID
	 */
	public void setRuleId(Long id) {
		// The parameter is named id, but it sets ruleId, the same field the constructor's first
		// argument fills.
		this.ruleId = id;
	}

	/**
	 * 获取站点ID
	 * 
	 * @return siteId 站点ID
	 */
	public Long getSiteId() {
		return siteId;
	}

	/**
	 * 设置站点ID
	 * 
	 * @param siteId
	 *            站点ID
	 */
	public void setSiteId(Long siteId) {
		this.siteId = siteId;
	}

	/**
	 * 获取规则名称
	 * 
	 * @return name 规则名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置规则名称
	 * 
	 * @param name
	 *            规则名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取默认值
	 * 
	 * @return defaultValue 默认值
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * 设置默认值
	 * 
	 * @param defaultValue
	 *            默认值
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * 获取是否从a标签中提取完整的url
	 * 
	 * @return isAbsolute 是否从a标签中提取完整的url
	 */
	public String getIsAbsolute() {
		return isAbsolute;
	}

	/**
	 * 设置是否从a标签中提取完整的url
	 * 
	 * @param isAbsolute
	 *            是否从a标签中提取完整的url
	 */
	public void setIsAbsolute(String isAbsolute) {
		this.isAbsolute = isAbsolute;
	}

	/**
	 * 获取是否不能为空
	 * 
	 * @return isCantNull 是否不能为空
	 */
	public String getIsCantNull() {
		return isCantNull;
	}

	/**
	 * 设置是否不能为空
	 * 
	 * @param isCantNull
	 *            是否不能为空
	 */
	public void setIsCantNull(String isCantNull) {
		this.isCantNull = isCantNull;
	}

	/**
	 * 获取是否偏移量
	 * 
	 * @return isOffset 是否偏移量
	 */
	public String getIsOffset() {
		return isOffset;
	}

	/**
	 * 设置是否偏移量
	 * 
	 * @param isOffset
	 *            是否偏移量
	 */
	public void setIsOffset(String isOffset) {
		this.isOffset = isOffset;
	}

	/**
	 * 获取开始标识字符串
	 * 
	 * @return startString 开始标识字符串
	 */
	public String getStartString() {
		return startString;
	}

	/**
	 * 设置开始标识字符串
	 * 
	 * @param startString
	 *            开始标识字符串
	 */
	public void setStartString(String startString) {
		this.startString = startString;
	}

	/**
	 * 获取结束标识字符串
	 * 
	 * @return endString 结束标识字符串
	 */
	public String getEndString() {
		return endString;
	}

	/**
	 * 设置结束标识字符串
	 * 
	 * @param endString
	 *            结束标识字符串
	 */
	public void setEndString(String endString) {
		this.endString = endString;
	}

	/**
	 * 获取合并规则
	 * 
	 * @return mergeRules 合并规则
	 */
	public String getMergeRules() {
		return mergeRules;
	}

	/**
	 * 设置合并规则
	 * 
	 * @param mergeRules
	 *            合并规则
	 */
	public void setMergeRules(String mergeRules) {
		this.mergeRules = mergeRules;
	}

	/**
	 * 获取排除HTML标签
	 * 
	 * @return excludeHtmlTags 排除HTML标签
	 */
	public String[] getExcludeHtmlTags() {
		// This returns the internal array itself. Writing through it alters this rule and any
		// other holder of the same array.
		return excludeHtmlTags;
	}

	/**
	 * 设置排除HTML标签
	 * 
	 * @param excludeHtmlTags
	 *            排除HTML标签
	 */
	public void setExcludeHtmlTags(String[] excludeHtmlTags) {
		// The reference is kept, so later edits to the passed array show up in this rule.
		this.excludeHtmlTags = excludeHtmlTags;
	}

	/**
	 * 获取必须包含文字
	 * 
	 * @return mustContainText 必须包含文字
	 */
	public String[] getMustContainText() {
		// The returned array is shared with this object, not a copy.
		return mustContainText;
	}

	/**
	 * 设置必须包含文字
	 * 
	 * @param mustContainText
	 *            必须包含文字
	 */
	public void setMustContainText(String[] mustContainText) {
		// The passed array is kept as is. Null is accepted and replaces any earlier list.
		this.mustContainText = mustContainText;
	}

	/**
	 * 获取不能包含的文字
	 * 
	 * @return cantContainText 不能包含的文字
	 */
	public String[] getCantContainText() {
		// The returned array is shared with this object, not a copy.
		return cantContainText;
	}

	/**
	 * 设置不能包含的文字
	 * 
	 * @param cantContainText
	 *            不能包含的文字
	 */
	public void setCantContainText(String[] cantContainText) {
		// The passed array is kept by reference. Null is accepted.
		this.cantContainText = cantContainText;
	}

	/**
	 * 获取排除文字
	 * 
	 * @return excludeText 排除文字
	 */
	public String[] getExcludeText() {
		// The returned array is shared with this object, not a copy.
		return excludeText;
	}

	/**
	 * 设置排除文字
	 * 
	 * @param excludeText
	 *            排除文字
	 */
	public void setExcludeText(String[] excludeText) {
		// The passed array is kept by reference. Null is accepted.
		this.excludeText = excludeText;
	}

	/**
	 * 获取替换文字
	 * 
	 * @return replaceText 替换文字
	 */
	public String[] getReplaceText() {
		// The returned array is shared with this object, not a copy.
		return replaceText;
	}

	/**
	 * 设置替换文字
	 * 
	 * @param replaceText
	 *            替换文字
	 */
	public void setReplaceText(String[] replaceText) {
		// The passed array is kept by reference. Null is accepted.
		this.replaceText = replaceText;
	}

	/**
	 * 获取正则过滤
	 * 
	 * @return regexFilter 正则过滤
	 */
	public String getRegexFilter() {
		return regexFilter;
	}

	/**
	 * 设置正则过滤
	 * 
	 * @param regexFilter
	 *            正则过滤
	 */
	public void setRegexFilter(String regexFilter) {
		this.regexFilter = regexFilter;
	}

	/**
	 * 获取文字长度
	 * 
	 * @return textLen 文字长度
	 */
	public String getTextLen() {
		return textLen;
	}

	/**
	 * 设置文字长度
	 * 
	 * @param textLen
	 *            文字长度
	 */
	public void setTextLen(String textLen) {
		this.textLen = textLen;
	}

	/**
	 * 获取第三方函数插件表达式
	 * 
	 * @return functionExpression 第三方函数插件表达式
	 */
	public String getFunctionExpression() {
		return functionExpression;
	}

	/**
	 * 设置第三方函数插件表达式
	 * 
	 * @param functionExpression
	 *            第三方函数插件表达式
	 */
	public void setFunctionExpression(String functionExpression) {
		this.functionExpression = functionExpression;
	}

	/**
	 * 获取在标签内搜索指定内容的正则
	 * 
	 * @return searchRegex 在标签内搜索指定内容的正则
	 */
	public String getSearchRegex() {
		return searchRegex;
	}

	/**
	 * 设置在标签内搜索指定内容的正则
	 * 
	 * @param searchRegex
	 *            在标签内搜索指定内容的正则
	 */
	public void setSearchRegex(String searchRegex) {
		this.searchRegex = searchRegex;
	}

	/**
	 * 获取搜索模式:multiline(多行),dotall(点匹配模式)
	 * 
	 * @return searchMode 搜索模式:multiline(多行),dotall(点匹配模式)
	 */
	public String getSearchMode() {
		return searchMode;
	}

	/**
	 * 设置搜索模式:multiline(多行),dotall(点匹配模式)
	 * 
	 * @param searchMode
	 *            搜索模式:multiline(多行),dotall(点匹配模式)
	 */
	public void setSearchMode(String searchMode) {
		this.searchMode = searchMode;
	}

	/**
	 * 获取过滤排序
	 * 
	 * @return filterSort 过滤排序
	 */
	public String getFilterSort() {
		return filterSort;
	}

	/**
	 * 设置过滤排序
	 * 
	 * @param filterSort
	 *            过滤排序
	 */
	public void setFilterSort(String filterSort) {
		this.filterSort = filterSort;
	}

	/**
	 * 获取从标签属性获取值
	 * 
	 * @return valueFromLabel 从标签属性获取值
	 */
	public String getValueFromLabel() {
		return valueFromLabel;
	}

	/**
	 * 设置从标签属性获取值
	 * 
	 * @param valueFromLabel
	 *            从标签属性获取值
	 */
	public void setValueFromLabel(String valueFromLabel) {
		this.valueFromLabel = valueFromLabel;
	}

	/**
	 * 获取标签选择器类型
	 * 
	 * @return labelType 标签选择器类型
	 */
	public String getLabelType() {
		return labelType;
	}

	/**
	 * 设置标签选择器类型
	 * 
	 * @param labelType
	 *            标签选择器类型
	 */
	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	/**
	 * 获取公共标签
	 * 
	 * @return isPublic 公共标签
	 */
	public String getIsPublic() {
		return isPublic;
	}

	/**
	 * 设置公共标签
	 * 
	 * @param isPublic
	 *            公共标签
	 */
	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	/**
	 * 获取数据过滤接口ID
	 * 
	 * @return filterInterId 数据过滤接口ID
	 */
	public Long getFilterInterId() {
		return filterInterId;
	}

	/**
	 * 设置数据过滤接口ID
	 * 
	 * @param filterInterId
	 *            数据过滤接口ID
	 */
	public void setFilterInterId(Long filterInterId) {
		this.filterInterId = filterInterId;
	}

	/**
	 * 获取插件过滤ID
	 * 
	 * @return filterPluginId 插件过滤ID
	 */
	public Long getFilterPluginId() {
		return filterPluginId;
	}

	/**
	 * 设置插件过滤ID
	 * 
	 * @param filterPluginId
	 *            插件过滤ID
	 */
	public void setFilterPluginId(Long filterPluginId) {
		this.filterPluginId = filterPluginId;
	}

	/**
	 * 获取是否下载
	 * 
	 * @return isDownload 是否下载
	 */
	public String getIsDownload() {
		return isDownload;
	}

	/**
	 * 设置是否下载
	 * 
	 * @param isDownload
	 *            是否下载
	 */
	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	/**
	 * 获取调用插件ID
	 * 
	 * @return fileSavePluginId 调用插件ID
	 */
	public Long getFileSavePluginId() {
		return fileSavePluginId;
	}

	/**
	 * 设置调用插件ID
	 * 
	 * @param fileSavePluginId
	 *            调用插件ID
	 */
	public void setFileSavePluginId(Long fileSavePluginId) {
		this.fileSavePluginId = fileSavePluginId;
	}

	/**
	 * 获取是否是临时规则
	 * 
	 * @return isTemp 是否是临时规则
	 */
	public String getIsTemp() {
		return isTemp;
	}

	/**
	 * 设置是否是临时规则
	 * 
	 * @param isTemp
	 *            是否是临时规则
	 */
	public void setIsTemp(String isTemp) {
		this.isTemp = isTemp;
	}

	/**
	 * 获取是否循环查找
	 * 
	 * @return isLoop 是否循环查找
	 */
	public String getIsLoop() {
		return isLoop;
	}

	/**
	 * 设置是否循环查找
	 * 
	 * @param isLoop
	 *            是否循环查找
	 */
	public void setIsLoop(String isLoop) {
		this.isLoop = isLoop;
	}

	/**
	 * 获取是否起始位置抽取
	 * 
	 * @return isStartPosition 是否起始位置抽取
	 */
	public String getIsStartPosition() {
		return isStartPosition;
	}

	/**
	 * 设置是否起始位置抽取
	 * 
	 * @param isStartPosition
	 *            是否起始位置抽取
	 */
	public void setIsStartPosition(String isStartPosition) {
		this.isStartPosition = isStartPosition;
	}

	/**
	 * 获取是否转换编码
	 * 
	 * @return isConvertEncoding 是否转换编码
	 */
	public String getIsConvertEncoding() {
		return isConvertEncoding;
	}

	/**
	 * 设置是否转换编码
	 * 
	 * @param isConvertEncoding
	 *            是否转换编码
	 */
	public void setIsConvertEncoding(String isConvertEncoding) {
		this.isConvertEncoding = isConvertEncoding;
	}

	/**
	 * 获取转换编码
	 * 
	 * @return convertEncode 转换编码
	 */
	public String[] getConvertEncode() {
		// The returned array is shared with this object, not a copy.
		return convertEncode;
	}

	/**
	 * 设置转换编码
	 * 
	 * @param convertEncode
	 *            转换编码
	 */
	public void setConvertEncode(String[] convertEncode) {
		// The passed array is kept by reference. Null is accepted.
		this.convertEncode = convertEncode;
	}

	/**
	 * 获取是否正则必须包含
	 * 
	 * @return isRegexMustContainText 是否正则必须包含
	 */
	public String getIsRegexMustContainText() {
		return isRegexMustContainText;
	}

	/**
	 * 设置是否正则必须包含
	 * 
	 * @param isRegexMustContainText
	 *            是否正则必须包含
	 */
	public void setIsRegexMustContainText(String isRegexMustContainText) {
		this.isRegexMustContainText = isRegexMustContainText;
	}

	/**
	 * 获取是否正则不能包含
	 * 
	 * @return isRegexCantContainText 是否正则不能包含
	 */
	public String getIsRegexCantContainText() {
		return isRegexCantContainText;
	}

	/**
	 * 设置是否正则不能包含
	 * 
	 * @param isRegexCantContainText
	 *            是否正则不能包含
	 */
	public void setIsRegexCantContainText(String isRegexCantContainText) {
		this.isRegexCantContainText = isRegexCantContainText;
	}

	/**
	 * 获取是否正则排除文字
	 * 
	 * @return isRegexExcludeText 是否正则排除文字
	 */
	public String getIsRegexExcludeText() {
		return isRegexExcludeText;
	}

	/**
	 * 设置是否正则排除文字
	 * 
	 * @param isRegexExcludeText
	 *            是否正则排除文字
	 */
	public void setIsRegexExcludeText(String isRegexExcludeText) {
		this.isRegexExcludeText = isRegexExcludeText;
	}

	/**
	 * 获取是否正则替换
	 * 
	 * @return isRegexReplaceText 是否正则替换
	 */
	public String getIsRegexReplaceText() {
		return isRegexReplaceText;
	}

	/**
	 * 设置是否正则替换
	 * 
	 * @param isRegexReplaceText
	 *            是否正则替换
	 */
	public void setIsRegexReplaceText(String isRegexReplaceText) {
		this.isRegexReplaceText = isRegexReplaceText;
	}

	/**
	 * 获取是否默认值
	 * 
	 * @return isDefaultValue 是否默认值
	 */
	public String getIsDefaultValue() {
		return isDefaultValue;
	}

	/**
	 * 设置是否默认值
	 * 
	 * @param isDefaultValue
	 *            是否默认值
	 */
	public void setIsDefaultValue(String isDefaultValue) {
		this.isDefaultValue = isDefaultValue;
	}

	/**
	 * 获取获取URL对应的文件名的正则表达式
	 * 
	 * @return fileSavePluginRegex 获取URL对应的文件名的正则表达式
	 */
	public String getFileSavePluginRegex() {
		return fileSavePluginRegex;
	}

	/**
	 * 设置获取URL对应的文件名的正则表达式
	 * 
	 * @param fileSavePluginRegex
	 *            获取URL对应的文件名的正则表达式
	 */
	public void setFileSavePluginRegex(String fileSavePluginRegex) {
		this.fileSavePluginRegex = fileSavePluginRegex;
	}

	/**
	 * 获取标签组合
	 * 
	 * @return labelCombination 标签组合
	 */
	public String getLabelCombination() {
		return labelCombination;
	}

	/**
	 * 设置标签组合
	 * 
	 * @param labelCombination
	 *            标签组合
	 */
	public void setLabelCombination(String labelCombination) {
		this.labelCombination = labelCombination;
	}

	/**
	 * 获取文件保存子目录
	 * 
	 * @return fileSaveSubDir 文件保存子目录
	 */
	public String getFileSaveSubDir() {
		return fileSaveSubDir;
	}

	/**
	 * 设置文件保存子目录
	 * 
	 * @param fileSaveSubDir
	 *            文件保存子目录
	 */
	public void setFileSaveSubDir(String fileSaveSubDir) {
		this.fileSaveSubDir = fileSaveSubDir;
	}

	/**
	 * 获取完整URL正则
	 * 
	 * @return absoluteUrlRegex 完整URL正则
	 */
	public String getAbsoluteUrlRegex() {
		return absoluteUrlRegex;
	}

	/**
	 * 设置完整URL正则
	 * 
	 * @param absoluteUrlRegex
	 *            完整URL正则
	 */
	public void setAbsoluteUrlRegex(String absoluteUrlRegex) {
		this.absoluteUrlRegex = absoluteUrlRegex;
	}

	/**
	 * 获取完整URL基准
	 * 
	 * @return absoluteUrlBase 完整URL基准
	 */
	public String getAbsoluteUrlBase() {
		return absoluteUrlBase;
	}

	/**
	 * 设置完整URL基准
	 * 
	 * @param absoluteUrlBase
	 *            完整URL基准
	 */
	public void setAbsoluteUrlBase(String absoluteUrlBase) {
		this.absoluteUrlBase = absoluteUrlBase;
	}

	/**
	 * 获取是否数据来源标识
	 * 
	 * @return isDataOrigin 是否数据来源标识
	 */
	public String getIsDataOrigin() {
		return isDataOrigin;
	}

	/**
	 * 设置是否数据来源标识
	 * 
	 * @param isDataOrigin
	 *            是否数据来源标识
	 */
	public void setIsDataOrigin(String isDataOrigin) {
		this.isDataOrigin = isDataOrigin;
	}

	/**
	 * 获取数据来源值
	 * 
	 * @return dataOrigin 数据来源值
	 */
	public String getDataOrigin() {
		return dataOrigin;
	}

	/**
	 * 设置数据来源值
	 * 
	 * @param dataOrigin
	 *            数据来源值
	 */
	public void setDataOrigin(String dataOrigin) {
		this.dataOrigin = dataOrigin;
	}

	/**
	 * 获取javascript过滤脚本
	 * 
	 * @return javascriptFilter javascript过滤脚本
	 */
	public String getJavascriptFilter() {
		return javascriptFilter;
	}

	/**
	 * 设置javascript过滤脚本
	 * 
	 * @param javascriptFilter
	 *            javascript过滤脚本
	 */
	public void setJavascriptFilter(String javascriptFilter) {
		this.javascriptFilter = javascriptFilter;
	}

	/**
	 * 获取是否提取第一个结果
	 * 
	 * @return isSingleMatch 是否提取第一个结果
	 */
	public String getIsSingleMatch() {
		return isSingleMatch;
	}

	/**
	 * 设置是否提取第一个结果
	 * 
	 * @param isSingleMatch
	 *            是否提取第一个结果
	 */
	public void setIsSingleMatch(String isSingleMatch) {
		this.isSingleMatch = isSingleMatch;
	}

	/**
	 * 获取文本组合
	 * 
	 * @return textComposition 文本组合
	 */
	public String getTextComposition() {
		return textComposition;
	}

	/**
	 * 设置文本组合
	 * 
	 * @param textComposition
	 *            文本组合
	 */
	public void setTextComposition(String textComposition) {
		this.textComposition = textComposition;
	}

	/**
	 * 获取是否HTML预处理
	 * 
	 * @return isHtmlPreprocess 是否HTML预处理
	 */
	public String getIsHtmlPreprocess() {
		return isHtmlPreprocess;
	}

	/**
	 * 设置是否HTML预处理
	 * 
	 * @param isHtmlPreprocess
	 *            是否HTML预处理
	 */
	public void setIsHtmlPreprocess(String isHtmlPreprocess) {
		this.isHtmlPreprocess = isHtmlPreprocess;
	}

	/**
	 * 获取循环中断标识
	 * 
	 * @return loopSplit 循环中断标识
	 */
	public String getLoopSplit() {
		return loopSplit;
	}

	/**
	 * 设置循环中断标识
	 * 
	 * @param loopSplit
	 *            循环中断标识
	 */
	public void setLoopSplit(String loopSplit) {
		this.loopSplit = loopSplit;
	}

	/**
	 * 获取规则版本ID
	 * 
	 * @return rulesVerId 规则版本ID
	 */
	public Long getRulesVerId() {
		return rulesVerId;
	}

	/**
	 * 设置规则版本ID
	 * 
	 * @param rulesVerId
	 *            规则版本ID
	 */
	public void setRulesVerId(Long rulesVerId) {
		this.rulesVerId = rulesVerId;
	}

	/**
	 * 获取第三方选择器表达式
	 * 
	 * @return selectExpress 第三方选择器表达式
	 */
	public String getSelectExpress() {
		return selectExpress;
	}

	/**
	 * 设置第三方选择器表达式
	 * 
	 * @param selectExpress
	 *            第三方选择器表达式
	 */
	public void setSelectExpress(String selectExpress) {
		this.selectExpress = selectExpress;
	}

	/**
	 * 获取第三方选择器类型
	 * 
	 * @return selectType 第三方选择器类型
	 */
	public String getSelectType() {
		return selectType;
	}

	/**
	 * 设置第三方选择器类型
	 * 
	 * @param selectType
	 *            第三方选择器类型
	 */
	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	/**
	 * 获取第三方选择器属性
	 * 
	 * @return selectAttr 第三方选择器属性
	 */
	public String getSelectAttr() {
		return selectAttr;
	}

	/**
	 * 设置第三方选择器属性
	 * 
	 * @param selectAttr
	 *            第三方选择器属性
	 */
	public void setSelectAttr(String selectAttr) {
		this.selectAttr = selectAttr;
	}

	/**
	 * 获取是否通过请求内容取URL
	 * 
	 * @return isFetchUrl 是否通过请求内容取URL
	 */
	public String getIsFetchUrl() {
		return isFetchUrl;
	}

	/**
	 * 设置是否通过请求内容取URL
	 * 
	 * @param isFetchUrl
	 *            是否通过请求内容取URL
	 */
	public void setIsFetchUrl(String isFetchUrl) {
		this.isFetchUrl = isFetchUrl;
	}

	/**
	 * 获取通过请求内容取URL的HTTP请求ID
	 * 
	 * @return fetchUrlHttpRequestId 通过请求内容取URL的HTTP请求ID
	 */
	public Long getFetchUrlHttpRequestId() {
		return fetchUrlHttpRequestId;
	}

	/**
	 * 设置通过请求内容取URL的HTTP请求ID
	 * 
	 * @param fetchUrlHttpRequestId
	 *            通过请求内容取URL的HTTP请求ID
	 */
	public void setFetchUrlHttpRequestId(Long fetchUrlHttpRequestId) {
		this.fetchUrlHttpRequestId = fetchUrlHttpRequestId;
	}

	/**
	 * 获取通过请求内容取URL的HTTP请求动态参数
	 * 
	 * @return fetchUrlHttpRequestParams 通过请求内容取URL的HTTP请求动态参数
	 */
	public String getFetchUrlHttpRequestParams() {
		return fetchUrlHttpRequestParams;
	}

	/**
	 * 设置通过请求内容取URL的HTTP请求动态参数
	 * 
	 * @param fetchUrlHttpRequestParams
	 *            通过请求内容取URL的HTTP请求动态参数
	 */
	public void setFetchUrlHttpRequestParams(String fetchUrlHttpRequestParams) {
		this.fetchUrlHttpRequestParams = fetchUrlHttpRequestParams;
	}
}
