/*
 * Wraps a single AccountApiClient, created once for the given proxy and service URL.
 */
package app.crawler;

import java.net.Proxy;

public class WebServiceClient {

    private AccountApiClient client;

    public WebServiceClient(Proxy proxy, String webServiceUrl) {
        client = new AccountApiClient(proxy, webServiceUrl);
    }

    public AccountApiClient getClient() {
        return client;
    }

}
