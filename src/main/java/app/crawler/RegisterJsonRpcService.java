package app.crawler;

import org.jabsorb.JSONRPCBridge;

/**
 * Gives the JSON-RPC bridge of a servlet mapping ("/JSON-RPC/MEMBER/*" or "/JSON-RPC/GUEST/*").
 */
public interface RegisterJsonRpcService {
	JSONRPCBridge getBridge(String key);

	JSONRPCBridge registerJsonRPCMemberService(JSONRPCBridge bridge);

	JSONRPCBridge registerJsonRPCGuestService(JSONRPCBridge bridge);
}
