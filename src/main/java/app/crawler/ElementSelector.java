/*
 * Pairs a jsoup Evaluator with an optional ElementOperator so that a query step can both find
 * elements and carry an operator. evaluate collects every match in the given element and its
 * descendants, then wraps the matches with the same operator in an ElementList. The operator may
 * be null, and the other methods check for that case.
 */
package app.crawler;

import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

/** 元素选择器节点类：用于封装Evaluator查询结果。 */
public class ElementSelector implements ElementMatcher {
    /** 选择器对象 */
    private Evaluator evaluator;
    /** 操作符对象 */
    private ElementOperator elementOperator;

    /**
     * 创建一个元素选择器对象
     *
     * @param evaluator 选择器对象
     * @param elementOperator 操作符对象
     */
    public ElementSelector(Evaluator evaluator, ElementOperator elementOperator) {
        this.evaluator = evaluator;
        // A null operator is allowed here; hasOperator and getOperatorName check for it.
        this.elementOperator = elementOperator;
    }

    /**
     * 使用评估器查找匹配的元素
     *
     * @param element 要匹配的Element
     * @return a list of matching elements
     */
    @Override
    public ElementListApi evaluate(Element element) {
        // elements是element及其子孙元素中符合条件的结果集
        Elements elements = Collector.collect(evaluator, element);

        // 将元素结果集和操作符构建为ElementList并返回
        return new ElementList(elements, elementOperator);
    }

    /**
     * 判断本节点是否含有操作符。
     *
     * @return true则表示含有elementOperator对象，否则没有
     */
    @Override
    public boolean hasOperator() {
        return elementOperator != null;
    }

    /** 获取选择器 */
    public Evaluator getEvaluator() {
        return evaluator;
    }

    /** 获取操作符的字符串表示，无操作符时返回null */
    public String getOperatorName() {
        // Guards the null operator, which would otherwise throw on toString.
        if (elementOperator == null) {
            return null;
        }
        // The name is whatever the operator's toString returns.
        return elementOperator.toString();
    }

    /** 获取操作符对象 */
    public ElementOperator getElementOperator() {
        return elementOperator;
    }


}
