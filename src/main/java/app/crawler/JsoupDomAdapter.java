/*
 * Presents jsoup parse results through the W3C DOM interfaces by wrapping them in adapter objects.
 * Every factory returns null for a null argument instead of throwing, and wrapElements and
 * wrapNodes also return null for an empty list.
 */
package app.crawler;

import java.util.List;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JsoupDomAdapter
{
  public static Node wrapNode(org.jsoup.nodes.Node node)
  {
    if (node == null) {
      return null;
    }
    // Only jsoup Elements are wrapped; any other node kind, such as a text node, yields null.
    if ((node instanceof Element)) {
      return new ElementWrapper2((Element)node);
    }
    return null;
  }
  
  public static org.w3c.dom.Element wrapElement(Element element)
  {
    if (element == null) {
      return null;
    }
    return new ElementWrapper2(element);
  }
  
  public static Document wrapDocument(org.jsoup.nodes.Document document)
  {
    if (document == null) {
      return null;
    }
    return new DocumentWrapper(document);
  }
  
  public static NodeList wrapElements(Elements elements)
  {
    if ((elements == null) || (elements.size() == 0)) {
      return null;
    }
    return new NodeListAdapter(elements);
  }
  
  public static NodeList wrapNodes(List<org.jsoup.nodes.Node> elements)
  {
    if ((elements == null) || (elements.size() == 0)) {
      return null;
    }
    return new NodeListAdapter(elements);
  }
  
  public static Attr wrapAttribute(Attribute attr, Element element)
  {
    if ((attr == null) || (element == null)) {
      return null;
    }
    // The owner element is kept with the attribute, so both must be present.
    return new AttributeWrapper(attr, element);
  }
  
  public static NamedNodeMap wrapAttributeMap(List<? extends Node> nodeList)
  {
    if ((nodeList == null) || (nodeList == null)) {
      return null;
    }
    return new NamedNodeMapWrapper(nodeList);
  }
  
  public static List<Attr> wrapAttributes(Attributes attrs, Element element)
  {
    if ((attrs == null) || (element == null)) {
      return null;
    }
    // Collects every attribute of attrs as a DOM Attr tied to element.
    return new AttributeCollector(attrs, element).getAttrList();
  }
}
