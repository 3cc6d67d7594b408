/*
 * Stores and reads UserProfile objects by username in the cache service's key-value store, under
 * keys built in the LIC namespace.
 */
package app.crawler;

/**
 * The login-info cache: the logged-in members by username.
 */
public final class CrawlerCache extends CacheBase {

	public CrawlerCache(CrawlerBusiness2 crawlerBusiness) {
		super(crawlerBusiness.getCacheService());
	}

	public UserProfile findMember(String username) {
		// The cast throws ClassCastException if something other than a UserProfile sits under the
		// key.
		return (UserProfile) getKeyValueStore().get(buildKey(username));
	}

	public void cacheMember(String username, UserProfile memberBean) {
		getKeyValueStore().put(buildKey(username), memberBean);
	}

	public boolean isMember(String username) {
		return getKeyValueStore().containsKey(buildKey(username));
	}

	@Override
	protected String namespace() {
		return CacheNamespace.LIC.name();
	}
}
