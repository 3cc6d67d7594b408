package app.crawler;

// Stand-in for Xsoup's result item (us.codecraft.xsoup.XElement.get).
public interface ElementItem {
    String render();
}
