/*
 * Rewrites a crawl rule's value so that the URLs it holds become absolute, then always passes the
 * rule on along the filter chain. Rules not flagged absolute, or with an empty value or crawl URL,
 * pass through unchanged. The base is absoluteUrlBase, or realUrl when that is empty. Without a
 * custom regex, the whole trimmed value is resolved as one URL. With a regex, resolveUrls resolves
 * the captured URL in each match through RegexReplacer. The main method prints resolveUrls applied
 * to a sample list URL and a relative query string.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc: 处理value包含的url是不是绝对路径。如果不是将其变为绝对路径。
 */
public final class UrlAbsoluteFilter extends AbstractFilter implements Filter3 {

	public static void main(String[] args) {
		String baseUrl = "http://list.jd.com/list.html?cat=737,794,798";
		String value = "src='strd.do?ci=244004&cityId=9017&iy=-1' src='strd.do?ci=244004&cityId=9017&iy=-1' src='strd.do?ci=244004&cityId=9017&iy=-1'";
		value = "?cat=737,794,798&page=2";
		
		UrlAbsoluteFilter filter = new UrlAbsoluteFilter();
		String result=filter.resolveUrls(baseUrl, value, "(.*)");
		System.out.println(result);
	}

	public void processBean(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> list,
			Map<String, String> vMap, FilterChain2<CrawlRule> chain) {

		if (bean.isAbsolute()) {
			if (bean.getValue() == null || "".equals(bean.getValue()) || bean.getCrawlUrl() == null
					|| "".equals(bean.getCrawlUrl())) {
				chain.doFilter(bean, labelList, list, vMap);
				return;
			}
			String baseUrl = bean.getAbsoluteUrlBase();
			if (baseUrl == null || "".equals(baseUrl)) {
				baseUrl = bean.getRealUrl();
			}

			if (bean.getAbsoluteUrlRegex() == null || "".equals(bean.getAbsoluteUrlRegex().trim())) {
				String url = bean.getValue().trim();
				// ^\S*$
				String regex = "^\\S*$";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(url);
				// The pattern matches only a value without whitespace, so "list.html?page=2" is
				// resolved against the base, while "a.html b.html" is left as it is.
				if (m.find()) {
					bean.setValue(UrlUtil.resolveUrl(baseUrl, url));
				}
			} else {
				// The regex's captured group is passed to the callback as data2, so the regex must
				// capture the URL part of each match.
				String value = resolveUrls(baseUrl, bean.getValue(), bean.getAbsoluteUrlRegex());
				bean.setValue(value);
			}
		}

		chain.doFilter(bean, labelList, list, vMap);
	}

	private String resolveUrls(final String baseUrl, String content, String absoluteUrlRegex) {
		try {
			content = RegexReplacer.replace(absoluteUrlRegex, content, new RegexReplacer.ReplaceCallback() {
				@Override
				public String replace(String dataAll,
						String data2) {
					// Only the first literal occurrence of the captured URL in the match is
					// replaced. Pattern.quote and quoteReplacement keep its characters literal.
					String url = UrlUtil.resolveUrl(baseUrl, data2);
					if (url == null || "".equals(url)) {
						return null;
					} else {
						String resultStr = dataAll.replaceFirst(Pattern.quote(data2), Matcher.quoteReplacement(url));
						return resultStr;
					}
				}
			},1,34);

		} catch (Exception e) {
			// When the replacement throws, content is never reassigned, so the original value is
			// logged and returned unchanged.
			LoggerFacade.error("regex:" + absoluteUrlRegex + "\r\n content:" + content);
			ErrorHelper.logChecked(e);
		}
		return content;
	}

	@Override
	public void filter(Object bean, List labelList, List list, Map vMap, FilterChain2 chain) {
		// Entry point for the untyped chain; it assumes every bean passed here is a CrawlRule.
		processBean((CrawlRule) bean, labelList, list, vMap, chain);
	}
}
