/*
 * Rewrites root-relative href, src and action values in HTML to absolute addresses, then prefixes
 * an HTML5 doctype, removes script blocks and inserts a base element after the first head tag.
 */
package app.crawler;

import java.util.regex.Pattern;

/**
 * Html代码中的超链接重写
 *
 */
public class HtmlLinkRewriter {

	/**
	 * 将Html代码中以"/"开头的链接重写为绝对地址
	 * 
	 * @param content
	 *            网页源代码
	 * @param realURL
	 *            用于生成绝对地址的网页地址
	 * @param baseURL
	 *            写入base元素的地址
	 * @return 处理后的源代码
	 */
	public static String rewriteLinks(String content, final String realURL,
			String baseURL) {

		// Each quoted attribute value is handed to the callback; the trailing 2 selects the value
		// capture group.
		String regex = "(href|src|action)=[\"|'](.*?)[\"|']";
		content = RegexReplacer.replace(regex, content,
				new RegexReplacer.ReplaceCallback() {
					@Override
					public String replace(String dataAll,
							String data) {
						// Only values starting with "/" are changed; relative and absolute links
						// return the original match unchanged.
						if (!data.startsWith("/")) {
							return dataAll;
						}
						
						// 生成绝对地址
						String url = UrlUtil.resolveUrl(realURL, data);
						// Pattern.quote makes characters such as "." or "?" in the path match
						// literally.
						String result = dataAll.replaceFirst(Pattern.quote(data), url);
						return result;
					}
				}, 2);

		// 在开头加上文档类型声明
		content = "<!DOCTYPE html>" + content;
		// 去除<script>标签
		Pattern p = Pattern.compile("(<\\s*script[^>]*?>.*?</\\s*script[^>]*?>)",
				Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		// The non-greedy body with DOTALL removes each script block separately, even across line
		// breaks.
		content = p.matcher(content).replaceAll("");
		
		// 添加base元素
		p = Pattern.compile("(<\\s*head[^>]*?>)",
				Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		// When no head tag exists, no base element is added.
		content = p.matcher(content).replaceFirst("$1<base href=\"" + baseURL + "\"/>");
		
		return content;
	}

}
