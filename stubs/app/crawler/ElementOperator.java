// Stand-in for Xsoup's end step of a path (us.codecraft.xsoup.xevaluator.ElementOperator: @attr, text(), html() ...),
// handed on to xsoup's operator.
package app.crawler;

import org.jsoup.nodes.Element;

public class ElementOperator {
    private final us.codecraft.xsoup.xevaluator.ElementOperator operator;

    public ElementOperator(us.codecraft.xsoup.xevaluator.ElementOperator operator) {
        this.operator = operator;
    }

    public String renderElement(Element element) {
        return operator.operate(element);
    }

    @Override
    public String toString() {
        return operator.toString();
    }
}
