/*
 * Handles the API calls for a crawler's HTTP request settings by passing them to the services held
 * by the shared CrawlerBusiness2. Create and update trim the incoming strings, build a
 * Crawler_HttpRequestTable and hand it to HttpRequestService. The two read calls return JSON, with
 * dates formatted by the configured date pattern.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class CrawlerHttpRequestManager implements CrawlerApi {
	
	private CrawlerBusiness2 crawlerBusiness;

	public CrawlerHttpRequestManager(CrawlerBusiness2 crawlerBusiness){
		this.crawlerBusiness = crawlerBusiness;
	}
	
	@Override
	public boolean removeHttpRequest(Long id){
		return crawlerBusiness.getHttpRequestService().deleteHttpRequest(id);
	}
	
	@Override
	public String getSiteHttpRequest(Long siteId){
		// A missing site throws SiteImportException. A site with no request id, or one whose
		// request is not found, returns null instead.
		SiteService siteService = crawlerBusiness.getSiteService();
		Crawler_SiteTable site = siteService.findSite(siteId);
		if(site == null){
			throw new SiteImportException(Messages.format("site.not.found"));
		}
		if(site.getHttpRequestId() == null){
			return null;
		}
		
		HttpRequestService httpRequestService = crawlerBusiness.getHttpRequestService();
		HttpRequest httpRequestBo = httpRequestService.getHttpRequest(site.getHttpRequestId());
		if(httpRequestBo == null){
			return null;
		}
		//转换json
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		// serializeNulls keeps null fields as explicit JSON nulls, so the output has the same keys
		// whether or not a field is set.
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(crawlerBusiness.getConfig().getDatePattern()));
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(httpRequestBo, gsonBuilder);		
	}
	
	@Override
	public Long createHttpRequest(HttpRequestConfig2 httpRequestVo){
		// One Date instance fills both timestamp arguments, so a new record starts with equal
		// creation and update times.
		java.util.Date createDate = new java.util.Date();

		// Each string is trimmed only when non-null. A blank value such as "  " becomes "" rather
		// than null.
		String name = (httpRequestVo.getName() != null ? httpRequestVo.getName().trim() : null);
		String userAgent = (httpRequestVo.getUserAgent() != null ? httpRequestVo.getUserAgent().trim() : null);
		String encoding = (httpRequestVo.getEncoding() != null ? httpRequestVo.getEncoding().trim() : null);
		String headers = (httpRequestVo.getHeaders() != null ? httpRequestVo.getHeaders().trim() : null);
		
		
		// The id comes from the caller and a fresh random UUID is generated on every call.
		Crawler_HttpRequestTable httpRequestBo = new Crawler_HttpRequestTable(
				httpRequestVo.getId(),
				name,
				userAgent, 
				httpRequestVo.getMethod(), 
				encoding, 
				httpRequestVo.getTimeout(),
				createDate, 
				createDate,
				UUID.randomUUID().toString());
		
		Text requestHeaders = null;
		// Headers that are null or blank become a null Text. For example, "  " trims to "", fails
		// this test and stores null.
		if(headers != null && !"".equals(headers)){
			requestHeaders = new Text(headers);
		}
		httpRequestBo.setRequestHeaders(requestHeaders);
		
		return crawlerBusiness.getHttpRequestService().insertHttpRequest(httpRequestBo);
	}
	
	@Override
	public Long updateHttpRequest(HttpRequestConfig2 httpRequestVo){
		String name = (httpRequestVo.getName() != null ? httpRequestVo.getName().trim() : null);
		String userAgent = (httpRequestVo.getUserAgent() != null ? httpRequestVo.getUserAgent().trim() : null);
		String encoding = (httpRequestVo.getEncoding() != null ? httpRequestVo.getEncoding().trim() : null);
		String headers = (httpRequestVo.getHeaders() != null ? httpRequestVo.getHeaders().trim() : null);

		
		// Unlike creation, this passes null for the creation date and the current time for the
		// update date. It also generates a new UUID.
		Crawler_HttpRequestTable httpRequestBo = new Crawler_HttpRequestTable(
				httpRequestVo.getId(),
				name, 
				userAgent, 
				httpRequestVo.getMethod(), 
				encoding, 
				httpRequestVo.getTimeout(),
				null, 
				new java.util.Date(),
				UUID.randomUUID().toString());

		Text requestHeaders = null;
		if(headers != null && !"".equals(headers)){
			requestHeaders = new Text(headers);
		}
		httpRequestBo.setRequestHeaders(requestHeaders);
		
		return crawlerBusiness.getHttpRequestService().updateHttpRequest(httpRequestBo);
	}
	
	@Override
	public String queryHttpRequests(){

		List<Crawler_HttpRequestTable> list = crawlerBusiness.getHttpRequestService().findAllHttpRequests();				
		// A null result is replaced by an empty list, so the JSON is an empty array rather than
		// null.
		if(list == null){
			list = new ArrayList<Crawler_HttpRequestTable>(0);
		}
		//转换json
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(crawlerBusiness.getConfig().getDatePattern()));
		// Text fields such as the request headers go through TextToValueConverter here, a
		// converter the single-request read does not register.
		gsonBuilder.registerTypeAdapter(Text.class, new TextToValueConverter());
		gsonBuilder.serializeNulls();
		return JsonModel.toJson(list, gsonBuilder);
	}
	
	@Override
	public boolean existsName(Long id, String name){
		 HttpRequestService httpRequestService = crawlerBusiness.getHttpRequestService();
		 // The result comes straight from checkHttpRequestNameUnique for the given id and name.
		 return httpRequestService.checkHttpRequestNameUnique(id, name);
	}
}
