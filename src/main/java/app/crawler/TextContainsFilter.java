/*
 * A filter-chain step that blanks a crawl rule's value when it contains any of the rule's
 * forbidden texts, matched either as plain substrings or as regular expressions. The rule is then
 * passed on to the next filter.
 */
package app.crawler;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * 不能包含的字符串（某些可以通过正则表达式处理），包含时清空值
 */
public final class TextContainsFilter
        extends AbstractFilter
        implements Filter3 {

    /**
     * chain.doFilter is called exactly once on every path, whether or not the value is blanked.
     */
    public final void doFilter(CrawlRule bean,
                               List<CrawlRule> labelList,
                               List<List<CrawlRule>> list,
                               Map<String, String> vMap,
                               FilterChain2<CrawlRule> chain) {
        // 是否包括
        if (bean.getCantContainText() != null
                && bean.getCantContainText().length > 0) {
            // 内容为空不需要处理
            if (bean.getValue() == null || "".equals(bean.getValue())) {
                chain.doFilter(bean, labelList, list, vMap);
                return;
            }

            String[] cantContainTextArray = bean.getCantContainText();

            // 需要过滤
            if (containsText(bean.getValue(), cantContainTextArray,
                             bean.isRegexCantContainText())) {
                // The value becomes an empty string, not null, so later filters still see a
                // non-null value.
                bean.setValue("");
            }
        }
        chain.doFilter(bean, labelList, list, vMap);
    }

    /**
     * 字符串是否包含文本。
     *
     * @param isRegex          isRegexCantContainText
     */
    public static final boolean containsText(String content,
                                             String[] containTextArray,
                                             boolean isRegex) {
        if (containTextArray == null || containTextArray.length == 0) {
            return false;
        }

        if (content == null || "".equals(content)) {
            return false;
        }

        // Null or blank entries are skipped, but non-blank entries are matched untrimmed. With
        // value "abc", ["", "b"] matches on "b", while " b " would not match.
        for (String containText : containTextArray) {
            if (containText == null || "".equals(containText.trim())) {
                continue;
            }

            // 特殊字符进行正则处理
            if (isRegex) {
                if (matchesRegex(content, containText)) {
                    return true;
                }
            } else if (content.indexOf(containText) != -1) {
                return true;// 过滤
            }
        }
        return false;
    }

    private final static boolean matchesRegex(String content, String regex) {
        // The pattern is compiled on every call. DOTALL lets '.' cross line breaks, and find()
        // accepts a match anywhere in the content. An invalid pattern throws
        // PatternSyntaxException to the caller.
        Pattern p = Pattern.compile(regex, Pattern.DOTALL);
        Matcher m = p.matcher(content);
        if (m.find()) {
            return true;
        }
        return false;
    }

    @Override
    public void filter(Object bean, List labelList, List list, Map vMap,
                       FilterChain2 chain) {
        // A bean that is not a CrawlRule throws ClassCastException here.
        doFilter((CrawlRule) bean, labelList, list, vMap, chain);
    }

}
