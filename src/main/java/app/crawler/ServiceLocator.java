package app.crawler;

/**
 * Services of the running business, for objects that travel inside messages and hold no reference.
 */
public final class ServiceLocator {
	private ServiceLocator() {
	}

	private static CrawlerBusiness2 business() {
		return CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
	}

	public static BaseService getBaseService() {
		return business().getBaseService();
	}

	public static SiteService getSiteService() {
		return business().getSiteService();
	}

	public static StatisticService getStatisticService() {
		return business().getStatisticService();
	}

	public static MessageQueue getMessageQueue() {
		return business().getMessageService();
	}

	public static SubscriberRegistry getSubscriberRegistry() {
		return business().getSubscriberRegistry();
	}
}
