/*
 * A filter in a chain over CrawlRule beans that replaces a rule's value with the output of a
 * custom plugin filter when the rule names one. Both paths hand the bean to the next filter
 * exactly once. filter is the untyped chain entry point and forwards to processBean.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;
import java.util.Map;

/**
 * 自定义插件处理器
 * 
 */
public final class CustomPluginProcessor extends AbstractFilter implements
    Filter3 {
  /** 爬虫业务 */
  private CrawlerBusiness2 crawlerBusiness;

  public CustomPluginProcessor(CrawlerBusiness2 spiderBussiness) {
    this.crawlerBusiness = spiderBussiness;
  }

  public final void processBean(CrawlRule bean,
      List<CrawlRule> labelList,
      List<List<CrawlRule>> list, Map<String, String> vMap,
      FilterChain2<CrawlRule> chain) {
    // Without a plugin object or plugin name the bean goes on unchanged.
    if (bean.getCustomFilterPluginBo() == null
        || bean.getCustomFilterPluginBo().getMainClass() == null
        || bean.getCustomFilterPluginBo().getName() == null
        || "".equals(bean.getCustomFilterPluginBo()
        .getName())) {
      // The bean keeps its current value, and processing continues down the chain.
      chain.doFilter(bean, labelList, list, vMap);
      return;
    }
    // The plugin filter is fetched from the crawler business on each call, not cached.
    PluginDataFilter customPluginService = crawlerBusiness
        .getPluginDataFilter();
    String result = customPluginService.runFilter(bean, vMap);

    // Later filters in the chain see the plugin's output as the rule's value.
    bean.setValue(result);
    // 添加到变量表中去
    chain.doFilter(bean, labelList, list, vMap);
  }

  @Override
  public void filter(Object bean, List labelList, List list, Map vMap,
      FilterChain2 chain) {
    // Any bean that is not a CrawlRule fails here with a ClassCastException.
    processBean((CrawlRule) bean, labelList, list, vMap, chain);
  }
}
