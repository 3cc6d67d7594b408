/*
 * Client-side RemoteApi that forwards every call to the proxy returned by remoteApi and passes the
 * same one-entry auth map each time. The two task-submitting methods first raise the request's
 * depth in place. Three accessors return the constructor's strings.
 */
package app.crawler;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class RemoteSpiderService extends
		AbstractRemoteService<RemoteApi> implements RemoteApi {
	private static final String API_PATH = "_ah/remote/API201";
	private String serverUrl;
	private String appKey;
	private String rpcAuth;
	private Map<String, String> authParams;

	public RemoteSpiderService(Proxy proxy, String spiderUrl, String spiderKey,
			String spiderRpcAuth) {
		super(proxy, spiderUrl, RemoteApi.class, API_PATH);
		serverUrl = spiderUrl;
		appKey = spiderKey;
		rpcAuth = spiderRpcAuth;
		authParams = new HashMap<String, String>();
		// The map is built once, holds only the rpcAuth entry and is shared by every remote call.
		authParams.put("rpcAuth", spiderRpcAuth);
	}

	/**
	 * Depth goes up by one on the caller's own object before sending: depth 2 is sent as 3, and
	 * resending the same object sends 4.
	 */
	@Override
	public void addCrawlTask(CrawlRequest spiderFetchBo) throws IOException {
		int spiderDepth = spiderFetchBo.getSpiderDepth();
		spiderDepth++;
		spiderFetchBo.setSpiderDepth(spiderDepth);
		remoteApi(authParams).addCrawlTask(spiderFetchBo);
	}

	@Override
	public void fetch(CrawlRequest spiderFetchBo) throws IOException {
		// Same in-place depth increment as addCrawlTask; calling both on one request raises it
		// twice.
		int spiderDepth = spiderFetchBo.getSpiderDepth();
		spiderDepth++;
		spiderFetchBo.setSpiderDepth(spiderDepth);
		remoteApi(authParams).fetch(spiderFetchBo);
	}

	@Override
	public void cancelTask(String readInfoDigest) throws IOException {
		remoteApi(authParams).cancelTask(readInfoDigest);
	}

	@Override
	public CrawlResult fetchUrl(String crawlUrl, HttpRequest httpRequestBo)
			throws IOException {
		return remoteApi(authParams).fetchUrl(crawlUrl, httpRequestBo);

	}

	@Override
	public CrawlResult postForm(String jsonCrawlDataForm, String crawlUrl)
			throws IOException {
		return remoteApi(authParams).postForm(jsonCrawlDataForm, crawlUrl);
	}

	@Override
	public CrawlResult getPage(String jsonCrawlDataForm, String crawlUrl)
			throws IOException {
		return remoteApi(authParams).getPage(jsonCrawlDataForm, crawlUrl);
	}

	@Override
	public CrawlResult postMultipart(String jsonCrawlDataForm, String crawlUrl,
			String crawlData) throws IOException {
		return remoteApi(authParams).postMultipart(jsonCrawlDataForm, crawlUrl,
				crawlData);

	}

	/**
	 * getToken returns the server URL, getBaseUrl the key and getUserAgent the rpc auth string,
	 * each exactly as given to the constructor.
	 */
	@Override
	public String getToken() {
		return serverUrl;
	}

	@Override
	public String getBaseUrl() {
		return appKey;
	}

	@Override
	public String getUserAgent() {
		return rpcAuth;
	}

}
