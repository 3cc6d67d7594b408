// Stand-in for Xsoup's W3C named node map; us.codecraft.xsoup.w3c.NamedNodeMapAdaptor does the work.
package app.crawler;

import java.util.List;

import org.w3c.dom.Node;

import us.codecraft.xsoup.w3c.NamedNodeMapAdaptor;

public class NamedNodeMapWrapper extends NamedNodeMapAdaptor {
    public NamedNodeMapWrapper(List<? extends Node> nodeList) {
        super(nodeList);
    }
}
