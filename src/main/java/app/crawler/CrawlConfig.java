/*
 * Holds a single process-wide in-memory cookie store and passes every CookieStore call on to it.
 * refresh() clears every cookie for every URI at once.
 */
package app.crawler;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * The process-wide cookie store that HTTP requests read and fill; refresh() empties it.
 */
public final class CrawlConfig implements CookieStore {

	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static final CrawlConfig INSTANCE = new CrawlConfig();

	/**
	 * The default in-memory store of a new java.net.CookieManager, which holds cookies only for
	 * the life of the process.
	 */
	private final CookieStore store = new CookieManager().getCookieStore();

	private CrawlConfig() {
	}

	public static CrawlConfig getInstance() {
		return INSTANCE;
	}

	public void refresh() {
		store.removeAll();
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		store.add(uri, cookie);
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		return store.get(uri);
	}

	@Override
	public List<HttpCookie> getCookies() {
		return store.getCookies();
	}

	@Override
	public List<URI> getURIs() {
		return store.getURIs();
	}

	@Override
	public boolean remove(URI uri, HttpCookie cookie) {
		return store.remove(uri, cookie);
	}

	@Override
	public boolean removeAll() {
		return store.removeAll();
	}
}
