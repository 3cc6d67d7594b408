// Stand-in for Xsoup's result list (us.codecraft.xsoup.XElements: get, list, getElements).
package app.crawler;

import java.util.List;

import org.jsoup.select.Elements;

public interface ElementListApi {
    String firstValue();

    List<String> allValues();

    Elements allElements();
}
