// Stand-in for Xsoup's W3C view of a jsoup document; us.codecraft.xsoup.w3c.DocumentAdaptor does the work.
package app.crawler;

import org.jsoup.nodes.Document;

import us.codecraft.xsoup.w3c.DocumentAdaptor;

public class DocumentWrapper extends DocumentAdaptor {
    public DocumentWrapper(Document document) {
        super(document);
    }
}
