/*
 * Chooses the node with the smallest count held in a SpiderCountCache. Ties go to the earliest
 * node in the list. The chosen node's count is then raised by one. An empty list fails at get(0).
 */
package app.crawler;

import java.util.List;

public class LeastCountBalancer implements SpiderSelector {
	private SpiderCountCache cacheService;

	public LeastCountBalancer(SpiderCountCache loadBalanceCountCacheService) {
		this.cacheService = loadBalanceCountCacheService;
	}

	@Override
	public SpiderNode select(List<SpiderNode> spiders) {
		SpiderNode loadBalanceSpiderBo = spiders.get(0);
		long count = cacheService.getCount(loadBalanceSpiderBo.getId());
		int len = spiders.size();
		for (int i = 1; i < len; i++) {
			long count2 = cacheService.getCount(spiders.get(i).getId());
			// Strict comparison keeps the earlier node when counts are equal.
			if (count > count2) {
				loadBalanceSpiderBo = spiders.get(i);
				count = count2;
			}
		}
		cacheService.setCount(loadBalanceSpiderBo.getId(), count + 1);
		return loadBalanceSpiderBo;
	}
}
