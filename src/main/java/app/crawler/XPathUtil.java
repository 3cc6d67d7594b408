package app.crawler;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.w3c.dom.Document;

/**
 * XPath工具类，对Jsoup解析的HTML进行XPath求值。
 */
public class XPathUtil {

    /**
     * 对Element元素进行XPath解析
     * @param element 要解析的Jsoup元素
     * @param xpathStr XPath表达式
     * @return ElementListApi解析结果列表
     */
    public static ElementListApi evaluateXPath(Element element, String xpathStr) {
        // The expression is compiled on every call. For repeated use, compile once with
        // compileXPath and reuse the matcher.
        ElementMatcher matcher = ElementMatcherFactory.compile(xpathStr);
        return matcher.evaluate(element);
    }

    /**
     * 对HTML字符串进行XPath解析
     * @param html HTML字符串
     * @param xpathStr XPath表达式
     * @return ElementListApi解析结果列表
     */
    public static ElementListApi evaluateXPath(String html, String xpathStr) {
        ElementMatcher matcher = ElementMatcherFactory.compile(xpathStr);
        // Jsoup.parse builds a full document with html, head and body elements added, so paths are
        // evaluated from that document root.
        return matcher.evaluate(Jsoup.parse(html));
    }

    /**
     * 编译XPath表达式，返回复用的ElementMatcher
     * @param xpathStr XPath表达式
     * @return ElementMatcher
     */
    public static ElementMatcher compileXPath(String xpathStr) {
        return ElementMatcherFactory.compile(xpathStr);
    }

    /**
     * 将Jsoup元素转换为W3C元素
     * @param element Jsoup元素
     * @return 适配的W3C Element
     */
    public static org.w3c.dom.Element toW3cElement(Element element) {
        // Wraps the Jsoup element so W3C DOM APIs can read it.
        return JsoupDomAdapter.wrapElement(element);
    }

    /**
     * 将Jsoup文档转换为W3C文档
     * @param document Jsoup文档
     * @return 适配的W3C Document
     */
    public static Document toW3cDocument(org.jsoup.nodes.Document document) {
        return JsoupDomAdapter.wrapDocument(document);
    }
}
