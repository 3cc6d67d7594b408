// Stand-in for Xsoup's result item with its element (us.codecraft.xsoup.xevaluator.DefaultXElement).
package app.crawler;

import org.jsoup.nodes.Element;

public interface Renderable extends ElementItem {
    Element getElement();
}
