package app.crawler;

import org.jsoup.nodes.Element;

// Stand-in for Xsoup's compiled XPath (us.codecraft.xsoup.XPathEvaluator: evaluate, hasAttribute).
public interface ElementMatcher {
    ElementListApi evaluate(Element element);

    boolean hasOperator();
}
