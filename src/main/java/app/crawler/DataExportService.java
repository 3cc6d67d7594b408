package app.crawler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The crawl API of spider mode: each fetch goes to a spider node over its remote API, the node
 * with the given key or else the least loaded one. Without any node, the local API does the work.
 */
public final class DataExportService implements SpiderService2 {

	private final CrawlerBusiness2 business;
	private final Map<String, RemoteApi> remoteApis = new ConcurrentHashMap<String, RemoteApi>();

	public DataExportService(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public RemoteApi getRemoteApi(String spiderKey) {
		SpiderNode spider = null;
		if (spiderKey != null) {
			List<SpiderNode> spiders = business.getCrawlBotService().listSpiders();
			for (int i = 0; spiders != null && i < spiders.size() && spider == null; i++) {
				if (spiderKey.equals(spiders.get(i).getKey())) {
					spider = spiders.get(i);
				}
			}
		}
		if (spider == null) {
			SpiderLoadBalancer loadBalancer = SpiderLoadBalancer.getInstance(business);
			if (loadBalancer.getSelector() == null) {
				loadBalancer.setSelector(new LeastCountBalancer(business.getCacheManager().getLoadBalanceCountCache()));
			}
			spider = loadBalancer.selectSpider();
		}
		if (spider == null) {
			return business.getApiFactory().getSpiderFetchApi();
		}
		final SpiderNode node = spider;
		return remoteApis.computeIfAbsent(node.getUrl(),
				url -> new RemoteSpiderService(business.getProxy(), url, node.getKey(), node.getRpcAuth()));
	}

	/**
	 * A deleted spider node is no longer chosen.
	 */
	@Override
	public void onDelete(Long id) {
		remoteApis.clear();
		SpiderLoadBalancer.getInstance(business).markDirty();
	}

	/**
	 * A failing node's client is dropped and the node list read again before the next choice.
	 */
	@Override
	public void reportError(RemoteApi crawlDataApi, String msg) {
		LoggerFacade.warn("Spider '" + crawlDataApi.getToken() + "' error: " + msg);
		remoteApis.values().remove(crawlDataApi);
		SpiderLoadBalancer.getInstance(business).markDirty();
	}
}
