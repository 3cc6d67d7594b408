/*
 * GET and POST both import the urls parameter for the siteId parameter and write only the imported
 * count as the response body.
 */
package app.crawler;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CrawlUrlServlet extends BaseServlet2 {

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException { 
	
		
        importUrls(request, response);
		
	}

	private void importUrls(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		Long siteId = null;
		try {
			// A missing or non-numeric siteId leaves it null, so nothing is imported and 0 is
			// written.
			siteId = Long.valueOf(request.getParameter("siteId"));
		} catch (Exception e) {
		}
		String urls = request.getParameter("urls");
		Integer count = 0;
		if(urls!=null && !"".equals(urls) && siteId != null){
			
			CrawlUrlImportApi crawlUrlImportApi = serviceLocator2.getApiFactory().getCrawlUrlImportApi();
			count = crawlUrlImportApi.importUrl(siteId, urls, null);

		}
		response.getWriter().print(count);
		response.getWriter().close();
	}
	
}
