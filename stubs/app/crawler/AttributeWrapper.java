// Stand-in for Xsoup's W3C view of a jsoup attribute; us.codecraft.xsoup.w3c.AttributeAdaptor does the work.
package app.crawler;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

import us.codecraft.xsoup.w3c.AttributeAdaptor;

public class AttributeWrapper extends AttributeAdaptor {
    public AttributeWrapper(Attribute attribute, Element element) {
        super(attribute, element);
    }
}
