// Stand-in for Xsoup's W3C view of a jsoup element; us.codecraft.xsoup.w3c.ElementAdaptor does the work.
package app.crawler;

import org.jsoup.nodes.Element;

import us.codecraft.xsoup.w3c.ElementAdaptor;

public class ElementWrapper2 extends ElementAdaptor {
    public ElementWrapper2(Element element) {
        super(element);
    }
}
