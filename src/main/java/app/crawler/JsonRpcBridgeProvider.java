/*
 * Hands out two lazily built JSON-RPC bridges, one for the member path key and one for every other
 * key. Each bridge is created on first request by the matching register method, which starts from
 * a new DefaultBridge and registers a service set on it.
 */
package app.crawler;

import org.jabsorb.JSONRPCBridge;

/**
 * Json rpc bridge provider
 *
 */
public class JsonRpcBridgeProvider implements RegisterJsonRpcService {
    /**
     * Volatile so the double-checked creation below publishes a fully registered bridge to other
     * threads.
     */
    private static volatile JSONRPCBridge memberBridge;
    private static volatile JSONRPCBridge guestBridge;
    
    @Override
    public JSONRPCBridge getBridge(String key) {
        // A null key throws here; any key other than the member path falls through to the guest
        // bridge.
        if (key.equals("/JSON-RPC/MEMBER/*")) {
            if (memberBridge == null) {
                // String literals are interned, so every call locks the same object.
                synchronized ("/JSON-RPC/MEMBER/*") { // Check for the second time.
                    if (memberBridge == null) {
                        memberBridge = registerJsonRPCMemberService(null);
                    }
                }
            }
            
            return memberBridge;
        }
        
        if (guestBridge == null) {
            synchronized ("/JSON-RPC/GUEST/*") { // Check for the second time.
                if (guestBridge == null) {
                    guestBridge = registerJsonRPCGuestService(null);
                }
            }
        }
        
        return guestBridge;
    }
    
    @Override
    public JSONRPCBridge registerJsonRPCMemberService(JSONRPCBridge bridge) {
        LoggerFacade.info("Register Member JSONRPC");
        
        if (bridge == null) {
            bridge = new DefaultBridge();
        }

        JsonRpcService jsonRPCService = new JsonRpcServiceRegistrar();
        jsonRPCService.register(bridge);

        return bridge;
    }
    
    @Override
    public JSONRPCBridge registerJsonRPCGuestService(JSONRPCBridge bridge) {
        LoggerFacade.info("Register JSONRPC");
        
        if (bridge == null) {
            bridge = new DefaultBridge();
        }

        JsonRpcService jsonRPCService = new GuestJsonRpcService();
        jsonRPCService.register(bridge);

        return bridge;
    }
}
