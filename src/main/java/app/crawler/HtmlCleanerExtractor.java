/*
 * Parses an HTML string once with HtmlCleaner in the constructor and answers XPath queries against
 * the resulting tree: select joins the matched nodes into one string, and count returns how many
 * matched.
 */
package app.crawler;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.HtmlSerializer;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.XPatherException;

public class HtmlCleanerExtractor implements HtmlExtractor {
	private HtmlCleaner cleaner = null;

	private TagNode rootNode = null;

	public HtmlCleanerExtractor(String content) {
		cleaner = new HtmlCleaner();
		CleanerProperties props = cleaner.getProperties();
		// 保持脚本、样式的html标签原样输出
		props.setUseCdataForScriptAndStyle(true);
		// 启用和识别Unicode字符
		props.setRecognizeUnicodeChars(true);

		// 空白的元素将被写成<br/>这种格式，而不是<br>这种
		props.setUseEmptyElementTags(true);

		// xml特殊字符将被转换成实体的内部表现形式
		props.setAdvancedXmlEscape(true);

		// 特殊实体将被转换成恰当的Unicode字符
		props.setTranslateSpecialEntities(true);
		props.setOmitXmlDeclaration(true);

		rootNode = cleaner.clean(content);
	}

	@Override
	public String select(String xpathExpress, String xpathType,
			String selectAttr) {
		// No matches give an empty string; several matches are joined in order with no separator.
		String result = "";
		try {
			Object[] objs = rootNode.evaluateXPath(xpathExpress);
			if (objs == null)
				return result;
			for (Object obj : objs) {
				// outerHTML serializes the whole matched tag through a serializer built on the
				// same cleaner properties; any other type yields only the tag's inner HTML.
				if ("outerHTML".equals(xpathType)) {
					if (obj instanceof TagNode) {
						TagNode temp = (TagNode) obj;
						// 获取html时需要将t:#text去掉,因此需要明确调用serialize方法
						CleanerProperties cleanerProperties = cleaner
								.getProperties();
						HtmlSerializer htmlSerializer = new SimpleHtmlSerializer(
								cleanerProperties);
						String html = htmlSerializer.getAsString(temp);
						result += html;
					} else if (obj instanceof ContentNode) {
						ContentNode temp = (ContentNode) obj;
						result += temp.getContent().toString();
					} else {
						// Results that are not nodes, such as strings from XPath functions, are
						// appended with toString.
						result += obj.toString();
					}
				} else {
					if (obj instanceof TagNode) {
						TagNode temp = (TagNode) obj;
						result += cleaner.getInnerHtml(temp);
					} else if (obj instanceof ContentNode) {
						ContentNode temp = (ContentNode) obj;
						result += temp.getContent().toString();
					} else {
						result += obj.toString();
					}
				}
			}
		} catch (Exception e) {
			ErrorHelper.logChecked(e);
			// Errors come back as text after a fixed prefix instead of being thrown, so callers
			// always get a string; count rethrows instead.
			result = "采集错误:" + e.getMessage();
		}
		return result;
	}

	@Override
	public int count(String xpathExpress) {
		try {
			Object[] objs = rootNode.evaluateXPath(xpathExpress);
			if (objs == null)
				return 0;
			return objs.length;
		} catch (XPatherException e) {
			ErrorHelper.throwChecked(e);
			return 0;
		}
	}
}
