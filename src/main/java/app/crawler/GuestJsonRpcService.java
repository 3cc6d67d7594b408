package app.crawler;

import org.jabsorb.JSONRPCBridge;

/**
 * Registers the objects usable without a login: the login itself and the language choice.
 */
public class GuestJsonRpcService implements JsonRpcService {

	@Override
	public void register(JSONRPCBridge bridge) {
		ServiceRegistry2 beanFactory = CrawlerBusinessHolder.getInstance().getCrawlerBusiness().getJsonRPCBeanFactory();
		bridge.registerObject("captchaService", beanFactory.getCaptchaService());
		bridge.registerObject("languageService", beanFactory.getLanguageService());
	}

	@Override
	public void unregister(JSONRPCBridge bridge) {
		// do nothing.
	}
}
