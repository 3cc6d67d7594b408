package app.crawler;

import java.io.Serializable;

public class ServletPermissions implements Serializable {
	private static final long serialVersionUID = 5795481523262972378L;
	private CrawlerBusiness2 business;

	public ServletPermissions(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	public Boolean fileDownloadServlet() {
		return business.getSecurity().getMorePermissions().isAllowed("morePermissions.fileDownloadServlet");
	}

	public Boolean fileUploadServlet() {
		return business.getSecurity().getMorePermissions().isAllowed("morePermissions.fileUploadServlet");
	}

	public Boolean httpProxyDownloadServlet() {
		return business.getSecurity().getMorePermissions().isAllowed("morePermissions.httpProxyDownloadServlet");
	}

	public Boolean httpProxyFileUploadServlet() {
		return business.getSecurity().getMorePermissions().isAllowed("morePermissions.httpProxyFileUploadServlet");
	}

	public Boolean appInstallServlet() {
		return business.getSecurity().getMorePermissions().isAllowed("morePermissions.appInstallServlet");
	}

	public Boolean readXPathServlet() {
		return business.getSecurity().getMorePermissions().isAllowed("morePermissions.readXPathServlet");
	}

	public Boolean regexTestServlet() {
		return business.getSecurity().getMorePermissions().isAllowed("morePermissions.regexTestServlet");
	}

	public Boolean viewCodeServlet() {
		return business.getSecurity().getMorePermissions().isAllowed("morePermissions.viewCodeServlet");
	}
}
