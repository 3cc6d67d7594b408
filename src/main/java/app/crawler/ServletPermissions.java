/*
 * Answers, with one method per servlet, whether the permissions cache allows that servlet. Each
 * method asks isAllowed with a key of "morePermissions." plus its own name, for example
 * "morePermissions.viewCodeServlet". Only the business reference is stored, so every call reads
 * the cache again through the cache manager.
 */
package app.crawler;

import java.io.Serializable;

public class ServletPermissions implements Serializable {
	private static final long serialVersionUID = 5795481523262972378L;
	/**
	 * This field is not transient, so serializing an instance also serializes the business object
	 * it refers to.
	 */
	private CrawlerBusiness2 business;

	public ServletPermissions(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	public Boolean fileDownloadServlet() {
		return business.getCacheManager().getPermissionsCache().isAllowed("morePermissions.fileDownloadServlet");
	}

	public Boolean fileUploadServlet() {
		return business.getCacheManager().getPermissionsCache().isAllowed("morePermissions.fileUploadServlet");
	}

	public Boolean httpProxyDownloadServlet() {
		return business.getCacheManager().getPermissionsCache().isAllowed("morePermissions.httpProxyDownloadServlet");
	}

	public Boolean httpProxyFileUploadServlet() {
		return business.getCacheManager().getPermissionsCache().isAllowed("morePermissions.httpProxyFileUploadServlet");
	}

	public Boolean appInstallServlet() {
		return business.getCacheManager().getPermissionsCache().isAllowed("morePermissions.appInstallServlet");
	}

	public Boolean readXPathServlet() {
		return business.getCacheManager().getPermissionsCache().isAllowed("morePermissions.readXPathServlet");
	}

	public Boolean regexTestServlet() {
		return business.getCacheManager().getPermissionsCache().isAllowed("morePermissions.regexTestServlet");
	}

	public Boolean viewCodeServlet() {
		return business.getCacheManager().getPermissionsCache().isAllowed("morePermissions.viewCodeServlet");
	}
}
