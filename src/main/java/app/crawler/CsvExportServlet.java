/*
 * Serves one page of crawl records for a site as a downloadable CSV file, for both GET and POST.
 * The siteId and optional startIndex parameters select up to 30 records from the crawl data
 * service. Each record's JSON data is parsed into name and value pairs, and the names become
 * columns in first-seen order. Rows are built as text, a header of column names is put in front,
 * and the result is written as UTF-8 under a filename naming the site and index range. Nothing is
 * written when siteId is absent or no records come back.
 */
package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlDataTable;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CsvExportServlet extends HttpServlet {

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        exportCsv(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        exportCsv(request, response);
    }

    @SuppressWarnings("unchecked")
    public void exportCsv(HttpServletRequest request, HttpServletResponse response) throws IOException {

        Long siteId = null;
        Integer startIndex;
        //每批次条数
        Integer size = 30;
        //开始索引，默认为0
        startIndex = 0;
        //结束索引
        Integer endIndex = startIndex + size;

        // A non-numeric siteId or startIndex makes valueOf throw NumberFormatException, which
        // leaves this method.
        String strSiteId = request.getParameter("siteId");
        if(strSiteId!=null){
            siteId = Long.valueOf(strSiteId);
        }

        String strStartIndex = request.getParameter("startIndex");
        if(strStartIndex!=null){
            startIndex = Integer.valueOf(strStartIndex);
            endIndex = startIndex + size;
        }

        if (siteId == null) {
            return;
        }
        CrawlerBusiness2 crawlerBussiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
        CrawlDataService3 crawlDataService = crawlerBussiness.getCrawlDataService3();

        // Asks for at most size records starting at offset startIndex.
        List<Crawler_CrawlDataTable> list = crawlDataService.listCrawlDataByPage(siteId,startIndex,size,null,null);

        if (list == null || list.isEmpty()) {
            return;
        }
        //字段值，当前条数据保存字段及值
        List<String> values_b = new ArrayList();
        //字段，当前组数据字段名称
        List<String> fields_b = new ArrayList();
        //文件内容
        String content = "";

        //每条数据和字段名称&字段值的对应关系dataBean的name与value
        for(Crawler_CrawlDataTable crawlDataTable: list) {

            // A record with no data counts as an empty JSON array, which gives a row of empty
            // cells for every column known so far.
            String jsonData = "[]";
            if(crawlDataTable.getData() != null && crawlDataTable.getData().getValue() != null){
                jsonData = crawlDataTable.getData().getValue();
            }

            // values_b is reused across records, so every slot is blanked first; otherwise a field
            // missing from this record would repeat the previous record's value.
            int len = values_b.size();
            for (int k = 0; k < len; k++) {
                //先还原values_b
                values_b.set(k,"");
            }
            JsonModel<List<DataBean>> jsonUtil = new JsonModel<List<DataBean>>() {
            };
            List<DataBean> beanList = jsonUtil.fromJson(jsonData);

            for(DataBean dataBean : beanList){
                String name = dataBean.getName();
                String value = "";
                if(dataBean.getValue() == null){
                    value = "";
                } else {
                    value = dataBean.getValue();
                }
                // fields_b and values_b stay the same length and index-aligned, so indexOf below
                // finds this record's slot. If record one has a and b and record two has b and c,
                // row one gains a trailing empty cell when column c is appended.
                if (!fields_b.contains(name)) {
                    //存放字段名称
                    fields_b.add(name);
                    //存放字段值
                    values_b.add("");
                    //已有的每行末尾补一个空列
                    content = content.replaceAll("\n", ", \n");
                }
                int index = fields_b.indexOf(name);
                values_b.set(index, value);
            }

            String row = null;
            int len_b = fields_b.size();
            // Commas and quotes are swapped for full-width forms instead of quoting, so each cell
            // stays one plain field. row stays null only when no column is known, which gives an
            // empty line.
            for (int k = 0; k < len_b; k++) {
                String data = values_b.get(k);
                //data 中含有,时转为中文标点,
                data = data.replaceAll(",", "，");
                //data 中含有"时转为中文标点“
                data = data.replaceAll("\"", "“");
                if (row != null) {
                    row += ", ";
                } else {
                    row = "";
                }
                row += data;
            }
            content += (row == null ? "" : row) + "\n";
        }
        // The header is added last because any later record can still add columns.
        content = String.join(", ", fields_b) + "\n" + content;
        // endIndex only names the file; startIndex 60 gives a name ending in _60_90.csv even when
        // fewer than 30 records come back.
        String filename = siteId + "_" + startIndex + "_" + endIndex + ".csv";

        // Headers are set before the output stream is obtained and written.
        response.setCharacterEncoding("UTF-8");

        response.setContentType("text/csv");

        response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");

        try {
            OutputStream out = response.getOutputStream();
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();
        } catch (Exception e) {
            // A write failure is printed to standard output and not rethrown.
            System.out.println(e.toString());
        }

    }
}
