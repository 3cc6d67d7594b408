package app.crawler;

import java.util.List;

import org.jsoup.select.Elements;

// Stand-in for Xsoup's result list (us.codecraft.xsoup.XElements: get, list, getElements).
public interface ElementListApi {
    String firstValue();

    List<String> allValues();

    Elements allElements();
}
