/*
 * Serves GET and POST the same way: it reads the crawl-rule parameters from the request, builds
 * rules either for a known site and rules version or for a bare URL, and writes the resulting map
 * as JSON. The business object is looked up once, when the servlet instance is created, and all
 * requests share it.
 */
package app.crawler;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CrawlRulesServlet extends HttpServlet {
  /**
   * Resolved at construction, so the holder must already be set up when the container creates the
   * servlet.
   */
  private CrawlerBusiness2 crawlerBussiness = CrawlerBusinessHolder
  .getInstance().getCrawlerBusiness();  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    processRequest(request, response);
  }

  public void doGet(HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException {
    processRequest(request, response);
  }

  private void processRequest(HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    String result=null;
    Map<String, String> params=null;
    String cronDate = request.getParameter("cronDate");
    String cronTime = request.getParameter("cronTime");
    String charset=request.getParameter("charset");
    String headers=request.getParameter("headers");
    String cronIdString = request.getParameter("cronId");
    Long cronId = null;
    // A missing or empty cronId stays null; a non-numeric value throws NumberFormatException,
    // which is not caught here.
    if(null!=cronIdString&&!"".equals(cronIdString)){
    	cronId=Long.parseLong(cronIdString);
    }
    String isJsString = request.getParameter("isJs");
    boolean isJavaScript=false;
    // Only the exact string "true" turns JavaScript on; "TRUE" or an absent parameter leaves it
    // false.
    if("true".equals(isJsString)){
    	isJavaScript=true;
    }
    String pluginIdString = request.getParameter("pluginId");
    Long pluginId = null;
    if(null!=pluginIdString&&!"".equals(pluginIdString)){
    	pluginId=Long.parseLong(pluginIdString);
    }
    String rulesJson = request.getParameter("rulesJson");
    CrawlRulesApi2 crawlRulesApi=crawlerBussiness.getApiFactory().getCrawlRulesApi();
    // Both siteId and rulesVerId must be non-empty to take the xpath branch. If either is missing,
    // the URL branch runs and pluginId is not passed on.
    if(null!=request.getParameter("siteId")&&!"".equals(request.getParameter("siteId"))
				&&null!=request.getParameter("rulesVerId")&&!"".equals(request.getParameter("rulesVerId"))){
    	Long siteId=Long.valueOf(request.getParameter("siteId"));
    	Long rulesVerId=Long.valueOf(request.getParameter("rulesVerId"));
    	params=crawlRulesApi.createRuleByXpath(siteId,rulesVerId,rulesJson, cronId, cronDate, cronTime, isJavaScript, pluginId,charset,headers);
    }else{
		String url = request.getParameter("url");
		params=crawlRulesApi.fetchRulesForUrl(url, rulesJson, cronId, cronDate, cronTime, isJavaScript,charset,headers);
    }
	result = JsonModel.toJson(params);
    
    response.setContentType("text/html");
	response.setCharacterEncoding("UTF-8");
    // When serialization yields null, a fixed fallback body is written instead of an empty
    // response.
    response.getWriter().print(result!=null?result : "{code:\"0\"}");
    response.getWriter().close();
  }
}
