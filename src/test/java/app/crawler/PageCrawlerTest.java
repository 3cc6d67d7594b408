/*
 * Feeds one fixed HTML page to PageCrawler.crawlPage with hand-built CrawlRule lists and checks
 * the value each rule yields. crawl() wraps the page in an HttpResult, lets crawlPage fill a list
 * of rule rows, and flattens the rows into a map from name to value. Class setup installs a
 * ServiceRegistry with CrawlerServices as its filter factory only when the shared holder has no
 * business yet. The filter rules then run through that filter chain.
 */
package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules and filters as PageCrawler runs them over one page through LabelExtractor and the filter
 * chain the registry's CrawlerServices holds.
 */
public class PageCrawlerTest {

    /**
     * LogsStatisticsSettingsJobTest serves this same page, and its price rule relies on the 12.50
     * found here.
     */
    static final String PAGE = "<html><head><title>Shop</title></head><body><div id=\"item\">"
            + "<h1 class=\"name\">Blue <b>Widget</b></h1><span class=\"price\">Price: 12.50 USD</span>"
            + "<p class=\"note\">In stock since 2024</p><a class=\"more\" href=\"/items/42\">more</a></div></body></html>";

    @BeforeClass
    public static void useRegistryFilters() {
        // The holder is shared across test classes; a business set earlier is kept rather than
        // replaced.
        if (CrawlerBusinessHolder.getInstance().getCrawlerBusiness() == null) {
            ServiceRegistry registry = new ServiceRegistry();
            registry.setFilterFactory(new CrawlerServices(registry));
            CrawlerBusinessHolder.getInstance().setCrawlerBusiness(registry);
        }
    }

    static CrawlRule rule(int index, String name, String searchMode) {
        CrawlRule rule = new CrawlRule();
        rule.setIndex(index);
        rule.setName(name);
        rule.setSearchMode(searchMode);
        return rule;
    }

    private static Map<String, String> crawl(CrawlTask2 form, List<CrawlRule> rules) {
        HttpResult page = new HttpResult();
        page.setContent(PAGE);
        page.setRealUrl("http://127.0.0.1/shop/index.html");
        List<List<CrawlRule>> result = new ArrayList<List<CrawlRule>>();
        PageCrawler.crawlPage(rules, result, form, page, 0, page.getRealUrl(), 0, false);
        Map<String, String> values = new HashMap<String, String>();
        for (List<CrawlRule> row : result) {
            for (CrawlRule bean : row) {
                // A later row overwrites an earlier value of the same name; if crawlPage adds no
                // row, the map stays empty.
                values.put(bean.getName(), bean.getValue());
            }
        }
        return values;
    }

    @Test
    public void regexXPathCssAndMarkerRulesWithTheirFilters() {
        CrawlRule price = rule(1, "price", "regex");
        price.setSearchRegex("Price: ([\\d.]+)");
        CrawlRule name = rule(2, "name", "csspath");
        name.setSelectExpress("h1.name");
        name.setSelectType("innerTEXT");
        CrawlRule link = rule(3, "link", "xpath");
        link.setSelectExpress("//a[@class='more']/@href");
        link.setIsAbsolute("true");
        CrawlRule title = rule(4, "title", "string");
        title.setStartString("<h1 class=\"name\">");
        title.setEndString("</h1>");
        // Removes the b tags from "Blue <b>Widget</b>", and the "Blue > Navy" replacement turns
        // Blue into Navy, giving Navy Widget.
        title.setExcludeHtmlTags(new String[] {"b"});
        title.setReplaceText(new String[] {"Blue > Navy"});
        CrawlRule note = rule(5, "note", "regex");
        note.setSearchRegex("<p class=\"note\">(.*?)</p>");
        // The filter keeps 2024 from "In stock since 2024", and ${this} in the composition becomes
        // that value: year 2024.
        note.setRegexFilter("(\\d{4})");
        note.setTextComposition("year ${this}");
        CrawlRule twice = rule(6, "twice", "regex");
        twice.setSearchRegex("Price: ([\\d.]+)");
        // The expression doubles the extracted 12.50, and the expected result is 25 with no
        // decimal part.
        twice.setFunctionExpression("${this} * 2");

        Map<String, String> values = crawl(new CrawlTask2(), Arrays.asList(price, name, link, title, note, twice));

        assertEquals("12.50", values.get("price"));
        assertEquals("Blue Widget", values.get("name"));
        assertEquals("http://127.0.0.1/items/42", values.get("link"));
        assertEquals("Navy Widget", values.get("title"));
        assertEquals("year 2024", values.get("note"));
        assertEquals("25", values.get("twice"));
    }

    @Test
    public void containFiltersLengthAndDefaultValue() {
        CrawlRule must = rule(1, "must", "regex");
        must.setSearchRegex("Price: ([\\d.]+)");
        // 12.50 does not contain 99, so the value is dropped and the default none is used.
        must.setMustContainText(new String[] {"99"});
        must.setDefaultValue("none");
        CrawlRule cant = rule(2, "cant", "regex");
        cant.setSearchRegex("<title>(.*?)</title>");
        // The title Shop contains Sh, so the value becomes an empty string; no default is set.
        cant.setCantContainText(new String[] {"Sh"});
        CrawlRule length = rule(3, "length", "regex");
        length.setSearchRegex("<p class=\"note\">(.*?)</p>");
        // "In stock since 2024" is far over 5 characters, so the <5 length rule empties it.
        length.setTextLen("<5");
        CrawlRule exclude = rule(4, "exclude", "regex");
        exclude.setSearchRegex("<p class=\"note\">(.*?)</p>");
        // With the regex flag set, whitespace followed by digits is cut, leaving "In stock since".
        exclude.setExcludeText(new String[] {"\\s*\\d+"});
        exclude.setIsRegexExcludeText("true");

        Map<String, String> values = crawl(new CrawlTask2(), Arrays.asList(must, cant, length, exclude));

        assertEquals("none", values.get("must"));
        assertEquals("", values.get("cant"));
        assertEquals("", values.get("length"));
        assertEquals("In stock since", values.get("exclude"));
    }

    @Test
    public void emptyRequiredFieldDropsTheRowAndNamesTheField() {
        CrawlRule price = rule(1, "price", "regex");
        price.setSearchRegex("Price: ([\\d.]+)");
        CrawlRule sku = rule(2, "sku", "regex");
        sku.setSearchRegex("SKU: (\\w+)");
        // The page has no SKU, so this required field is empty; the whole row is dropped, price
        // included, and the form records sku as the null label.
        sku.setIsCantNull("true");
        CrawlTask2 form = new CrawlTask2();

        Map<String, String> values = crawl(form, Arrays.asList(price, sku));

        assertTrue(values.isEmpty());
        assertEquals("sku", form.getNullLabel());
    }
}
