/*
 * Named-property lookup: list the names, then fetch each value by name.
 */
package app.crawler;

import java.rmi.RemoteException;

public interface CrawlerPropertySource {
    public String[] listNames() throws CrawlerException5, RemoteException;

    public Object fetchValue(String name) throws CrawlerException5, RemoteException;
}
