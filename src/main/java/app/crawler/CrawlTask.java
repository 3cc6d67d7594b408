/*
 * Fetches a page, or takes the supplied content, and extracts rows with the first rule list of the
 * task form. While the form asks for merging and reports a next link, it follows up to 20 more
 * pages, stopping early when the business object reports a timeout. Cookies from later pages are
 * merged into the first page's list. Finally the rows are counted, optionally reversed, merged and
 * cut to the page limit, then passed to marked-data saving, turned into data beans and written
 * into the result with timings, cookies and the next page URL.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.bean.DataBean;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CrawlTask implements CrawlHandler {

	private CrawlerBusiness2 crawlerBusiness;

	public CrawlTask(CrawlerBusiness2 crawlerBusiness){
		this.crawlerBusiness = crawlerBusiness;
	}

	
	@Override
	public void crawlData(CrawlTask2 form, String crawlUrl ,String crawlData, CrawlResult crawlerResult) throws IOException {
		
		List<HttpCookie> cookieList = null;
		List<List<CrawlRule>> list = new ArrayList<List<CrawlRule>>();
		
		HttpResult urlFetchResponse = null;
		// When crawlData is null the page is fetched; if crawlUrl is also null or empty,
		// urlFetchResponse stays null and the page crawler gets that null response.
		if (crawlData == null) {
			if (crawlUrl != null && !"".equals(crawlUrl)) {

				long time = System.currentTimeMillis();
				//抓取页面内容
				urlFetchResponse = crawlerBusiness.getUrlFetcher().fetch(form,crawlUrl, false,null,null);
				//cookie
				cookieList = urlFetchResponse.getCookies();
				// 处理异常页备注
				crawlerResult.setRemark(urlFetchResponse.getRemark());
				// 网页响应码
				crawlerResult.setResponseCode(urlFetchResponse.getResponseCode());
				//程序执行时间
				time = System.currentTimeMillis() - time;
				crawlerResult.setReadHtmlTimes(time);
				//编码
				crawlerResult.setContentEncoding(urlFetchResponse.getContentEncoding());
				//relurl
				crawlerResult.setRealUrl(urlFetchResponse.getRealUrl());
				//relurl
				crawlUrl = urlFetchResponse.getRealUrl();
			}
		} else {
			// Supplied content skips fetching, so no cookies, response code, encoding or read time
			// are recorded for the first page.
			urlFetchResponse = new HttpResult();
			urlFetchResponse.setContent(crawlData);
		}

		//分析页面内容
		long time = System.currentTimeMillis();
		PageCrawler.crawlPage(form.getCrawlRulesList().get(0), list, form, urlFetchResponse, 0, crawlUrl, 0, false);
		time = System.currentTimeMillis() - time;
		//程序执行时间
		crawlerResult.setReadDataTimes(time);

		//翻页
		boolean isCPUTimeout = false;
		// Each pass costs one fetch; i caps the extra pages at 20 even if next links keep coming.
		for (int i = 0; form.isMerge() && form.hasNextLink() && i < 20; i++) {
			if (crawlerBusiness.isTimeout()) {
				isCPUTimeout = true;
				break;
			}
			
			time = System.currentTimeMillis();
			try {
				//抓取页面内容
				urlFetchResponse = crawlerBusiness.getUrlFetcher().fetch(form,form.getNextLink(), false,null,null);
				//合并cookie
				
				List<HttpCookie> cookies = urlFetchResponse.getCookies();
				if (cookies != null && !cookies.isEmpty()) {
					if (cookieList == null) {
						cookieList = cookies;
					} else {
						for (HttpCookie httpCookie : cookies) {
							// indexOf relies on HttpCookie.equals, which matches name, domain and
							// path, so a newer cookie with the same key replaces the older one in
							// place.
							int index = cookieList.indexOf(httpCookie);
							if (index != -1) {
								cookieList.set(index, httpCookie);
							} else {
								cookieList.add(httpCookie);
							}
						}
					}
				}
				
			} catch (IOException e) {
				String log = Messages.format("crawl.url.exception", form.getNextLink()) + ", msg:"	+ e.getMessage();
				crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", form.getNextLink(), CrawlTaskType.DATA_CRAWL,
						TaskStatus.FAILURE, log);
				// Rethrowing after logging ends the crawl before cookies, count or data are stored
				// in the result.
				throw e;
			}
			
			time = System.currentTimeMillis() - time;
			//程序执行时间
			crawlerResult.setReadHtmlTimes(crawlerResult
					.getReadHtmlTimes() + time);
			
			if( urlFetchResponse!=null && crawlerResult!=null){
				crawlerResult.setContentEncoding(urlFetchResponse.getContentEncoding());
				crawlerResult.setRealUrl(urlFetchResponse.getRealUrl());
			}

			//分析页面内容
			time = System.currentTimeMillis();
			PageCrawler.crawlPage(form.getCrawlRulesList().get(0), list, form, urlFetchResponse, 0, form.getNextLink(), 0,
					false);
			time = System.currentTimeMillis() - time;
			//程序执行时间
			crawlerResult.setReadDataTimes(crawlerResult
					.getReadDataTimes() + time);
			
		}

		// 页抓取完毕，保存cookie
		if (cookieList != null && !cookieList.isEmpty()) {
			crawlerResult.setCookieList(CookieConverter.toCookieBoListFromList(cookieList));
		}

		// The count is taken before reversing, merging and cutting, so it reports raw rows found,
		// and the page limit check compares against this raw size.
		int totalSize = list.size();
		// 处理数据
		//记录总数
		crawlerResult.setCount(totalSize);

		//数据倒序
		if (form.isReverse()) {
			// Reversing before cutting makes the limit keep the last rows found; with merging off,
			// 30 rows and a limit of 10 leave rows 30 down to 21.
			Collections.reverse(list);
		}

		//合并数据
		if (form.isMerge() && !list.isEmpty()) {
			list = PageCrawler.mergeValues(list);
		}
		
		//保留条数
		if (form.getPageTimes() != 0 && totalSize > form.getPageTimes()) {
			list = list.subList(0, form.getPageTimes());
		}

		//判断标记位情况，是否只获取该标记位数据
		PageCrawler.saveMarkedData(crawlerBusiness, list);

		crawlerResult.setCpuTimeout(isCPUTimeout);
		
        List<List<DataBean>> dataBeanListList = new ArrayList<List<DataBean>>();
        for(List<CrawlRule> searchDataBeanList : list){
        	dataBeanListList.add(PageCrawler.toDataBeans(searchDataBeanList));
        }
        
		//采集内容放入返回对象
		crawlerResult.setDataList(dataBeanListList);
		
		// dataBeanListList is never null here, so only emptiness matters.
		if ((dataBeanListList == null || dataBeanListList.isEmpty()) && form.getNullLabel() != null) {
			String log = Messages.format("crawl.data.label.return.null", form.getNullLabel());
			//记录日志
			crawlerResult.setResult(log);
		}
		
		//下页url
		String nextPageUrl = form.getNextLink();
		if (nextPageUrl != null && !"".equals(nextPageUrl.trim())) {
			crawlerResult.setNextPageUrl(nextPageUrl);
		}
	}
	
	
}
