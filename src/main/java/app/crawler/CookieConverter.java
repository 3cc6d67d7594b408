/*
 * Copies the cookie fields one by one between java.net.HttpCookie and HttpCookieBo, in both
 * directions, and can also render a Cookie-header string. Both directions copy the same ten
 * attributes after name and value.
 */
package app.crawler;

import com.evsaro.plugin.bo.HttpCookieBo;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Converts between java.net.HttpCookie and the serializable HttpCookieBo.
 */
public final class CookieConverter {

	private CookieConverter() {
	}

	public static List<HttpCookieBo> toCookieBoListFromList(List<HttpCookie> cookies) {
		return toCookieBoList(cookies);
	}

	public static List<HttpCookieBo> toCookieBoListFromSet(Set<HttpCookie> cookies) {
		return toCookieBoList(cookies);
	}

	/**
	 * Shared by the List and Set entry points, so both keep the iteration order of the collection
	 * they are given.
	 */
	private static List<HttpCookieBo> toCookieBoList(Collection<HttpCookie> cookies) {
		List<HttpCookieBo> list = new ArrayList<HttpCookieBo>();
		// A null input gives an empty list here, while toHttpCookieList gives null for null, so
		// callers going the other way must check for null.
		if (cookies == null) {
			return list;
		}
		for (HttpCookie c : cookies) {
			HttpCookieBo bo = new HttpCookieBo(c.getName(), c.getValue());
			bo.setComment(c.getComment());
			bo.setCommentURL(c.getCommentURL());
			bo.setDiscard(c.getDiscard());
			bo.setDomain(c.getDomain());
			bo.setMaxAge(c.getMaxAge());
			bo.setPath(c.getPath());
			bo.setPortlist(c.getPortlist());
			bo.setSecure(c.getSecure());
			bo.setHttpOnly(c.isHttpOnly());
			bo.setVersion(c.getVersion());
			list.add(bo);
		}
		return list;
	}

	/**
	 * A null list gives null.
	 */
	public static List<HttpCookie> toHttpCookieList(List<HttpCookieBo> cookies) {
		if (cookies == null) {
			return null;
		}
		List<HttpCookie> list = new ArrayList<HttpCookie>();
		// Each bo becomes a new HttpCookie, so later changes to the returned cookies do not touch
		// the bo list.
		for (HttpCookieBo bo : cookies) {
			HttpCookie c = new HttpCookie(bo.getName(), bo.getValue());
			c.setComment(bo.getComment());
			c.setCommentURL(bo.getCommentURL());
			c.setDiscard(bo.getDiscard());
			c.setDomain(bo.getDomain());
			c.setMaxAge(bo.getMaxAge());
			c.setPath(bo.getPath());
			c.setPortlist(bo.getPortlist());
			c.setSecure(bo.getSecure());
			c.setHttpOnly(bo.isHttpOnly());
			c.setVersion(bo.getVersion());
			list.add(c);
		}
		return list;
	}

	/**
	 * "a=1; b=2"; null or empty gives "".
	 */
	public static String joinCookies(List<HttpCookieBo> cookies) {
		StringBuilder sb = new StringBuilder();
		if (cookies != null) {
			for (HttpCookieBo bo : cookies) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				// A null name or value is appended by StringBuilder as the text "null".
				sb.append(bo.getName()).append('=').append(bo.getValue());
			}
		}
		return sb.toString();
	}
}
