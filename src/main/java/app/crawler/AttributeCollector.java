/*
 * Adapts the jsoup attributes of one element to a list of W3C DOM Attr objects, wrapping each one
 * with its owning element at construction time, in the order the attributes iterate.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.w3c.dom.Attr;

public class AttributeCollector {
    private Attributes attributes;
    private Element element;
    private List<Attr> attrList;
    
    public AttributeCollector(Attributes attributes, Element element){
        this.attributes = attributes;
        this.element = element;
        attrList = new ArrayList<Attr>();
        for (Attribute attribute : this.attributes) {
            attrList.add(new AttributeWrapper(attribute, element));
        }
    }
    
    /**
     * Returns the list built in the constructor itself, so changes the caller makes to it are seen
     * by later callers.
     */
    public List<Attr> getAttrList(){
        return attrList;
    }
}
