/*
 * Mutable bean that mirrors HttpCookie's attributes, with maxAge -1 and version 1 as the defaults
 * HttpCookie sets. clone gives a shallow but independent copy. equals and hashCode let hashed
 * collections treat cookies with the same name, domain and path as one entry, whatever their
 * values.
 */
package com.evsaro.plugin.bo;

import java.io.Serializable;

/**
 * Serializable copy of a java.net.HttpCookie that travels with requests, plugins and results. Two
 * cookies are equal when name (ignoring case), domain (ignoring case) and path are equal, as for
 * HttpCookie.
 */
public class HttpCookieBo implements Serializable, Cloneable {

	private static final long serialVersionUID = 3208723361548207531L;

	private String name;
	private String value;
	private String comment;
	private String commentURL;
	private boolean discard;
	private String domain;
	/**
	 * -1 matches HttpCookie's unspecified max age, under which the cookie is not stored
	 * persistently. A value of 0 means the cookie is to be deleted.
	 */
	private long maxAge = -1;
	private String path;
	private String portlist;
	private boolean secure;
	private boolean httpOnly;
	/**
	 * Defaults to 1, as in HttpCookie, rather than 0.
	 */
	private int version = 1;

	public HttpCookieBo() {
	}

	public HttpCookieBo(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	public String getCommentURL() { return commentURL; }
	public void setCommentURL(String commentURL) { this.commentURL = commentURL; }
	public boolean getDiscard() { return discard; }
	public void setDiscard(boolean discard) { this.discard = discard; }
	public String getDomain() { return domain; }
	public void setDomain(String domain) { this.domain = domain; }
	public long getMaxAge() { return maxAge; }
	public void setMaxAge(long maxAge) { this.maxAge = maxAge; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getPortlist() { return portlist; }
	public void setPortlist(String portlist) { this.portlist = portlist; }
	public boolean getSecure() { return secure; }
	public void setSecure(boolean secure) { this.secure = secure; }
	public boolean isHttpOnly() { return httpOnly; }
	public void setHttpOnly(boolean httpOnly) { this.httpOnly = httpOnly; }
	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }

	/**
	 * Object.clone copies every field, and all of them are Strings or primitives, so the copy
	 * shares no mutable state. The catch cannot be reached because the class implements Cloneable.
	 * It rethrows unchecked so that callers need no try block.
	 */
	@Override
	public HttpCookieBo clone() {
		try {
			return (HttpCookieBo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * value and the other attributes are ignored. Cookies named "SID" and "sid" with equal domain
	 * and path are equal even with different values, so a HashSet keeps the first one and a later
	 * add returns false. A null obj fails the instanceof test and gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof HttpCookieBo)) {
			return false;
		}
		HttpCookieBo other = (HttpCookieBo) obj;
		return equalsIgnoreCase(name, other.name) && equalsIgnoreCase(domain, other.domain)
				&& (path == null ? other.path == null : path.equals(other.path));
	}

	/**
	 * Null-tolerant comparison: two nulls are equal, and one null against a string is not.
	 */
	private static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Lowercases name and domain before hashing so that cookies equal under equalsIgnoreCase share
	 * a hash. path is hashed as is, matching its case-sensitive comparison.
	 */
	@Override
	public int hashCode() {
		return (name == null ? 0 : name.toLowerCase().hashCode()) + (domain == null ? 0 : domain.toLowerCase().hashCode())
				+ (path == null ? 0 : path.hashCode());
	}
}
