/*
 * Filter step that narrows a CrawlRule's value with its regexFilter, compiled with DOTALL so that
 * . also crosses line breaks. filter casts its raw arguments and hands them to extract. extract
 * changes the value only when both the regex and the value are non-empty, and it passes the rule
 * on down the chain in every case.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则过滤：只保留值中与 regexFilter 匹配的部分（有分组时取第一组），不匹配时清空值。
 */
public final class RegexExtractFilter extends AbstractFilter implements Filter3 {

	public void extract(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> list,
			Map<String, String> vMap, FilterChain2<CrawlRule> chain) {
		String regex = bean.getRegexFilter();
		if (regex != null && !"".equals(regex) && bean.getValue() != null && !"".equals(bean.getValue())) {
			Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(bean.getValue());
			if (m.find()) {
				bean.setValue(m.groupCount() > 0 ? m.group(1) : m.group());
			} else {
				bean.setValue("");
			}
		}
		chain.doFilter(bean, labelList, list, vMap);
	}

	@Override
	public void filter(Object bean, List labelList, List list, Map vMap, FilterChain2 chain) {
		extract((CrawlRule) bean, labelList, list, vMap, chain);
	}
}
