/*
 * Publishes one crawled record according to a deploy configuration. deploy first flattens the
 * record's named values into a map. It may then update the crawl URL's status, and it may replace
 * some values with the results of saving matched files. It then branches on the deploy type: "4"
 * imports a URL, "3" sends an email, and anything else builds request parameters for "1" (HTTP) or
 * "2" (plugin). Every branch reports its outcome by writing success and text into the shared
 * response. parseParams splits the configured parameter string used by that last branch.
 */
package app.crawler;

import com.evsaro.crawler.bean.DataBean;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.plugin.bo.HttpCookieBo;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrawlDeployer {
	public static void deploy(final CrawlResponse response,CrawlerBusiness2 crawlerBusiness,Long urlId,String crawlUrl,List<DataBean> dataBeanList,DeployCache deployCache,String dataDigest) {
		
		// Values are keyed by bean name, so a later bean with a repeated name overwrites an
		// earlier one. The map is also modified later by file saving, so templates rendered after
		// that step see the saved results.
		Map<String,String> ruleValues = new HashMap<String,String>();
		if(dataBeanList!=null){
			for(DataBean dataBean : dataBeanList){
				ruleValues.put(dataBean.getName(), dataBean.getValue());
			}
		}
		
		// The status is written only when updating is enabled, a URL id exists and the condition
		// rules match the record's values.
		if(deployCache.isUpdateUrl()&&urlId!=null&&RuleEvaluator.matchRules(deployCache.getConditionRules(),ruleValues)){
			CrawlUrlService crawlUrlService = crawlerBusiness.getCrawlUrlService();
			Crawler_CrawlUrlTable crawlUrlTable = crawlUrlService.findCrawlUrlTable(urlId);
			crawlUrlTable.setStatus(deployCache.getUrlStatus());
			// status -44 marks the URL as invalid
			if(crawlUrlTable.getStatus().intValue()==-44)
				crawlUrlTable.setIsInvalid(true);
			else{
				crawlUrlTable.setIsInvalid(false);
			}
			crawlUrlService.updateCrawlUrl(crawlUrlTable);				
		}
		// File saving needs both a plugin id and a label template; without either, the values stay
		// as crawled.
		if(deployCache.getFileSavePluginId()!=null&&deployCache.getImageLabels()!=null){
			String fileSaveSubDir = deployCache.getFileSaveSubDir();
			if(fileSaveSubDir!=null&&!"".equals(fileSaveSubDir)){
				// The ${sysDate} token becomes the current date formatted yyyyMMdd in the
				// configured time zone. The remaining placeholders are then rendered from the
				// record's values.
				if(fileSaveSubDir.indexOf("${sysDate}")!=-1){
					fileSaveSubDir=	fileSaveSubDir.replaceAll("\\$\\{sysDate}", DateUtils.formatDateInTimeZone(new Date(), "yyyyMMdd", crawlerBusiness.getConfig().getTimeZone()));
				}
				fileSaveSubDir = TemplateRenderer.renderTemplate(ruleValues,
						fileSaveSubDir);
			}
			
			FileSaver fileSaveService = crawlerBusiness.getFileSaveService(deployCache.getFileSavePluginId());
			// The lazy group captures the name up to the first closing brace, so "${a}${b}" yields
			// a and then b.
			Pattern pattern = Pattern.compile("\\$\\{(.*?)\\}");
			Matcher matcher = pattern.matcher(deployCache.getImageLabels());
			while(matcher.find()){
				String key =matcher.group(1);
				// Labels with no matching value are skipped. Each saved result is written back
				// under the same name, so the email, import and request branches render the saved
				// content instead of the original.
				if(ruleValues.containsKey(key)){
					String content = ruleValues.get(key);
					content = fileSaveService.saveMatchedFile(content, deployCache.getFileSavePluginRegex(), crawlUrl, fileSaveSubDir, deployCache.getSiteId(), deployCache.getFileSavePluginId());
					ruleValues.put(key, content);
				}
			}

		}

		// The deploy type is a string code, and the else branch below handles every code other
		// than "4" and "3".
		if("4".equals(deployCache.getDeployType())){
			Long siteId= deployCache.getSiteIdByURL();
			// The URL is the value stored under the configured label name; it is null when no such
			// value exists.
			final String url = ruleValues.get(deployCache.getLabelByURL());
			try {
				CrawlUrlImportApi crawlUrlImportApi = crawlerBusiness.getApiFactory().getCrawlUrlImportApi();
				crawlUrlImportApi.importUrl(siteId, url, null);
				response.setSuccess(true);
				response.setResponseText(Messages.format("deploy.success"));
			} catch (final Exception e) {
				ErrorHelper.logChecked(e);
				response.setSuccess(false);
				response.setResponseText(e.getMessage());
			}			
			
		}
		else if("3".equals(deployCache.getDeployType())){
			LoggerFacade.debug(Messages.format("deploy.to.email"));
			EmailNoticeService emailNoticeService = crawlerBusiness.getEmailNoticeService();
			EmailNoticeBo emailNoticeBo = emailNoticeService.findById(deployCache.getEmailNoticeId());
			if(emailNoticeBo!=null&&emailNoticeBo.getToEmail()!=null){
				// Recipients are given as one semicolon-separated string.
				final String[] toEmails = emailNoticeBo.getToEmail().split(";");
				String title = emailNoticeBo.getTitle();
				if(title!=null&&!"".equals(title)){
					title = TemplateRenderer.renderTemplate(ruleValues, title);
				}
				String content = emailNoticeBo.getContent();
				if(content!=null&&!"".equals(content)){
					content = TemplateRenderer.renderTemplate(ruleValues, content);
				}
				try {
					if(emailNoticeBo.isFileAttachment()){
						// In attachment mode the email body is empty and the rendered content is
						// sent as a .txt file named after the current millisecond time.
						String fileName = System.currentTimeMillis()+".txt";
						List<UploadFile> files = new ArrayList<UploadFile>(1);
						UploadFile fileItem = new UploadFile(null, fileName, content.getBytes());
						files.add(fileItem);
						crawlerBusiness.getEmailNoticeService().sendEmail("", title, null,null, toEmails,files);
					}
					else
						crawlerBusiness.getEmailNoticeService().sendEmail(content, title, null,null, toEmails,null);
					response.setSuccess(true);
					response.setResponseText(Messages.format("deploy.success"));
				} catch (final Exception e) {
					ErrorHelper.logChecked(e);
					response.setSuccess(false);
					response.setResponseText(e.getMessage());
				}
			}
			else{
				response.setSuccess(false);
				response.setResponseText(Messages.format("deploy.email.config.errors"));
			}
		}
		else{

			final String deployUrl = deployCache.getDeployUrl();
			String deployParams = deployCache.getDeployParams();
	 		Integer httpRequestTimeout = null;
			String method = "GET";
			String userAgent = null;
			String encoding =  null;
			HttpRequest httpRequestBo = deployCache.getHttpRequestBo();
			final QueueLookup urlFetchService = crawlerBusiness.getHttpClient();
			List<HttpCookieBo> cookieList = null;
			if(httpRequestBo!=null){
				userAgent = httpRequestBo.getUserAgent();
				method = httpRequestBo.getMethod();
				httpRequestTimeout = httpRequestBo.getTimeout();
				encoding = httpRequestBo.getEncoding();
				if(httpRequestTimeout==null)
					httpRequestTimeout = crawlerBusiness.getReadTimeout();
				cookieList = httpRequestBo.getCookieList();
			}
			if(httpRequestTimeout==null){
				httpRequestTimeout = crawlerBusiness.getReadTimeout();
			}
			
			// Each configured value is rendered against the record. Blank results are dropped, and
			// a name left with no non-blank values maps to null. For example, "a=1&a=${x}" where
			// ${x} renders blank gives a -> ["1"]. Replacing values of existing keys is not a
			// structural change, so this is allowed while iterating the key set.
			Map<String, String[]> tempParams = parseParams(deployParams);
			for(String name : tempParams.keySet()){
				String[] values = tempParams.get(name);
				if(values==null)
					continue;
				List<String> vList = new ArrayList<String>();
				int len = values.length;
				for(int i =0;i<len;i++){
					values[i]=TemplateRenderer.renderTemplate(ruleValues, values[i]);
					if(values[i]!=null&&!"".equals(values[i].trim()))
						vList.add(values[i]);
				}
				if(!vList.isEmpty()){
					tempParams.put(name, vList.toArray(new String[vList.size()]));
				}
				else 
					tempParams.put(name, null);
			}
			// crawlUrl and md5Digest are added first, so configured parameters with the same names
			// replace them.
			Map<String, String[]> parameters = new HashMap<String, String[]>();
			String[] temp=new String[]{crawlUrl};
			parameters.put("crawlUrl",temp);
			temp = new String[]{dataDigest};
			parameters.put("md5Digest", temp);
			parameters.putAll(tempParams);
			tempParams.clear();
			Map<String, String> propertys = new HashMap<String, String>();
			if(httpRequestBo!=null&&httpRequestBo.getHeaders()!=null){
				propertys.putAll(httpRequestBo.getHeaders());			
			}
			// A non-empty configured user agent overrides any User-Agent entry copied from the
			// headers.
			if(userAgent!=null&&!"".equals(userAgent)){
				propertys.put("User-Agent", userAgent);		
			}
			String result="";
			if("1".equals(deployCache.getDeployType())){
				LoggerFacade.debug(Messages.format("deploy.to.http"));			
				HttpResult httpResult=null;
						
				try{
					List<HttpCookie> cookies = null;
					if(cookieList!=null&&!cookieList.isEmpty())
						cookies =  CookieConverter.toHttpCookieList(cookieList);
					HttpRequestConfig requestBo = new HttpRequestConfig(CrawlConfig.getInstance());	
					requestBo.setContentEncoding(encoding);
					requestBo.setUrl(deployUrl);
					requestBo.setProperties(propertys);
					requestBo.setCookies(cookies);
					requestBo.setRedirects(crawlerBusiness.getMaxRedirects());
					requestBo.setReadTimeout(httpRequestTimeout);
					requestBo.setParameters(parameters);
				    requestBo.setProxy(crawlerBusiness.getProxy());
					// GET requests go through findFirst; every other method string goes through
					// findNext.
					if("GET".equals(method)){
						httpResult =urlFetchService.findFirst(requestBo);
					}else{
						httpResult =urlFetchService.findNext(requestBo);
					}
				    
					result = httpResult.getContent();
				}
				catch(final Exception e){
					// On failure, the exception message becomes the result and is compared against
					// the expected message below.
					ErrorHelper.logWithCause(deployUrl, e);
					result =e.getMessage(); 
				}
			}
			else if("2".equals(deployCache.getDeployType())){
				LoggerFacade.debug(Messages.format("deploy.to.plugin"));
				PluginDeployer deployPluginService = crawlerBusiness.getDeployPluginService();
				// The timeout is multiplied by 1000 here, so the plugin receives the configured
				// timeout value in milliseconds.
				result=deployPluginService.deployPlugin(crawlerBusiness, deployCache.getDeployPluginId(), deployUrl, encoding, httpRequestTimeout.intValue()*1000, propertys, parameters,crawlUrl);
				parameters.clear();
			}
	
			// The deploy succeeds only when no expected message is configured or the result equals
			// it exactly. Types other than "1" and "2" leave the result empty, so they succeed
			// only in the no-message case.
			response.setSuccess(false);
			response.setResponseText(result);
			if(deployCache.getMessage()==null||deployCache.getMessage().isEmpty()||deployCache.getMessage().equals(result))
				response.setSuccess(true);
	
		}
	}


	// Splits a query string of name=value pairs; repeated names collect several values.
	private static Map<String, String[]> parseParams(String strParams){
		// For example, "a=1&b&a=2" gives a -> ["1","2"] and b -> [""]. In "x=y=z" only y is kept
		// as the value. A lone "=" splits to an empty array and is skipped.
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		String[] params = strParams.split("\\&");
		for(String s : params){
			String [] pair = s.split("\\=");
			int pLen = pair.length;
			if(pLen==0)
				continue;
			String paramName = pair[0];
			String paramValue = "";
			if(pLen>1)
				paramValue=pair[1];
			if(parameters.containsKey(paramName)){
				String[] values = parameters.get(paramName);
				int len = values.length;
				// Each repeated name grows its array by one copy, appending values in the order
				// they appear.
				values = Arrays.copyOf(values, len+1);
				values[len] = paramValue;
				parameters.put(paramName, values);
			}
			else{
				String[] values = new String[]{paramValue};
				parameters.put(paramName, values);
			}
		}
		return parameters;
	}
}
