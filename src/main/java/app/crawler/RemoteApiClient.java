/*
 * Client stub of CommandRunner for one spider URL. Each call gets the remote proxy through
 * remoteApi(null) at API_PATH and forwards the call to it. A malformed URL becomes an unchecked
 * WrappedException.
 */
package app.crawler;

import java.net.MalformedURLException;
import java.net.Proxy;

/**
 * The manager's client of a spider node's commands at API_PATH under spiderUrl.
 */
public final class RemoteApiClient extends AbstractRemoteService<CommandRunner> implements CommandRunner {
	private static final String API_PATH = "_ah/remote/API202";

	public RemoteApiClient(Proxy proxy, String spiderUrl) {
		super(proxy, spiderUrl, CommandRunner.class, API_PATH);
	}

	@Override
	public void close() {
		remote().close();
	}

	@Override
	public String getErrorMessage() {
		return remote().getErrorMessage();
	}

	private CommandRunner remote() {
		try {
			return remoteApi(null);
		} catch (MalformedURLException e) {
			throw new WrappedException(e);
		}
	}
}
