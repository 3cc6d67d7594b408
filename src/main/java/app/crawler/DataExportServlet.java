/*
 * Serves one page of crawled data for a site over GET or POST, rendered as JSON or RSS. Both
 * handlers delegate to exportData, which reads siteId, pageNum and type from the request, fetches
 * up to 20 rows, picks a renderer by type and writes the result as UTF-8 text.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataTable;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据导出（Json、Rss）
 *
 */
public class DataExportServlet extends BaseServlet2 {
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		exportData(request, response);
	}

	/**
	 * 导出数据
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	private void exportData(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String type = "json";// 默认Json方式
		Long siteId = null;
		Integer pageNum = 1;
		// A missing or bad siteId or pageNum is answered with 400 Bad Request.
		try{
			siteId = Long.valueOf(request.getParameter("siteId"));// 站点ID
			if(request.getParameter("pageNum") != null)
				pageNum = Integer.valueOf(request.getParameter("pageNum"));// 页码
			if(request.getParameter("type") != null){
				type = request.getParameter("type").toLowerCase();
				// An unrecognised type quietly falls back to json instead of failing.
				if(! "json".equals(type) && ! "rss".equals(type))
					type = "json";
			}
		}catch(Exception e){
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		// Zero or negative page numbers are clamped to the first page.
		if(pageNum < 1)
			pageNum = 1;
		String content = "";
		int size = 20;
		// For example, pageNum 3 gives startIndex 40, so rows 40 to 59 are requested.
		int startIndex = size * (pageNum-1);
		List<Crawler_CrawlDataTable> list = serviceLocator2.getCrawlDataService3().listCrawlDataByPage(siteId,startIndex,size,null,null);
		// A null or empty list leaves content empty and sets no content type.
		if(list != null && ! list.isEmpty()){
			JsonRenderer dataExportService = null;
			// Json数据导出方式
			if("json".equals(type))
				dataExportService = serviceLocator2.getJsonRenderer();
			// Rss数据导出方式
			else
				dataExportService = serviceLocator2.getRssRenderer();
			
			content = dataExportService.render(list, siteId);
			response.setContentType(dataExportService.getContentType());
		}
		// The encoding is set before getWriter is first called so that the writer uses it.
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(content);
		response.getWriter().close();
	}
}
