package app.crawler;

import org.jabsorb.JSONRPCBridge;

/**
 * A bridge of its own per mapping, so member objects never show on the guest bridge.
 */
public class DefaultBridge extends JSONRPCBridge {
	private static final long serialVersionUID = 1L;
}
