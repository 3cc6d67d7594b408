/*
 * Removes configured HTML tags from a crawl rule's value, then hands the rule to the next filter.
 * filterBean runs stripTag once for each excluded tag in turn, and each pass works on the previous
 * result. stripTag removes bare tag markup, or, for a name ending in +, calls removeTagBlocks to
 * delete whole elements. filter adapts untyped chain calls to filterBean.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 过滤掉数据块中的指定HTML标签。
 * 
 */
public final class HtmlTagFilter extends AbstractFilter implements Filter3 {

	/** 特殊标签的删除规则：key:标签名称；value:要删除内容的正则表达式 */
	private static Map<String, String> specialPatterns = new HashMap<String, String>();

	static {
		// These names remove text, not elements: enter covers CRLF, LF and CR line breaks.
		specialPatterns.put("nbsp", "&nbsp;");
		specialPatterns.put("space", " ");
		specialPatterns.put("enter", "\r\n|\n|\r");
		specialPatterns.put("tab", "\t");
	}

	/**
	 * 过滤掉数据块中的指定HTML标签。
	 * 
	 * @param bean
	 *            采集规则
	 * @param labelList
	 *            标签列表
	 * @param list
	 *            原始采集内容
	 * @param vMap
	 *            动作数据
	 * @param chain
	 *            下一个过滤器
	 */
	public final void filterBean(CrawlRule bean,
			List<CrawlRule> labelList,
			List<List<CrawlRule>> list, Map<String, String> vMap,
			FilterChain2<CrawlRule> chain) {
		if (bean.getExcludeHtmlTags() != null
				&& bean.getExcludeHtmlTags().length > 0) {
			// Null or empty values skip stripping; the chain is still called once on every path.
			if (bean.getValue() == null
					|| "".equals(bean.getValue())) {
				chain.doFilter(bean, labelList, list, vMap);
				return;
			}
			if (bean.getExcludeHtmlTags() != null) {
				for (String tag : bean.getExcludeHtmlTags()) {
					bean.setValue(stripTag(bean.getValue(), tag));
				}
			}
		}
		chain.doFilter(bean, labelList, list, vMap);
	}

	/**
	 * 按照正则表达式匹配去掉HTML标签。
	 * 
	 * @param html
	 *            原始网页源代码
	 * @param tag
	 *            HTML标签
	 * @return String 过滤后的源代码
	 */
	public final String stripTag(String html, String tag) {
		// Accepts bracketed tags: "<div>+" becomes "div+" and "<br>" becomes "br"; a bare name is
		// used as is.
		String regex = "(<(.*)>\\+|<(.*)>)";
		Matcher matcher = Pattern.compile(regex).matcher(tag);
		if (matcher.find()) {
			String plusTag = matcher.group(2);
			String plainTag = matcher.group(3);
			if (plusTag != null) {
				tag = plusTag + "+";
			} else if (plainTag != null) {
				tag = plainTag;
			}
		}
		if (tag.endsWith("+")) {
			tag = tag.substring(0, tag.length() - 1);
			html = removeTagBlocks(html, tag);
			return html;
		}
		if (specialPatterns.containsKey(tag)) {
			html = html.replaceAll(specialPatterns.get(tag), "");
		}
		// Removes opening, closing and self-closing forms in any letter case, across lines; for
		// "b" this removes "<B class=x>" and "</b>" but keeps "<br>".
		regex = "</?\\s*?" + tag + nameEnd(tag) + ".*?>";
		html = Pattern.compile(regex, Pattern.CASE_INSENSITIVE
				| Pattern.DOTALL).matcher(html)
				.replaceAll("");
		return html;
	}

	/**
	 * 
	 * 删除标签块。
	 * 
	 * 
	 * @param content
	 *            源网页内容
	 * @param tag
	 *            标签名称
	 * @return String
	 */
	private final String removeTagBlocks(String content, String tag) {
		StringBuffer sb = new StringBuffer();
		String regex = "(<[\\s]*" + tag + nameEnd(tag) + ".*?>)[\\s]*";
		Matcher matcher = Pattern.compile(regex,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(content);
		if (!matcher.find()) {
			return content;
		}
		int index = matcher.end();
		sb.append(content.substring(0, index - matcher.group().length()));
		boolean hasNext = matcher.find();
		regex = "(<([/]?)[\\s]*" + tag + nameEnd(tag) + ".*?>)[\\s]*";
		matcher = Pattern.compile(regex,
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(content);
		// count tracks nested opening tags of the same name, and a close at count 0 ends the
		// block. In "a<div>x<div>y</div></div>b" the inner open makes count 1, the first close
		// makes it 0, and the second close ends the block, leaving "ab".
		int count = 0, start = index;
		while (matcher.find(index)) {
			String data = matcher.group(2);
			index = matcher.end();
			if (data == null || !"/".equals(data)) {
				count++;
				continue;
			}
			if (count == 0) {
				sb.append(content.substring(index));
				start = -1;
				break;
			}
			count--;
		}
		// Without a matching close, only the opening tag and its trailing whitespace are removed.
		if (start >= 0) {
			sb.append(content.substring(start));
		}
		content = sb.toString();
		// hasNext shows that another opening tag followed the first, so another pass removes it.
		if (!hasNext) {
			return content;
		}
		return removeTagBlocks(content, tag);
	}

	private static String nameEnd(String tag) {
		// Keeps a name ending in a word character from matching a longer name, such as "b" in
		// "br".
		return tag.matches("(?s).*\\w") ? "(?![\\w-])" : "";
	}

	@Override
	public void filter(Object bean, List labelList, List list, Map vMap,
			FilterChain2 chain) {
		this.filterBean((CrawlRule) bean, (List<CrawlRule>) labelList,
				(List<List<CrawlRule>>) list, (Map<String, String>) vMap,
				(FilterChain2<CrawlRule>) chain);
	}
}
