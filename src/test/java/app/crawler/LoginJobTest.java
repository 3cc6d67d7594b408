package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login, session and account: the account server's stand-in refuses every login, so the member session is
 * the one test code puts in place, with the permission map a login would have loaded.
 */
public class LoginJobTest {

	private static final String MEMBER = "/JSON-RPC/MEMBER";
	private static AppHarness app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppHarness.start("crawler_test_login");
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	@After
	public void forgetCookies() {
		CookieHandler.setDefault(null);
	}

	private static AppHarness.Answer member(String method, String params, boolean loggedIn) throws Exception {
		return app.call(MEMBER, method, params, loggedIn);
	}

	@Test
	public void loginAndAutoLoginAnswerTheRefusalAndSetNoSession() throws Exception {
		AppHarness.Answer login = app.call("/JSON-RPC/GUEST", "captchaService.login", "[\"admin\",\"secret\",\"\",\"\"]", false);
		assertTrue(login.body, login.body.contains("{\\\"code\\\":\\\"0\\\"") && login.cookies == null);
		CookieManager cookies = new CookieManager();
		cookies.getCookieStore().add(URI.create(app.url("/")), new HttpCookie("NC_USER", "1"));
		cookies.getCookieStore().add(URI.create(app.url("/")), new HttpCookie("NC_AUTH", "0123456789abcdef"));
		CookieHandler.setDefault(cookies);
		assertEquals(401, member("httpInterService.query", "[1]", false).status);
	}

	@Test
	public void withoutSessionMemberCallsAnswer401AndMemberPagesGoToLogin() throws Exception {
		assertEquals(401, member("httpInterService.query", "[1]", false).status);
		assertEquals(401, app.call(MEMBER + ";x=/", "httpInterService.query", "[1]", false).status);
		assertTrue(app.http("GET", "/member/index.html", null, null, false).body.contains("/login.html"));
		assertTrue(app.http("GET", "/csvExport;x=/", null, null, false).body.contains("/login.html"));
	}

	@Test
	public void remoteApiBeyondItsOpenCodesIsRefusedOnceAnOwnerIsSet() throws Exception {
		app.business.getConfig().setProperty("system.property.owner", "owner");
		assertEquals(403, app.http("POST", "/_ah/remote/API101", "x-application/hessian", new byte[0], false).status);
		assertTrue(app.http("POST", "/_ah/remote/API202", "x-application/hessian", new byte[0], false).status != 403);
	}

	@Test
	public void loggedInSessionPassesWithinItsPermissionsUntilLogout() throws Exception {
		Map<String, Integer> permissions = new HashMap<String, Integer>();
		for (String method : new String[] { "httpInterService.create", "httpInterService.query",
				"morePermissions.fileDownloadServlet", "errorReportJsonRPCService.create", "acountManageService.updatePassword", "logService.query" }) {
			permissions.put(method, 1);
		}
		app.business.getCacheManager().getPermissionsCache().loadPermissions(permissions);
		String created = member("httpInterService.create", "[1,\"GET\",\"ping\",\"http://127.0.0.1/ping\"]", true).body;
		assertTrue(created, created.matches("(?s).*\"result\":\\d+.*"));
		assertTrue(member("httpInterService.query", "[1]", true).body.contains("http://127.0.0.1/ping"));
		assertTrue(member("morePermissions.fileDownloadServlet", "[]", true).body.contains("\"result\":true"));
		assertTrue(member("errorReportJsonRPCService.create", "[\"page error\"]", true).body.contains("\"result\":true"));
		assertTrue(member("logService.query", "[1,\"DEFAULT_LOGS_SEQ\",0,100]", true).body.contains("page error"));
		assertTrue(member("acountManageService.updatePassword", "[\"old\",\"new\",\"new\"]", true).body.contains("\"result\":false"));
		String refused = member("morePermissions.regexTestServlet", "[]", true).body;
		assertTrue(refused, refused.contains("590") && !refused.contains("result"));
		assertTrue(app.http("GET", "/login", null, null, true).location.endsWith("/login.html"));

		CookieHandler.setDefault(new CookieManager());
		assertEquals(200, member("httpInterService.query", "[1]", true).status);
		assertEquals(200, member("httpInterService.query", "[1]", false).status);
		app.http("GET", "/Logout", null, null, false);
		assertEquals(401, member("httpInterService.query", "[1]", false).status);
	}
}
