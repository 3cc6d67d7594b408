/*
 * A step in a chain of crawl-rule filters that follows links found in rule values. When a rule is
 * marked to fetch its URL and its value holds an http or https URL, the first such URL is fetched.
 * The request settings come from the rule, or else from its form's site, or else a new request,
 * and a Referer header naming the parent page is added. The fetched content then replaces the
 * rule's value. Fetch failures are logged and leave the value as it was; in every path the chain
 * continues with the same arguments. printFormattedTime stands alone and prints the current time
 * in the format given by a ${SYSTEM-TIME(...)} placeholder.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 前向嵌套采集
 * 
 * <p>如：当采集A时发现<a href="B">xxx</a>, 当字段采集规则中支持B的采集时，将会执行B的嵌套采集。
 * 
 * 
 */
public final class NestedFetchHandler extends AbstractFilter implements Filter3 {

	private CrawlerBusiness2 crawlerBusiness;
	
	public NestedFetchHandler(CrawlerBusiness2 crawlerBusiness) {
		this.crawlerBusiness = crawlerBusiness;
	}
	
	public static void printFormattedTime(String[] args) {
		String text = " ${SYSTEM-TIME(yyyy-MM-dd HH:mm:ss  )} ";
		// The pattern is anchored at both ends, so only text that consists of exactly one
		// placeholder matches; group 1 holds the date format inside the parentheses.
		Pattern timePattern = Pattern.compile(
				"^\\Q${SYSTEM-TIME(\\E(.*?)\\Q)}\\E$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = timePattern.matcher(text);
		if (matcher.find()) {
			String timeFormat = matcher.group(1);
			// On a match, the formatted time is printed here and then again, trimmed, below.
			text = DateUtils.formatDate(new Date(), timeFormat);
			System.out.println(text);
		}
		System.out.println(text.trim());
	}
	
	public final void fetchNested(CrawlRule bean, List<CrawlRule> labelList,
			List<List<CrawlRule>> list, Map<String, String> vMap, 
			FilterChain2<CrawlRule> chain) {

		if (bean.isFetchUrl()) {

			// A blank value skips fetching; the return keeps the chain from being called a second
			// time at the end.
			if (bean.getValue() == null
					|| "".equals(bean.getValue().trim())){
				chain.doFilter(bean, labelList, list, vMap);
				return;
			}

			String crawlUrl = bean.getCrawlUrl();
			String subCrawlUrl = bean.getValue().trim();

			Pattern p = Pattern.compile("https?://(\\S+)", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(subCrawlUrl);

			HttpResult newHttpResponse = new HttpResult();

			if (m.find()) {

				subCrawlUrl = m.group();
				// Request settings are chosen in this order: the rule's own, then the form's site,
				// then a new empty request.
				HttpRequest httpRequestBo = bean
						.getFetchUrlHttpRequestBo();
				if (httpRequestBo == null) {
					httpRequestBo = bean.getForm()
							.getSiteHttpRequestBo();
				}

				if (httpRequestBo == null) {
					httpRequestBo = new HttpRequest();
				}
				if (httpRequestBo.getHeaders() == null) {
					httpRequestBo.setHeaders(new HashMap<String, String>());
				}
				// The header is put on whichever request object was chosen, which may be the one
				// held by the rule or by the site form, so it stays on that object afterwards.
				httpRequestBo.getHeaders().put("Referer", bean.getCrawlUrl());

				// A new task is built that carries only the request settings and the URL-fetch
				// plugin.
				CrawlTask2 form = new CrawlTask2();
				form.setSiteHttpRequestBo(httpRequestBo);
				form.setUrlfetchPluginBo(bean.getForm()
						.getUrlfetchPluginBo());

				try {
					newHttpResponse = crawlerBusiness.getUrlFetcher()
							.fetch(form, subCrawlUrl, true, null, null);
					bean.setValue(newHttpResponse.getContent());
				} catch (IOException e) {
					// Only IOException and IllegalArgumentException are caught here; any other
					// runtime exception thrown by the fetch goes up to the caller.
					LoggerFacade.error("Nested fetch failure, parent url:"
							+ crawlUrl + ", sub url:" + subCrawlUrl + ", log:"
							+ e.toString());
				} catch (IllegalArgumentException e) {
					LoggerFacade.error("Nested fetch failure, parent url:"
							+ crawlUrl + ", sub url:" + subCrawlUrl + ", log:"
							+ e.toString());
				}

			}

		}

		// Reached both by rules that do not fetch URLs and after any fetch attempt, so the chain
		// always continues.
		chain.doFilter(bean, labelList, list, vMap);
	}

	@Override
	public void filter(Object bean, List labelList, List list, Map vMap,
			FilterChain2 chain) {
		// The raw-typed entry point casts the bean, so passing anything that is not a CrawlRule
		// throws ClassCastException.
		fetchNested((CrawlRule)bean, labelList, list, vMap, chain);
	}
}
