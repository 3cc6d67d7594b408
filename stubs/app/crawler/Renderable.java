package app.crawler;

import org.jsoup.nodes.Element;

// Stand-in for Xsoup's result item with its element (us.codecraft.xsoup.xevaluator.DefaultXElement).
public interface Renderable extends ElementItem {
    Element getElement();
}
