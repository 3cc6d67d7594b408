package app.crawler;

import org.jabsorb.JSONRPCBridge;

/**
 * Puts a set of service objects on a JSON-RPC bridge.
 */
public interface JsonRpcService {
	void register(JSONRPCBridge bridge);

	void unregister(JSONRPCBridge bridge);
}
