/*
 * Filter step in a chain over crawl rules. When a rule names a custom filter URL and has a
 * non-empty value, it posts that value as the "content" parameter through the crawler's HTTP
 * client and replaces the value with the response body. Redirect, timeout and proxy limits come
 * from the business object passed to the constructor.
 */
package app.crawler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * 將標籤值提交給自訂過濾介面，並以回應內容取代標籤值
 */
public final class LabelFilter extends AbstractFilter implements Filter3<CrawlRule>
{

    private CrawlerBusiness2 spiderBusiness;

    public LabelFilter(CrawlerBusiness2 spiderBusiness)
    {
        this.spiderBusiness = spiderBusiness;
    }

    @Override
    public final void filter(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> labelListList, Map<String, String> vMap,
            FilterChain2<CrawlRule> chain)
    {
        if (bean.getCustomFilterInter() != null && !"".equals(bean.getCustomFilterInter())) {
            String customFilterInter = bean.getCustomFilterInter();

            // For a null or empty value no request is made; returning right after passing the rule
            // on keeps the doFilter call at the end from running a second time.
            if (bean.getValue() == null || "".equals(bean.getValue())) {
                chain.doFilter(bean, labelList, labelListList, vMap);
                return;
            }
            String[] content = new String[1];
            content[0] = bean.getValue();
            Map<String, String[]> parameters = new HashMap<String, String[]>();
            parameters.put("content", content);

            try {
                HttpRequestConfig requestBo = new HttpRequestConfig(CrawlConfig.getInstance());

                requestBo.setUrl(customFilterInter);
                requestBo.setParameters(parameters);

                requestBo.setRedirects(spiderBusiness.getMaxRedirects());
                requestBo.setReadTimeout(spiderBusiness.getReadTimeout());
                requestBo.setProxy(spiderBusiness.getProxy());

                HttpResult urlFetchResponse = spiderBusiness.getHttpClient().findNext(requestBo);

                String result = urlFetchResponse.getContent();
                bean.setValue(result);
            } catch (IOException e) {
                ErrorHelper.logChecked(e);
            }
        }
        chain.doFilter(bean, labelList, labelListList, vMap);
    }
}
