// Stand-in for Xsoup's compiled XPath (us.codecraft.xsoup.XPathEvaluator: evaluate, hasAttribute).
package app.crawler;

import org.jsoup.nodes.Element;

public interface ElementMatcher {
    ElementListApi evaluate(Element element);

    boolean hasOperator();
}
