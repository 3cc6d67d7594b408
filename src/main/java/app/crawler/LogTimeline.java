/*
 * Filter step that strips configured text from a crawled value, then passes the rule down the
 * chain whether or not anything was removed.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 排除文字：从值中删除每一项排除文字（isRegexExcludeText 时按正则表达式删除）。
 */
public final class LogTimeline extends AbstractFilter implements Filter3 {

	public void excludeText(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> list,
			Map<String, String> vMap, FilterChain2<CrawlRule> chain) {
		String[] excludeTexts = bean.getExcludeText();
		// A null or empty value skips the stripping entirely.
		if (excludeTexts != null && bean.getValue() != null && !"".equals(bean.getValue())) {
			String value = bean.getValue();
			for (String text : excludeTexts) {
				// Blank exclude entries are passed over.
				if (text == null || "".equals(text)) {
					continue;
				}
				if (bean.isRegexExcludeText()) {
					// DOTALL lets "." match across line breaks, and the pattern is compiled again
					// for every entry on every call.
					value = Pattern.compile(text, Pattern.DOTALL).matcher(value).replaceAll("");
				} else {
					// Each removal works on the result of the previous entry, so "a<b>c</b>" with
					// {"<b>", "</b>"} becomes "ac".
					value = value.replace(text, "");
				}
			}
			bean.setValue(value);
		}
		chain.doFilter(bean, labelList, list, vMap);
	}

	@Override
	public void filter(Object bean, List labelList, List list, Map vMap, FilterChain2 chain) {
		excludeText((CrawlRule) bean, labelList, list, vMap, chain);
	}
}
