/*
 * Wraps every jsoup Element of a selection in an ElementWrapper that shares one ElementOperator,
 * exposes the wrapped items' rendered text, and keeps the original Elements for direct access.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ElementList extends ArrayList<ElementItem> implements ElementListApi {
    private Elements elements;
    private ElementOperator elementOperator;

    public ElementList(Elements elements, ElementOperator elementOperator) {
        this.elements = elements;
        this.elementOperator = elementOperator;
        // Wrapping happens once, here, so item i matches element i, and later changes to the
        // Elements object do not reach this list.
        wrapElements();
    }

    private void wrapElements() {
        for (Element element: this.elements) {
            this.add(new ElementWrapper(element, this.elementOperator));
        }
    }

    @Override
    public String firstValue() {
        // An empty list yields null, and toString then returns null as well.
        if(this.size()<1)
            return null;
        return this.get(0).render();
    }

    @Override
    public List<String> allValues() {
        List<String> resultStrings = new ArrayList<>();

        for(ElementItem xElement: this){
            String text = xElement.render();
            // Items that render to null are dropped, so the result can be shorter than the list.
            if(text != null){
                resultStrings.add(text);
            }
        }

        return resultStrings;
    }

    @Override
    public String toString() {
        return this.firstValue();
    }

    @Override
    public Elements allElements() {
        return elements;
    }
}
