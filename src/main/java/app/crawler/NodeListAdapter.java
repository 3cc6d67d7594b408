/*
 * Presents a list of jsoup nodes as a W3C DOM NodeList, wrapping each node only when item asks for
 * it. The list is kept by reference, so later changes to it show through.
 */
package app.crawler;

import java.util.List;

import org.jsoup.nodes.Node;
import org.w3c.dom.NodeList;

public class NodeListAdapter implements NodeList {
    
    private List<? extends Node> nodes;
    
    public NodeListAdapter(List<? extends Node> nodes) {
        this.nodes = nodes;
    }

    @Override
    public org.w3c.dom.Node item(int index) {
        return JsoupDomAdapter.wrapNode(nodes.get(index));
    }

    @Override
    public int getLength() {
        return nodes.size();
    }
    
}
