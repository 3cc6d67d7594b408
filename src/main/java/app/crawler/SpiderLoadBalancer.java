/*
 * Hands out crawler nodes for load balancing through one shared instance created by getInstance.
 * The node list is fetched from the crawl bot service on first use, or after markDirty or
 * setSelector set the dirty flag, and every fetched node's load-balance count is reset to zero.
 * The configured selector then picks one node from the cached list, so a selector must be set
 * before selectSpider is called.
 */
package app.crawler;

import java.util.List;

/**
 * desc: 负载均衡
 */
public class SpiderLoadBalancer {

	private static SpiderLoadBalancer instance;

	private CrawlerBusiness2 business;

	private SpiderSelector selector;

	private volatile List<SpiderNode> spiderBos = null;

	/** used to check whether reload the spider beans */
	private volatile Boolean dirty = false;

	private SpiderLoadBalancer(CrawlerBusiness2 crawlerBussiness) {
		business = crawlerBussiness;
	}
	
	/**
	 * Lazily created under the class lock. Only the first call's argument is used.
	 */
	public static synchronized SpiderLoadBalancer getInstance(CrawlerBusiness2 crawlerBussiness) {
		if (instance == null) {
			instance = new SpiderLoadBalancer(crawlerBussiness);
		}
		return instance;
	}
	
	/**
	 * 负载均衡抓取节点
	 */
	public SpiderNode selectSpider() {
		// 需要重新加载的情况：对象为空，或者配置发生变化
		if (spiderBos == null || dirty) {
			synchronized (this) {
				// Checked again under the lock so threads that waited here do not reload once
				// another thread has refreshed.
				if (spiderBos == null || dirty) {
					spiderBos = business.getCrawlBotService().listSpiders();
					if (spiderBos == null
							|| spiderBos.isEmpty()) {
						// Returns before dirty is cleared, so a null result is fetched again on
						// the next call.
						return null;
					} else {
						// 初始化计数器为0
						SpiderCountCache loadBalanceCountCacheService = business
								.getCacheManager().getLoadBalanceCountCache();
						for (SpiderNode loadBalanceSpiderBo : spiderBos) {
							loadBalanceCountCacheService.setCount(
									loadBalanceSpiderBo.getId(), 0l);
						}
					}
					// reset flag
					dirty = false;
				}
			}
		}

		SpiderNode loadBalanceSpiderBo = selector.select(spiderBos);
		return loadBalanceSpiderBo;
	}

	/**
	 * 有新的更新，标记需要重新加载
	 */
	public void markDirty() {
		dirty = true;
	}

	public SpiderSelector getSelector() {
		return selector;
	}

	/**
	 * 节点策略
	 */
	public void setSelector(SpiderSelector select) {
		selector = select;
		// A new strategy also forces a reload and count reset on the next selectSpider.
		dirty = true;
	}
}
