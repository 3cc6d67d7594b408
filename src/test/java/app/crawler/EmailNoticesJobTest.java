package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E-mail notices and crawl alerts: SMTP settings saved through systemService (the server on loopback takes
 * the mail only with the right user and password, without SSL), a notice sent by its test call and by the
 * deploy that follows a crawled record, an alert saved and listed.
 */
public class EmailNoticesJobTest {

	private static AppHarness app;
	private static GreenMail smtp;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser("crawler@localhost", "crawler@localhost", "s3cret");
		smtp.start();
		app = AppHarness.start("crawler_test_mail");
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		smtp.stop();
	}

	@Test
	public void noticeIsSentByItsTestCallAndAfterACrawledRecord() throws Exception {
		String id = result(app.rpc("emailNoticeService.create",
				"[1, \"ops@localhost\", \"New: ${title}\", \"<p>${title}</p>\", \"news notice\", \"N\"]"));
		assertTrue(app.rpc("emailNoticeService.query", "[1]").contains("news notice"));
		// A wrong password is refused by the server; the corrected settings are used by the next send.
		saveSmtpSettings("wrong");
		assertTrue(app.rpc("emailNoticeService.testEmail", "[1, " + id + "]").contains("535"));
		saveSmtpSettings("s3cret");
		assertNotEquals("s3cret", app.business.getSystemConfigService().getConfigValue("system.property.smtpPassword"));
		assertTrue(app.rpc("emailNoticeService.testEmail", "[1, " + id + "]").contains("The e-mail was sent."));
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage sent = smtp.getReceivedMessages()[0];
		assertEquals("New: ${title}", sent.getSubject());
		assertEquals("ops@localhost", sent.getAllRecipients()[0].toString());
		assertEquals("crawler@localhost", sent.getFrom()[0].toString());

		// A deploy rule of the site that mails the notice right after a crawl; a crawled record reaches it.
		String siteId = result(app.rpc("siteTasksService.create", "[1, \"news\", \"http://127.0.0.1/news/\", null, 0,"
				+ " \"Y\", \"Y\", \"N\", \"Y\", \"N\", \"N\", 0, \"N\", 0, null, \"N\", \"N\", null, null, \"R1\", \"R2\","
				+ " null, 0, 1, null, 1]"));
		app.rpc("dataDeployService.create", "[1, null, \"1\", null, " + siteId + ", \"to mail\", null, null, null,"
				+ " null, " + id + ", null, null, null, null, \"ACTIVE\", null, null, null, null, null, null, null, null]");
		app.business.getSubscriberRegistry().getDeployData().sendCrawlDataDeploy(Long.valueOf(siteId), null,
				"[{\"name\":\"title\",\"value\":\"Rain tomorrow\"}]", "http://127.0.0.1/news/1", "d1", "seq1", null,
				null, null);
		assertTrue(smtp.waitForIncomingEmail(20000, 2));
		assertEquals("New: Rain tomorrow", smtp.getReceivedMessages()[1].getSubject());

		assertEquals(id, result(app.rpc("emailNoticeService.update", "[1, " + id
				+ ", \"carol@mail.test;dave@mail.test\", \"Changed\", \"<p>x</p>\", \"news notice\", \"N\"]")));
		assertTrue(app.rpc("emailNoticeService.testEmail", "[1, " + id + "]").contains("The e-mail was sent."));
		assertTrue(smtp.waitForIncomingEmail(10000, 4));
		for (MimeMessage changed : new MimeMessage[] { smtp.getReceivedMessages()[2], smtp.getReceivedMessages()[3] }) {
			assertEquals("Changed", changed.getSubject());
		}
		assertEquals("[carol@mail.test, dave@mail.test]", Arrays.toString(smtp.getReceivedMessages()[3].getAllRecipients()));

		app.rpc("crawlAlertService.save", "[1, null, " + siteId + ", 100, 5, 3, 2, " + id + "]");
		assertTrue(app.rpc("crawlAlertService.query", "[1, " + siteId + "]").contains("\\\"emailNoticeId\\\":" + id));
	}

	@Test
	public void invalidAddressIsRefused() throws Exception {
		assertTrue(app.rpc("emailNoticeService.create", "[1, \"ops at localhost\", null, null, \"bad\", \"N\"]")
				.contains("\"msg\":\"The e-mail address is not valid.\""));
		assertTrue(app.rpc("emailNoticeService.query", "[1]").indexOf("bad") < 0);
	}

	private static void saveSmtpSettings(String password) throws Exception {
		String settings = "{'system.property.smtpHost':'127.0.0.1','system.property.smtpPort':'"
				+ smtp.getSmtp().getPort() + "','system.property.smtpUsername':'crawler@localhost',"
				+ "'system.property.smtpPassword':'" + password + "','system.property.smtpSSL':'false'}";
		app.rpc("systemService.save", "[1, \"" + settings.replace("'", "\\\"") + "\"]");
	}

	private static String result(String reply) {
		return reply.replaceAll("(?s).*\"result\":\"?([^,\"}]*).*", "$1");
	}
}
