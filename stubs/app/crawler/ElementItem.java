// Stand-in for Xsoup's result item (us.codecraft.xsoup.XElement.get).
package app.crawler;

public interface ElementItem {
    String render();
}
