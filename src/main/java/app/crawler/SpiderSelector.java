package app.crawler;

import java.util.List;

/**
 * Picks the spider that gets the next request.
 */
public interface SpiderSelector {

	SpiderNode select(List<SpiderNode> spiders);
}
