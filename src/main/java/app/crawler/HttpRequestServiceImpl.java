/*
 * Creates, reads, updates and deletes stored HTTP request definitions (name, encoding, header
 * text, method, timeout) through JDO. Reads by id go through a cache keyed by the id's string
 * form. getHttpRequest fills that cache, and the update and delete methods evict from it. Both the
 * entity update and deletion also tell the site service that the request changed. Each datastore
 * method opens its own PersistenceManager and closes it in a finally block.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public final class HttpRequestServiceImpl implements HttpRequestService {
	private CrawlerBusiness2 crawlerBusiness;

	public HttpRequestServiceImpl(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	@Override
	public boolean checkHttpRequestNameUnique(Long id, String name) {
		PersistenceManager pm = crawlerBusiness.getBaseService().getPersistenceManager();
		try{
			Query query = pm.newQuery(Crawler_HttpRequestTable.class);
			query.setFilter("name == nameParam");
			query.declareParameters("String nameParam");
			List<Crawler_HttpRequestTable> list = (List<Crawler_HttpRequestTable>) query.execute(name);
			if(list!=null && !list.isEmpty()){
				if(id==null){
					return true;
				}else{
					for(Crawler_HttpRequestTable temp:list){
						if(!temp.getId().equals(id)){
							return true;
						}
					}
				}			
			}
		}finally{
			// Closing in finally releases the manager even when the query throws.
			pm.close();
		}
		return false;
	}

	@Override
	public HttpRequest getHttpRequest(Long id) {
		HttpRequest httpRequestBo = null;
		// id must be non-null; the cache key is its decimal string, e.g. 42 becomes "42".
		if(crawlerBusiness.getCacheManager().getHttpRequestCache().containsRequest(id.toString())){
			httpRequestBo = crawlerBusiness.getCacheManager().getHttpRequestCache().getRequest(id.toString());
		}else{
			PersistenceManager pm = crawlerBusiness.getBaseService().getPersistenceManager();
			try{
				Crawler_HttpRequestTable httpRequestTable = (Crawler_HttpRequestTable) crawlerBusiness.getBaseService().findById(pm,Crawler_HttpRequestTable.class,id);
				if(httpRequestTable!=null){
					httpRequestBo= toBo(httpRequestTable);
				}
			}finally{
				pm.close();
			}
			// The result is stored even when no row was found and httpRequestBo is null.
			crawlerBusiness.getCacheManager().getHttpRequestCache().putRequest(id.toString(), httpRequestBo);
		}
		return httpRequestBo;
	}

	/**
	 * headersMap stays null when no header text is stored, so callers must accept null headers.
	 */
	private HttpRequest toBo(final Crawler_HttpRequestTable httpRequestTable){
		Map<String, String> headersMap = null;
		if(httpRequestTable.getRequestHeaders()!=null){
			String requestHeaders = httpRequestTable.getRequestHeaders().getValue();
			headersMap = new HashMap<String, String>();
			// Accepts CRLF, LF or CR line endings.
			String[] headers = requestHeaders.split("\r\n|\n|\r");
			for (String header : headers) {
				String[] temp = header.split(":",2);
				if(temp.length==2){
					headersMap.put(temp[0].trim(), temp[1].trim());
				}
			}
		}
		HttpRequest httpRequestBo = new HttpRequest();
		httpRequestBo.setRequestId(httpRequestTable.getId());
		httpRequestBo.setRequestName(httpRequestTable.getName());
		httpRequestBo.setUserAgent(httpRequestTable.getUserAgent());
		httpRequestBo.setMethod(httpRequestTable.getMethod());
		httpRequestBo.setEncoding(httpRequestTable.getEncoding());
		httpRequestBo.setTimeout(httpRequestTable.getTimeout());
		httpRequestBo.setHeaders(headersMap);
		httpRequestBo.setUuid(httpRequestTable.getUuid());
		return httpRequestBo;
	}

	@Override
	public Long createHttpRequest(String name, String charset, String headers) {
		String newName  =name;
		// Tries name, then name_1 through name_20, then name_<current millis>, until
		// checkHttpRequestNameUnique reports the candidate free. For example, if "feed" and
		// "feed_1" exist, the result is "feed_2".
		for(int i=1;checkHttpRequestNameUnique(null,newName);i++){
			if(i<=20){
				newName = name+"_"+i;
			}
			else{
				newName = name+"_"+System.currentTimeMillis();
			}
		}
		Crawler_HttpRequestTable httpRequestTable = new Crawler_HttpRequestTable();
		httpRequestTable.setName(newName);
		httpRequestTable.setEncoding(charset);
		// Null or empty header text leaves the headers field unset.
		if(headers!=null && !"".equals(headers)){
			httpRequestTable.setRequestHeaders(new Text(headers));
		}
		httpRequestTable.setMethod(HttpMethod.GET.name());
		httpRequestTable.setTimeout(6);
		return insertHttpRequest(httpRequestTable);
	}

	@Override
	public Long insertHttpRequest(Crawler_HttpRequestTable httpRequestTable) {
		// A single Date is used for both fields, so a new row has equal create and update times.
		Date createDate = new Date();
		httpRequestTable.setCreateDate(createDate);
		httpRequestTable.setUpdateDate(createDate);
		crawlerBusiness.getBaseService().save(httpRequestTable);
		// Reads the id after save, relying on save to assign it.
		return httpRequestTable.getId();
	}

	@Override
	public Long updateHttpRequest(Long id, String charset, String headers) {
		// Throws SiteImportException when no row has this id.
		Crawler_HttpRequestTable httpRequestTable = findHttpRequestTable(id);
		httpRequestTable.setEncoding(charset);
		// Null or empty headers keep the stored headers instead of clearing them.
		if(headers!=null && !"".equals(headers)){
			httpRequestTable.setRequestHeaders(new Text(headers));
		}
		httpRequestTable.setUpdateDate(new Date());
		crawlerBusiness.getBaseService().update(httpRequestTable);
		// Evicting after the update makes the next getHttpRequest reload from the datastore.
		crawlerBusiness.getCacheManager().getHttpRequestCache().removeRequest(httpRequestTable.getId().toString());
		return httpRequestTable.getId();
	}
	@Override
	public Long updateHttpRequest(Crawler_HttpRequestTable httpRequestTable) {
		Crawler_HttpRequestTable tempHttpRequestTable = findHttpRequestTable(httpRequestTable.getId());
		if(tempHttpRequestTable==null){
			throw new SiteImportException("not found Crawler_HttpRequestTable(id="+httpRequestTable.getId()+").");
		}
		httpRequestTable.setUpdateDate(new Date());
		// Copies the stored creation time, so a caller's object cannot change it.
		httpRequestTable.setCreateDate(tempHttpRequestTable.getCreateDate());
		// The id is read from the object that update returns.
		httpRequestTable= (Crawler_HttpRequestTable) crawlerBusiness.getBaseService().update(httpRequestTable);
		crawlerBusiness.getCacheManager().getHttpRequestCache().removeRequest(httpRequestTable.getId().toString());
		SiteService siteService = crawlerBusiness.getSiteService();
		siteService.onHttpRequestChanged(httpRequestTable.getId());
		return httpRequestTable.getId();
	}
	@Override
	public List<Crawler_HttpRequestTable> findAllHttpRequests() {
		// Orders newest first.
		String GQL = "select from "+Crawler_HttpRequestTable.class.getName()+" order by createDate desc";
		List<Crawler_HttpRequestTable> list = null;
		PersistenceManager pm = crawlerBusiness.getBaseService().getPersistenceManager();
		try{
			// Adding requestHeaders to the fetch plan loads that Text field before the manager
			// closes.
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_HttpRequestTable.class, "serializedField");
			fetchGroup.addMember("requestHeaders");
			pm.getFetchPlan().addGroup("serializedField");
			list = (List<Crawler_HttpRequestTable>) crawlerBusiness.getBaseService().queryForList(pm,GQL);
			if(list!=null&&!list.isEmpty()){
				// Detached copies stay usable after pm.close(). The list may be null or empty, and
				// such a list is returned as is.
				list = (List<Crawler_HttpRequestTable>) pm.detachCopyAll(list);
			}
		}finally{
			pm.close();
		}
		return list;
	}

	@Override
	public Crawler_HttpRequestTable findHttpRequestTable(Long id) {
		Crawler_HttpRequestTable httpRequestTable = null;
		PersistenceManager pm = crawlerBusiness.getBaseService().getPersistenceManager();
		try{
			FetchGroup fetchGroup = pm.getFetchGroup(Crawler_HttpRequestTable.class, "serializedField");
			fetchGroup.addMember("requestHeaders");
			pm.getFetchPlan().addGroup("serializedField");
			httpRequestTable = (Crawler_HttpRequestTable) crawlerBusiness.getBaseService().findById(pm,Crawler_HttpRequestTable.class,id);
		}finally{
			pm.close();
		}
		if(httpRequestTable==null){
			// Thrown after the manager is closed, so it never leaks a connection.
			throw new SiteImportException("Object with id \"" + id + "\" not found ! ");
		}
		return httpRequestTable;
	}

	@Override
	public boolean deleteHttpRequest(Long id) {
		// deleteById returns the removed entity, and its id is used for the notification below.
		Crawler_HttpRequestTable httpRequestTable = (Crawler_HttpRequestTable) crawlerBusiness.getBaseService().deleteById(Crawler_HttpRequestTable.class, id);
		crawlerBusiness.getCacheManager().getHttpRequestCache().removeRequest(id.toString());
		SiteService siteService = crawlerBusiness.getSiteService();
		siteService.onHttpRequestChanged(httpRequestTable.getId());
		// Returns true whenever no exception was thrown.
		return true;
	}
}
