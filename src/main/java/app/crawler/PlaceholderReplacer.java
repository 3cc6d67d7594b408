/*
 * Filter step that wraps a rule's value in the text around a ${this} marker in its
 * textComposition, then passes the rule on down the chain. For composition "Price: ${this} USD"
 * and value "12", the value becomes "Price: 12 USD". A null composition, a composition that is
 * only the marker after trimming, or a null value leaves the value unchanged.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;
import java.util.Map;

/**
 * textComposition中${this}替换功能过滤器
 *
 * 实现：
 * 如果有${this}关键字，则记录前半部分字符串和后半部分字符串，使用这两部分字符串和value重新组装后赋给value
 *
 * 注意：
 * 1. 只适用于单一${this}的情况
 */
final public class PlaceholderReplacer extends AbstractFilter implements Filter3 {

    /**
     * Prints the two halves around the marker in a fixed sample, here "1" and "1".
     */
    public static void demo(String[] args) {

        String test = "1${this}1";

        int index = test.indexOf("${this}");

        String s1 = test.substring(0, index);
        String s2 = test.substring(index + "${this}".length());

        System.out.println(s1);

        System.out.println(s2);
    }

    public PlaceholderReplacer() {

    }

    public final void replaceThis(CrawlRule bean,
                                      List<CrawlRule> labelList,
                                      List<List<CrawlRule>> list,
                                      Map<String, String> vMap,
                                      FilterChain2<CrawlRule> chain) {
        //替换textComposition中的${this}
        if ((bean.getTextComposition() != null && bean.getTextComposition().indexOf("${this}") != -1)
                && !bean.getTextComposition().trim().equals("${this}")
                && (bean.getTextComposition() != null && !bean.getTextComposition().trim().equals("${this}"))
        ) {
            // The condition above repeats its null and trim checks; in effect it needs a non-null
            // composition that contains the marker and is not only the marker.
            int thisPoint = bean.getTextComposition().indexOf("${this}");
            if (thisPoint != -1 && bean.getValue() != null) {
                String content = bean.getValue();
                // 替换
                String startString = bean.getTextComposition().substring(0, thisPoint);
                // The end text starts just past the marker, so only the first ${this} is replaced
                // and any later one stays literal.
                String endString = bean.getTextComposition().substring(thisPoint + "${this}".length());

                content = startString + content + endString;
                bean.setValue(content);
            }
        }

        // Runs whether or not a replacement happened, so the chain never stops at this filter.
        chain.doFilter(bean, labelList, list, vMap);
    }

    @Override
    public void filter(Object bean, List labelList, List list, Map vMap, FilterChain2 chain) {
        // Raw-typed entry point; a bean that is not a CrawlRule fails here with
        // ClassCastException.
        replaceThis((CrawlRule) bean, labelList, list, vMap, chain);
    }
}
