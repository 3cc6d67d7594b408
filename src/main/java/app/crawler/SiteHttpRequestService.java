/*
 * Exposes HTTP request configuration operations by validating arguments and then delegating to the
 * CrawlerApi obtained from the business object's API factory. Missing ids raise RpcException,
 * while a blank or already used name raises SiteImportException. query and getSiteHttpRequestBo
 * accept webCrawlerId but do not pass it to the API.
 */
package app.crawler;

import java.io.Serializable;

public class SiteHttpRequestService extends BaseService2 implements
		Serializable {

	private static final long serialVersionUID = 3895563348778476055L;

	private CrawlerBusiness2 business;

	public SiteHttpRequestService(CrawlerBusiness2 crawlerBussiness) {
		super();
		this.business = crawlerBussiness;
	}

	public String query(Long webCrawlerId) {
		CrawlerApi api = this.business.getApiFactory().getCrawlerApi();
		return api.queryHttpRequests();
	}

	public String getSiteHttpRequestBo(Long webCrawlerId, Long siteId) {
		CrawlerApi api = this.business.getApiFactory().getCrawlerApi();
		return api.getSiteHttpRequest(siteId);
	}

	/**
	 * Both ids must be non-null; otherwise the generic system error is thrown and nothing is
	 * removed.
	 */
	public Boolean remove(Long webCrawlerId, Long id) {
		if ((webCrawlerId != null) && (id != null)) {
			CrawlerApi api = this.business.getApiFactory()
					.getCrawlerApi();
			return api.removeHttpRequest(id);
		}
		throw new RpcException(Messages.format("common.system.errors"));
	}

	public Long create(Long webCrawlerId, String name, String userAgent,
			String method, String encoding, Integer timeout, String headers) {
		if (webCrawlerId == null) {
			throw new RpcException(Messages.format("common.system.errors"));
		}
		// Names made only of whitespace are rejected as well as empty or null ones.
		if ((name == null) || ("".equals(name.trim()))) {
			throw new SiteImportException(Messages.format("name.null"));
		}

		CrawlerApi api = this.business.getApiFactory().getCrawlerApi();
		// 根据名称查询是否存在
		if (api.existsName(null, name)) {
			throw new SiteImportException(Messages.format("isExist.name"));
		}
		// A null id marks the record as new; the API's returned Long is passed straight back to
		// the caller.
		HttpRequestConfig2 httpRequestVo = new HttpRequestConfig2(null, name,
				userAgent, method, encoding, timeout, headers);
		return api.createHttpRequest(httpRequestVo);
	}

	public Long update(Long webCrawlerId, Long id, String name,
			String userAgent, String method, String encoding,
			Integer timeout, String headers) {
		if ((webCrawlerId == null) || (id == null)) {
			throw new RpcException(Messages.format("common.system.errors"));
		}
		if ((name == null) || ("".equals(name.trim()))) {
			throw new SiteImportException(Messages.format("name.null"));
		}

		CrawlerApi api = this.business.getApiFactory().getCrawlerApi();
		// 根据名称查询是否存在
		if (api.existsName(id, name)) {
			throw new SiteImportException(Messages.format("isExist.name"));
		}
		HttpRequestConfig2 httpRequestVo = new HttpRequestConfig2(id, name,
				userAgent, method, encoding, timeout, headers);
		return api.updateHttpRequest(httpRequestVo);
	}

	protected CrawlerBusiness2 getBusiness() {
		return this.business;
	}
}
