/*
 * Caches the list of spider nodes under one SPIDERS key in the SPQ namespace. setCachedSpiders
 * stores a new ArrayList, so later changes to the caller's list do not reach it. removeSpiderNode
 * drops every node with the given id and writes the list back only when something was removed.
 */
package app.crawler;

import java.util.ArrayList;
import java.util.List;

/**
 * The spider nodes currently handed out for crawling.
 */
public final class SpcQueueService extends CacheBase {
	private static final String SPIDERS = "SPIDERS";

	public SpcQueueService(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public boolean hasCachedSpiders() {
		return getKeyValueStore().containsKey(buildKey(SPIDERS));
	}

	@SuppressWarnings("unchecked")
	public List<SpiderNode> getCachedSpiders() {
		return (List<SpiderNode>) getKeyValueStore().get(buildKey(SPIDERS));
	}

	public void setCachedSpiders(List<SpiderNode> spiders) {
		getKeyValueStore().put(buildKey(SPIDERS), new ArrayList<SpiderNode>(spiders));
	}

	public void clearCachedSpiders() {
		getKeyValueStore().remove(buildKey(SPIDERS));
	}

	public void removeSpiderNode(Long id) {
		List<SpiderNode> spiders = getCachedSpiders();
		if (spiders != null && spiders.removeIf(node -> id.equals(node.getId()))) {
			setCachedSpiders(spiders);
		}
	}

	@Override
	protected String namespace() {
		return CacheNamespace.SPQ.name();
	}
}
