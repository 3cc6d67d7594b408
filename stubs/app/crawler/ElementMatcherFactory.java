// Stand-in for Xsoup's XPath parser (us.codecraft.xsoup.xevaluator.XPathParser): us.codecraft:xsoup parses the
// path; its jsoup evaluator and end step go into an ElementSelector, and a path joined by "|" into a
// CompositeElementSource of its parts.
package app.crawler;

import org.jsoup.nodes.Element;

import us.codecraft.xsoup.XPathEvaluator;
import us.codecraft.xsoup.Xsoup;
import us.codecraft.xsoup.xevaluator.DefaultXPathEvaluator;

public class ElementMatcherFactory {

    public static ElementMatcher compile(String xpath) {
        XPathEvaluator parsed = Xsoup.compile(xpath);
        if (parsed instanceof DefaultXPathEvaluator) {
            DefaultXPathEvaluator evaluator = (DefaultXPathEvaluator) parsed;
            return new ElementSelector(evaluator.getEvaluator(), evaluator.getElementOperator() == null ? null
                    : new ElementOperator(evaluator.getElementOperator()));
        }
        String[] parts = xpath.split("\\|", 2);
        final ElementMatcher first = compile(parts[0].trim()), rest = compile(parts[1].trim());
        return new ElementMatcher() {
            public ElementListApi evaluate(Element element) {
                return new CompositeElementSource(first.evaluate(element), rest.evaluate(element));
            }

            public boolean hasOperator() {
                return first.hasOperator() || rest.hasOperator();
            }
        };
    }
}
