package app.crawler;

import java.io.Serializable;

/**
 * Base of the JSON-RPC action beans. The hooks are protected so that the bridge does not export them.
 */
public abstract class BaseService2 implements Serializable {
	private static final long serialVersionUID = 1L;

	protected CrawlerBusiness2 getBusiness() {
		return CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
	}

	protected CrawlerBusiness2 getCrawlerBusiness() {
		return getBusiness();
	}

	protected CrawlerBusiness2 getSpiderBusiness() {
		return getBusiness();
	}
}
