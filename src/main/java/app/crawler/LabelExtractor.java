/*
 * Applies an ordered list of CrawlRule beans to the page held in a ParseState and collects one
 * filled-in bean per rule. The entry points either run the rules once into a flat list or call
 * runRules repeatedly to gather repeated records, with each pass starting at the end position the
 * previous pass left in the ParseState. runRules keeps a map of values found so far, so later
 * rules can substitute earlier values into their patterns. It also passes each result through a
 * static filter chain and records the end position and a required-missing flag back on the
 * ParseState. Star counts, star path and star index also live on the ParseState and carry over
 * between passes.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LabelExtractor extends HtmlTextExtractor {

    /**
     * One filter chain shared by every call, built once when the class loads. runRules applies it
     * to each produced bean together with the result list, group list and variable map.
     */
    private static FilterChain2<CrawlRule> beanProcessor = new DefaultBeanProcessor(CrawlerBusinessHolder.getInstance().getCrawlerBusiness());

    /**
     * Filter order used when a rule has no filterSort of its own: the sixteen keys "0" to "15" in
     * order.
     */
    private static final String[] DEFAULT_SORT_KEYS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};

    public static void extractOnce(ParseState parseBo, List<CrawlRule> result, List<CrawlRule> list, int startPosition, boolean isMerge, boolean isFilter) {
        // Runs the rules once, with listSize fixed at 1.
        extractList(parseBo, result, list, startPosition, 1, isMerge, isFilter);
    }

    /**
     * 通过的规则去获取数据
     */
    public static void extractList(ParseState parseBo, List<CrawlRule> result, List<CrawlRule> list, int startPosition, int listSize, boolean isMerge, boolean isFilter) {
        // Initial data goes into the result list first so that runRules copies its names and
        // values into the variable map before any rule runs.
        if (parseBo.getInitialData() != null && !parseBo.getInitialData().isEmpty()) {
            result.addAll(parseBo.getInitialData());
        }
        // No group list is passed, and xpathIndex is 1, so star selectors pick the first item.
        runRules(parseBo, null, result, list, startPosition, isFilter, 1);
    }

    public static void extractGroups(ParseState parseBo, List<List<CrawlRule>> result, List<CrawlRule> list, int startPosition, int listSize, boolean isFilter) {
        extractGroupsLoop(parseBo, result, list, startPosition, listSize, isFilter);
    }

    /**
     * 用于获取<b>列表循环</b>的列表
     */
    public static void extractGroupsLoop(ParseState parseBo, List<List<CrawlRule>> searchList, List<CrawlRule> labelList, int startPosition, int listSize, boolean isFilter) {
        // count counts only non-empty groups. xpathIndex is the 1-based item number substituted
        // for star selectors on each pass.
        int count = 0;
        int xpathIndex = 0;
        do {
            xpathIndex++;
            List<CrawlRule> resultList = new ArrayList<CrawlRule>();
            // Each group starts with a copy of the initial data. Unlike extractList, this requires
            // getInitialData() to be non-null, since addAll throws on null.
            resultList.addAll(parseBo.getInitialData());
            // The group is added before runRules so the filter chain sees it in searchList. It is
            // removed again afterwards if it came back empty.
            searchList.add(resultList);
            runRules(parseBo, searchList, resultList, labelList, startPosition, isFilter, xpathIndex);
            // The next pass resumes where runRules ended. A value of -1 stops the loop.
            startPosition = parseBo.getEndPosition();
            if (resultList.isEmpty()) {
                searchList.remove(resultList);
            } else {
                count++;
            }
        } while (startPosition > -1 && (listSize == 0 || count < listSize));
    }

    /**
     * 以规则去获取数据
     *
     * @param labelList     配置规则
     */
    private static void runRules(ParseState parseBo, List<List<CrawlRule>> searchList, List<CrawlRule> resultList, List<CrawlRule> labelList, int startPosition, boolean isFilter, int xpathIndex) {
        // pMap remembers, for each other-source label, where the last offset extraction from that
        // source ended. vMap maps rule names to values for substitution.
        Map<String, Integer> pMap = new HashMap<String, Integer>();
        Map<String, String> vMap = new HashMap<String, String>();
        // 如果有之前的结果，获取到变量列表中
        if (resultList != null && !resultList.isEmpty()) {
            // If two earlier results share a name, the later one wins.
            for (CrawlRule searchDataBean : resultList) {
                vMap.put(searchDataBean.getName(), searchDataBean.getValue());
            }
        }
        vMap.put("#DATAORIGIN_URL", parseBo.getUrl());

        // 以下两个参数是为list列表例外处理配置
        // 获取开始索引
        int tempStartPosition = startPosition;
        // 当前项获取数据项没有匹配到是否立马终止返回
        boolean isCantNull = false;
        // 是否全部为空
        boolean isAllNull = true;
        // xpath列表在获取中是否标识符命中
        boolean hasStar = false;
        // xpath列表是否在命中状态下全为空
        boolean isAllNullAndHasStar = true;

        // Prefers the response's real URL when the response reports one, and otherwise uses the
        // crawl URL.
        String realURL = parseBo.getUrl();
        if (parseBo.getResponse() != null && parseBo.getResponse().getRealUrl() != null) {
            realURL = parseBo.getResponse().getRealUrl();
        }
        // Rules run in list order. Offset rules advance startPosition, so each one continues after
        // the previous offset match.
        for (CrawlRule searchDataBean : labelList) {
            // 只用于定位的规则：仅移动开始位置
            if (searchDataBean.isStartPosition() && !searchDataBean.isDataOrigin()) {
                // Once the position is -1, positioning rules no longer run, but they still add no
                // result bean.
                if (startPosition != -1) {
                    findRuleEnd(parseBo, searchDataBean, startPosition);
                    startPosition = parseBo.getEndPosition();
                }
                continue;
            }
            // 模板赋值
            // 模板bean
            CrawlRule bean = searchDataBean.copy();
            // The value is cleared and both URLs are stamped before any branch below fills the
            // value.
            bean.setValue("");
            bean.setCrawlUrl(parseBo.getUrl());
            bean.setRealUrl(realURL);
            // 标签组合
            if (bean.isLabelSearch()) {
                // A label combination is built only from vMap variables and is not searched in the
                // page.
                String labelCombination = bean.getLabelCombination();
                if (labelCombination != null && !"".equals(labelCombination)) {
                    bean.setValue(VariableSubstitutor.substitute(vMap, labelCombination));
                }
            }
            // 值来自本地或者Cookie值、Header值,元素不支持来自于header
            else if (bean.isDataOrigin()) {
                String html = "";
                // For a label origin, the source text comes from vMap, but the bean value stays ""
                // unless extractFromSource sets it.
                if ("#DATAORIGIN_LABEL".equals(bean.getDataOrigin())) {
                    // 值来自之前的信息
                    html = vMap.get(bean.getValueFromLabel());
                } else if ("#DATAORIGIN_HEADER".equals(bean.getDataOrigin())) {
                    // 获取请求中Header值
                    html = (String) parseBo.getResponse().getHeaders2().get(bean.getValueFromLabel());
                    bean.setValue(html);
                } else if ("#DATAORIGIN_COOKIE".equals(bean.getDataOrigin())) {
                    //获取请求中Cookie值
                    List<HttpCookie> cookieList = parseBo.getResponse().getCookies();
                    if (cookieList != null) {
                        // Names are compared case-insensitively, and the last matching cookie
                        // wins.
                        for (HttpCookie httpCookie : cookieList) {
                            if (httpCookie.getName().equalsIgnoreCase(bean.getValueFromLabel())) {
                                html = httpCookie.getValue();
                            }
                        }
                    }
                    bean.setValue(html);
                } else {
                    // 值来自其他数据源
                    html = vMap.get(bean.getDataOrigin());
                    bean.setValue(html);
                }
                // 从另外的源数据中抓取数据
                extractFromSource(bean, pMap, html, vMap);
                // Positioning rules on another source only update pMap and produce no result bean.
                if (bean.isStartPosition()) {
                    continue;
                }
            }
            // xpath匹配
            else if (bean.isXpathSearch()) {
                // 匹配
                String strXPath = bean.getSelectExpress();
                if (strXPath != null && !"".equals(strXPath) && parseBo.getXPathParser() != null) {
                    // 替换“*”为实际的数字角标
                    boolean star = false;
                    // Only the first "[*]" is replaced. For example, "//ul/li[*]/a" on pass 3
                    // becomes "//ul/li[3]/a".
                    if (strXPath.indexOf("[*]") != -1) {
                        strXPath = strXPath.replaceFirst("\\[\\*]", "[" + xpathIndex + "]");
                        hasStar = true;
                        star = true;
                    }

                    String result = parseBo.getXPathParser().select(strXPath, bean.getSelectType(), bean.getSelectAttr());
                    bean.setValue(result);
                    if (star) {
                        if (xpathIndex == 1) {
                            // 第一次循环时，获取列表数量
                            String strXPathCount = bean.getSelectExpress().replaceAll("\\[\\*]", "");
                            int xpathCount = parseBo.getXPathParser().count(strXPathCount);
                            if (parseBo.getStarCount() < xpathCount) {
                                parseBo.setStarCount(xpathCount);
                                parseBo.setStarPath(bean.getSelectExpress());
                            }
                        }
                        // A non-empty star result means this pass found list data. On later
                        // passes, a hit on the counting expression advances starIndex toward
                        // starCount.
                        if (result != null) {
                            if (!result.equals("")) {
                                isAllNullAndHasStar = false;
                            }
                            // 计数路径再次命中时递增列表索引
                            if (bean.getSelectExpress().equals(parseBo.getStarPath()) && xpathIndex > 1) {
                                parseBo.setStarIndex(parseBo.getStarIndex() + 1);
                            }
                        }
                    }
                }
            }
            // css参数
            else if (bean.isCssPathSearch()) {
                // 匹配
                String strCssPath = bean.getSelectExpress();
                if (strCssPath != null && !"".equals(strCssPath) && parseBo.getCssParser() != null) {
                    // 替换“*”为实际的数字角标
                    boolean star = false;
                    // This is the CSS counterpart of the star handling above. ":nth-of-type(*)"
                    // becomes ":nth-of-type(n)" for pass n, and is removed entirely when counting.
                    if (strCssPath.indexOf(":nth-of-type(*)") != -1) {
                        strCssPath = strCssPath.replaceFirst(":nth-of-type\\(\\*\\)", ":nth-of-type(" + xpathIndex + ")");
                        hasStar = true;
                        star = true;
                    }

                    String result = parseBo.getCssParser().select(strCssPath, bean.getSelectType(), bean.getSelectAttr());
                    bean.setValue(result);
                    if (star) {
                        if (xpathIndex == 1) {
                            // 第一次循环时，获取列表数量
                            String strXPathCount = bean.getSelectExpress().replaceAll(":nth-of-type\\(\\*\\)", "");
                            int xpathCount = parseBo.getCssParser().count(strXPathCount);
                            if (parseBo.getStarCount() < xpathCount) {
                                parseBo.setStarCount(xpathCount);
                                parseBo.setStarPath(bean.getSelectExpress());
                            }
                        }
                        if (result != null) {
                            if (!result.equals("")) {
                                isAllNullAndHasStar = false;
                            }
                            // 计数路径再次命中时递增列表索引
                            if (bean.getSelectExpress().equals(parseBo.getStarPath()) && xpathIndex > 1) {
                                parseBo.setStarIndex(parseBo.getStarIndex() + 1);
                            }
                        }
                    }
                }
            }
            // 全文查询
            else if (!bean.isOffset() && tempStartPosition != -1) {
                // Non-offset text rules always search from the position this pass started at, not
                // from the advanced position.
                extractValue(parseBo, bean, tempStartPosition, vMap);
            } else if (startPosition != -1) {
                // Offset rules search from the current position and move it forward only on a
                // non-empty match.
                extractValue(parseBo, bean, startPosition, vMap);
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    startPosition = parseBo.getEndPosition();
                }
            }
            // The bean is added before filtering so the chain can change or remove it, or append
            // beans after it.
            resultList.add(bean);
            if (bean.isFetchUrl()) {
                bean.setForm(parseBo.getForm());
            }
            // "this" exposes the unfiltered value to the filter chain.
            vMap.put("this", bean.getValue());

            int oldSize = resultList.size();
            // 获取结果过滤
            String[] filterSort = DEFAULT_SORT_KEYS;
            if (searchDataBean.getFilterSort() != null) {
                // Comma-separated keys from the configured rule; for example, "2,0" becomes
                // ["2","0"]. The chain starts at index 0.
                filterSort = searchDataBean.getFilterSort().split(",");
            }
            bean.setFilterSortArray(filterSort);
            bean.setFilterIndex(0);

            beanProcessor.doFilter(bean, resultList, searchList, vMap);

            // A whitespace-only value counts as empty.
            if (bean.getValue() != null && !"".equals(bean.getValue().trim())) {
                isAllNull = false;
            } else if (bean.isCantNull()) {
                // 此项为空，如果是不为空项，收集列表结构直接终止，并且全是空数据
                isCantNull = true;
                // Only the first missing required label is recorded on the form, which must be
                // non-null here. Remaining rules are skipped.
                if (parseBo.getForm().getNullLabel() == null) {
                    parseBo.getForm().setNullLabel(bean.getName());
                }
                break;
            }
            // Stores the filtered value. Beans the chain appended after oldSize are also made
            // available as variables.
            vMap.put(bean.getName(), bean.getValue());
            int newSize = resultList.size();
            if (oldSize < newSize) {
                for (; oldSize < newSize; oldSize++) {
                    CrawlRule temp = resultList.get(oldSize);
                    vMap.put(temp.getName(), temp.getValue());
                }
            }
            // 获取下一条数据
            if (bean.isHtmlPreprocess()) {
                // 查到的对象不传递至解析后的数据对象
                resultList.remove(bean);
                parseBo.setHtml(bean.getValue());
                // 从开始位置获取
                startPosition = 0;
            }
        }
        // xpath列表结束标识，当数组索引大于有对应标识的个数
        boolean isXpathEnd = true;
        // The list is still unfinished when no offset progress was made, a star selector ran, and
        // fewer items have been counted than the star count.
        if (tempStartPosition == startPosition && hasStar && parseBo.getStarIndex() < parseBo.getStarCount()) {
            isXpathEnd = false;
        }

        // With no non-empty value at all, the pass yields nothing. It also ends the loop unless
        // star items remain.
        if (isAllNull) {
            resultList.clear();
            if (isXpathEnd) {
                startPosition = -1;
            }
        } else if (tempStartPosition == startPosition) {
            if (hasStar) {
                if (isAllNullAndHasStar) {
                    resultList.clear();
                    if (isXpathEnd) {
                        startPosition = -1;
                    }
                }
            } else {
                if (isXpathEnd) {
                    startPosition = -1;
                }
            }
            // A missing required value discards the whole pass.
            if (isCantNull) {
                resultList.clear();
            }
        } else if (isCantNull) {
            resultList.clear();
        }
        // The caller reads the end position as the next start and the required-missing flag from
        // the ParseState.
        parseBo.setEndPosition(startPosition);
        parseBo.setRequiredMissing(isCantNull);
    }

    /**
     * Runs the bean's regex or markers over text from another source using a fresh ParseState, so
     * the main page's positions are untouched.
     */
    private static void extractFromSource(CrawlRule bean, Map<String, Integer> pMap, String html, Map<String, String> vMap) {
        if (html != null && !"".equals(html)) {
            ParseState parseBo = new ParseState();
            parseBo.setHtml(html);
            int tempStartPosition = 0;
            // Offset rules resume where the last extraction from the same source ended. A stored
            // -1 means the source is exhausted, and the rule is skipped.
            if (bean.isOffset() && pMap.containsKey(bean.getValueFromLabel())) {
                tempStartPosition = (Integer) pMap.get(bean.getValueFromLabel());
            }
            if (tempStartPosition != -1) {
                // For a positioning-only rule, the end position is stored in pMap and no value is
                // extracted.
                if (bean.isStartPosition()) {
                    // 实际开始、结束位置
                    findRuleEnd(parseBo, bean, tempStartPosition);
                    tempStartPosition = parseBo.getEndPosition();
                    pMap.put(bean.getValueFromLabel(), tempStartPosition);
                    return;
                }
                // Loop mode collects up to 100 matches, joined by loopSplit or by CRLF when none
                // is set. For example, matches "a" and "b" with split "," give "a,b". No match
                // gives "".
                if (bean.isLoop()) {
                    String value = "";
                    for (int i = 0; i < 100; i++) {
                        extractValue(parseBo, bean, tempStartPosition, vMap);
                        if (parseBo.getEndPosition() == -1) {
                            break;
                        }
                        tempStartPosition = parseBo.getEndPosition();
                        if (!"".equals(value)) {
                            value = value
                                    + (bean.getLoopSplit() != null && !"".equals(bean.getLoopSplit()) ? bean
                                    .getLoopSplit() : "\r\n");
                        }
                        value = value + bean.getValue();
                    }
                    bean.setValue(value);
                    if (bean.isOffset()) {
                        pMap.put(bean.getValueFromLabel(), tempStartPosition);
                    }
                    return;
                }
                // For a single match, an offset rule saves the end position only when the value is
                // non-empty.
                extractValue(parseBo, bean, tempStartPosition, vMap);
                if (bean.getValue() != null && !"".equals(bean.getValue())) {
                    if (bean.isOffset()) {
                        pMap.put(bean.getValueFromLabel(), parseBo.getEndPosition());
                    }
                } else if (bean.isCantNull()) {
                    return;
                }
            }
        }
    }

    /**
     * Moves the end position past the rule's searchRegex. With a negative start or no regex, the
     * end position keeps whatever value an earlier call left there.
     */
    private static void findRuleEnd(ParseState parseBo,	CrawlRule searchDataBean, int startPosition) {
        if (startPosition < 0) {
            return;
        }

        String regex = null;
        if (searchDataBean.getSearchRegex() != null && !"".equals(searchDataBean.getSearchRegex())) {
            regex = searchDataBean.getSearchRegex();
        }
        if (regex != null) {
            try {
                // Line breaks in the configured pattern match CRLF, LF or CR in the page. Pattern
                // errors are logged and leave the end position at -1.
                regex = regex.replaceAll("\r\n|\n", "(?:\r\n|\n|\r)");
                findEndPosition(parseBo,
                        regex, startPosition);
            } catch (Exception e) {
                LoggerFacade.warn(e.getMessage());
                parseBo.setEndPosition(-1);
            }
        }
    }

    /**
     * Fills the bean's value from the page, starting at startPosition. A negative start yields "".
     */
    private static void extractValue(ParseState parseBo,
                                          CrawlRule searchDataBean, int startPosition, Map<String, String> vMap) {
        if (startPosition < 0) {
            searchDataBean.setValue("");
            return;
        }

        String regex = null;

        // 自定义正则
        if (searchDataBean.getSearchRegex() != null && !"".equals(searchDataBean.getSearchRegex())) {
            regex = searchDataBean.getSearchRegex();
            // Line breaks are normalized before variable substitution, so line breaks inside
            // substituted values are matched literally.
            regex = regex.replaceAll("\r\n|\n", "(?:\r\n|\n|\r)");
            regex = VariableSubstitutor.substitute(vMap, regex);
            searchDataBean.setValue(extractMatch(parseBo, regex, startPosition));
        }
        // 自定义起始、终止标记
        else {
            String elementFirstString = searchDataBean.getStartString();
            String elementLastString = searchDataBean.getEndString();
            String result = null;
            // Marker text is substituted and then regex-escaped, so variable values match
            // literally. Both markers extract the text between them; only a start marker takes the
            // rest after it, and only an end marker takes the text up to it. With neither marker,
            // the value becomes null.
            if (elementFirstString != null
                    && !"".equals(elementFirstString)
                    && elementLastString != null
                    && !"".equals(elementLastString)) {
                elementFirstString = VariableSubstitutor.substitute(vMap, elementFirstString);
                elementFirstString = TextEscaper.escapeRegex(elementFirstString).replaceAll("\r\n|\n", "(?:\r\n|\n|\r)");
                elementLastString = VariableSubstitutor.substitute(vMap, elementLastString);
                elementLastString = TextEscaper.escapeRegex(elementLastString).replaceAll("\r\n|\n", "(?:\r\n|\n|\r)");

                result = extractElement(parseBo, startPosition, elementFirstString, elementLastString);
            } else if (elementFirstString != null && !"".equals(elementFirstString)) {
                elementFirstString = VariableSubstitutor.substitute(vMap, elementFirstString);
                elementFirstString = TextEscaper.escapeRegex(elementFirstString).replaceAll("\r\n|\n", "(?:\r\n|\n|\r)");
                result = extractRestAfter(parseBo, startPosition, elementFirstString);
            } else if (elementLastString != null && !"".equals(elementLastString)) {
                elementLastString = VariableSubstitutor.substitute(vMap, elementLastString);
                elementLastString = TextEscaper.escapeRegex(elementLastString).replaceAll("\r\n|\n", "(?:\r\n|\n|\r)");
                result = extractUpTo(parseBo, startPosition, elementLastString);
            }
            searchDataBean.setValue(result);
        }
    }


}
