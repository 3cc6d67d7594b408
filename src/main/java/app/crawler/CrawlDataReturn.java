/*
 * Reports one URL's crawl result to the callback target. returnCrawlData first checks the
 * extracted rule groups through the UrlCheckDao. It then stores paging and retry values in the
 * callback's params, turns the non-temp rule entries into DataBean lists, serializes them as JSON
 * and hands everything to notifyCallback. If that call throws a CrawlerException2 whose message
 * names HessianProtocolException, the same data goes out as an HTTP request through postCrawlData.
 * The callback's params map is the state the two delivery paths share.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.bean.DataBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CrawlDataReturn {

    /**
     * 将采集数据返回给回调方
     */
    public static final String returnCrawlData(CrawlerBusiness2 crawlerBussiness, RuleConfig urlCheckBo, HttpResult urlFetchResponse, CallbackContext callback, Long originalUrlId, String originalUrl,
                                               String crawlUrl, List<List<CrawlRule>> dataBeanListList, String status, String nextLink, String logSeq, Integer pageTimes, boolean isLoop, Long crawlDataLogId, 
                                               boolean isFirstReturn, int exceptionTimes, int spiderDepth) {
        // With no callback URL there is nowhere to send, so the method returns null before
        // validating or saving anything; no marked data is stored in that case.
        if(callback == null || callback.getCallbackUrl() == null) {
            LoggerFacade.info(Messages.format("crawlDataReturn.callback.info.error"));
            return null;
        }

        boolean isError = false;
        String errorLog = null;
        String crawlData = null;
        // 附加数据采集规则校验
        if (urlFetchResponse != null && urlCheckBo != null) {
            int count = 0;
            if (dataBeanListList != null) {
                count = dataBeanListList.size();
            }
            UrlCheckDao urlCheckService = crawlerBussiness.getUrlCheckDao();
            // The returned status alone decides isError, and its message becomes the errorLog sent
            // to the callback.
            OperationStatus urlCheckResultBo = urlCheckService.buildCrawlTask(urlCheckBo, dataBeanListList, originalUrlId, crawlUrl, urlFetchResponse.getResponseCode(), count);
            isError = urlCheckResultBo.getError();
            if (isError) {
                errorLog = urlCheckResultBo.getMessage();
            }
        }
        
        // Optional values are added only when present, so the receiver sees a missing key rather
        // than the text "null". exceptionTimes is added on every call, and isFirstReturn only when
        // true.
        if (nextLink != null) {
            callback.putParam("nextLink", nextLink);
        }
        if (pageTimes != null) {
            callback.putParam("pageTimes", String.valueOf(pageTimes));
        }
        if (crawlDataLogId != null) {
            callback.putParam("crawlDataLogId", String.valueOf(crawlDataLogId));
        }
        if (isFirstReturn) {
            callback.putParam("isFirstReturn", String.valueOf(isFirstReturn));
        }
        callback.putParam("exceptionTimes", String.valueOf(exceptionTimes));
        List<List<DataBean>> dataBeanList2 = new ArrayList<List<DataBean>>();
        
        // This stays 0 when validation failed or there is no data, and is still sent as "0".
        Long rulesVerId = 0L;
        // 采集规则验证没问题  并且 dataBeanListList中有采集数据  
        if (!isError && dataBeanListList != null && !dataBeanListList.isEmpty()) {
        	
        	PageCrawler.saveMarkedData(crawlerBussiness, dataBeanListList);
            // The version is read from the first rule of the first group, so that group must be
            // non-empty or get(0) throws IndexOutOfBoundsException.
            rulesVerId = dataBeanListList.get(0).get(0).getRulesVerId();
            
            List<CrawlRule> dataBeanList = null;
            // With isLoop, every group is converted; for example, 3 groups give a JSON array of 3
            // arrays. Otherwise only the first group is sent and the rest are dropped, but the
            // result is still a list of lists.
            if (isLoop) {
                for (int i = 0; i < dataBeanListList.size(); i++) {
                    dataBeanList = dataBeanListList.get(i);
                    dataBeanList2.add(toDataBeans(dataBeanList));
                }
            } else {
                dataBeanList = dataBeanListList.get(0);
                dataBeanList2.add(toDataBeans(dataBeanList));
            }
            
            if(!dataBeanList2.isEmpty()) {
                crawlData = JsonModel.toJson(dataBeanList2);
            }
        }

        // 返回采集数据
        callback.putParam("rulesVerId", String.valueOf(rulesVerId));
        if (status != null) {
            callback.putParam("status", status);
        }
        // This holds the callback's reply, or null when a delivery helper caught and logged an
        // IOException.
        String response = null;
        try {
            response = notifyCallback(crawlerBussiness, callback, originalUrlId, originalUrl, crawlUrl, crawlData, logSeq, spiderDepth, isError, errorLog);
        } catch (CrawlerException2 e) {
            ErrorHelper.logChecked(e);
            // A Hessian protocol failure triggers a retry over plain HTTP with the same data. Any
            // other CrawlerException2 has its message returned as the response instead.
            if (e.getMessage().indexOf("com.caucho.hessian.io.HessianProtocolException") != -1) {
                // 使用 http 回调
                response = postCrawlData(crawlerBussiness, callback, crawlData, originalUrlId, originalUrl, crawlUrl, isError, errorLog);
            } else {
                response = e.getMessage();
            }
        }
        
        return response;
    }
    
    /**
     * Each callback param is copied into a one-element array, and the crawl fields are added. The
     * map is then posted to the callback URL using the crawler's redirect, read-timeout and proxy
     * settings. An IOException is logged and the method returns null.
     */
    private static final String postCrawlData(CrawlerBusiness2 crawlerBussiness, CallbackContext callback, String crawlData, Long originalUrlId, String originalUrl, String crawlUrl, boolean isError, String errorLog) {
        String result = null;
        Map<String, String[]> parameters = new HashMap<String, String[]>();
        if (callback.getParams() != null && !callback.getParams().isEmpty()) {
            String[] param = null;
            for (String key : callback.getParams().keySet()) {
                param = new String[] { callback.getParams().get(key) };
                parameters.put(key, param);
            }
        }
        // The fixed keys are put after the callback params, so they replace any callback param of
        // the same name, such as "crawlUrl".
        String[] param = new String[] { crawlData };
        parameters.put("crawlData", param);
        param = new String[] { crawlUrl };
        parameters.put("crawlUrl", param);
        param = new String[] { originalUrl };
        parameters.put("originalUrl", param);
        param = new String[] { String.valueOf(originalUrlId) };
        parameters.put("originalUrlId", param);
        // 错误配置
        param = new String[] { String.valueOf(isError) };
        parameters.put("isError", param);
        if(errorLog != null) {
            param = new String[] { errorLog };
            parameters.put("errorLog", param);
        }
        
        HttpRequestConfig requestBo = new HttpRequestConfig(CrawlConfig.getInstance());
        requestBo.setUrl(callback.getCallbackUrl());
        requestBo.setParameters(parameters);
        
        // 设置采集的最后配置
        requestBo.setRedirects(crawlerBussiness.getMaxRedirects());
        requestBo.setReadTimeout(crawlerBussiness.getReadTimeout());
        requestBo.setProxy(crawlerBussiness.getProxy());
        
        try {
            HttpResult urlFetchResponse = crawlerBussiness.getHttpClient().findNext(requestBo);
            result = urlFetchResponse.getContent();
        } catch (IOException e) {
            ErrorHelper.logChecked(e);
        }
        LoggerFacade.info(result);
        
        return result;
    }
    
    /**
     * When spiderDepth is 0, the merged map goes through the API factory's UrlBuilder. At any
     * other depth, the remote callback proxy receives the callback object and the map separately,
     * and the callback params are not merged.
     */
    private static final String notifyCallback(CrawlerBusiness2 crawlerBussiness, CallbackContext callback, Long originalUrlId, String originalUrl, String crawlUrl, String crawlData, String logSeq, int spiderDepth, boolean isError, String errorLog) {
        String result = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("crawlData", crawlData);
        map.put("crawlUrl", crawlUrl);
        map.put("originalUrl", originalUrl);
        // A null originalUrlId is sent as the string "null" by String.valueOf.
        map.put("originalUrlId", String.valueOf(originalUrlId));
        map.put("isError", String.valueOf(isError));
        if(errorLog != null) {
            map.put("errorLog", errorLog);
        }

        try {
            if(spiderDepth == 0) {
                UrlBuilder service = crawlerBussiness.getApiFactory().getCallbackCrawlData();
                // Callback params are added last here, so they overwrite fixed keys of the same
                // name, which is the reverse of the precedence in postCrawlData.
                map.putAll(callback.getParams());
                result = service.buildUrl(map, logSeq);
            } else {
                RpcInvoker remoteCallbackProxy = crawlerBussiness.getRemoteCallbackProxy();
                result = remoteCallbackProxy.invoke(callback, map, logSeq);
            }
        } catch (IOException e) {
            ErrorHelper.logChecked(e);
        }
        
        return result;
    }

	/**
	 * Copies index, name and value from each non-temp rule into a new DataBean, keeping the order.
	 * For example, [a, temp b, c] gives [a, c]. An empty list gives an empty result, and a null
	 * list throws NullPointerException in the loop.
	 */
	public static List<DataBean> toDataBeans(List<CrawlRule> searchDataBeanList) {
		List<DataBean> dataBeanList2 = new ArrayList<DataBean>();
		for(CrawlRule searchDataBean : searchDataBeanList) {
		    // 跳过临时数据
		    if(searchDataBean.isTemp()) {
		        continue;
		    }
		    
		    DataBean databean = new DataBean();
		    databean.setIndex(searchDataBean.getIndex());
		    databean.setName(searchDataBean.getName());
		    databean.setValue(searchDataBean.getValue());
		    dataBeanList2.add(databean);
		}
		return dataBeanList2;
	}
}
