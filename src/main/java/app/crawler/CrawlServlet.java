/*
 * Serves GET and POST alike by looking up crawled records for one site id and URL, then writing
 * them with the next-page URL as a JSON body. Both verbs run crawl, which checks the two
 * parameters, queries the site data service and builds a map that JsonModel turns into the
 * response text. Bad or missing input, or a query with no records, gives an empty body instead.
 */
package app.crawler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 根据站点ID和URL抓取数据，并以JSON返回结果
 */
public class CrawlServlet extends BaseServlet2 {

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        crawl(request, response);
    }

    private void crawl(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Long siteId = null;
        try {
            // A missing or non-numeric siteId throws here and leaves siteId null, so the lookup
            // below is skipped.
            siteId = Long.valueOf(request.getParameter("siteId"));
        } catch (Exception e) {
            // ignore
        }
        String url = request.getParameter("urls");

        String result = "";
        if (url != null && !"".equals(url) && siteId != null) {
            SiteDataQuery testCrawlHtmlDataService = serviceLocator2.getTestCrawlHtmlDataService();
            // Only the site id and URL narrow the query; the other three arguments are passed as
            // null.
            CrawlResult crawlerResultBo = testCrawlHtmlDataService.queryRecords(siteId, null, url, null, null);
            if (crawlerResultBo != null && crawlerResultBo.getDataList() != null && !crawlerResultBo.getDataList().isEmpty()) {
                // A null next-page URL becomes "", so the JSON always holds a string under "next".
                String next = crawlerResultBo.getNextPageUrl() == null ? "" : crawlerResultBo.getNextPageUrl();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("data", crawlerResultBo.getDataList());
                map.put("next", next);
                result = JsonModel.toJson(map);
            }
        }
        // These headers are sent even when result is still "", so an empty body goes out labelled
        // as JSON.
        response.setContentType("application/json");
        response.setHeader("X-Content-Type-Options", "nosniff");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(result);
        response.getWriter().close();
    }
}
