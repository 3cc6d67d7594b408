/*
 * Pulls a string out of an HTML document, parsed with Jsoup or given ready-made, using a CSS path
 * and an output type, and counts the elements a path matches. A path ending in " >
 * ncx-text:nth-of-type(n)" is treated specially: it picks the n-th text node of the first element
 * matched by the rest of the path. Any other path is passed to Jsoup as is, and the matched
 * elements are rendered as inner HTML, outer HTML, text or an attribute value.
 */
package app.crawler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * HTML选择器<br>
 * 通过CSS路径来获取页面的某段Html
 */
public class HtmlSelector implements HtmlExtractor {

	private Document document;
	// CSS path 如： html body article > blockquote > p > a:nth-child(2)
	private String pathPattern = "(.*) > ncx-text:nth-of-type\\((\\d+)\\)";
	private Pattern pattern ;
	
	public HtmlSelector(String html) {
		pattern = Pattern.compile(pathPattern);
		this.document = Jsoup.parse(html);
	}

	public HtmlSelector(Document document) {
		pattern = Pattern.compile(pathPattern);
		this.document = document;
	}

	@Override
	public String select(String csspathExpress,String csspathType,String selectAttr) {
		String result = "";
		String csspath = csspathExpress;
		Integer nodeNum = null;
		
		// find() with the greedy group takes everything before the last ncx-text suffix as the
		// element path; for example "body div > ncx-text:nth-of-type(2)" gives csspath "body div"
		// and nodeNum 1 after the subtraction, which selects the second direct text node.
		Matcher m = pattern.matcher(csspathExpress); 
		if(m.find()){
			csspath = m.group(1);
			nodeNum   = Integer.valueOf(m.group(2));//底层模式需要减1
			Integer integer = nodeNum;
			integer = integer - 1;//jsoup从0开始算
			nodeNum = integer;
			//分离出根据根据底层元素定位的情况
			Elements elements = document.select(csspath);
			if (!elements.isEmpty()) {
				Element e = elements.first();
				if(e.hasText()){
					List<TextNode> nodes = e.textNodes();
					// An index past the last text node leaves the result empty instead of
					// throwing; a blank node gives an empty result too.
					if(nodes.size() > nodeNum){//确认下鲁棒性
						TextNode textNode = nodes.get(nodeNum);
						if (textNode != null && !textNode.isBlank()) {
							result = textNode.text();
						}
					}
				}
			}
		}else{
			//不是底层
			Elements elements = document.select(csspath);
			// An empty or missing type means inner HTML. An unknown type falls back to inner HTML
			// when no attribute is named; otherwise Jsoup returns the attribute value from the
			// first matched element that has it.
			if(csspathType == null || "".equals(csspathType) || "innerHTML".equals(csspathType) ){
				result = elements.html();
			}else if("outerHTML".equals(csspathType)){
				result = elements.outerHtml();
			}else if("innerTEXT".equals(csspathType)){
				result = elements.text();
			}else if (selectAttr == null || "".equals(selectAttr)) {//默认innerHTML
				result = elements.html();
			}else{//还有其他情况 就根据attr属性选择
				result = elements.attr(selectAttr);
			}
		}
		return result;
	}
	
	@Override
	public int count(String csspathExpress) {
		Elements elements = document.select(csspathExpress);
		return elements.size();
	}
	
	
}
