package app.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaro.crawler.model.Crawler_CrawlDataExportTable;
import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_DataRulesTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_DeployTable;
import com.evsaro.crawler.model.Crawler_HttpRequestTable;
import com.evsaro.crawler.model.Crawler_SiteTable;
import com.evsaro.crawler.model.Crawler_UrlCheckTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two sites with their rules, URLs, data-export settings, deploys, HTTP requests and system settings are
 * backed up through backupService (the export runs on the message queue), the zip is downloaded from
 * /file/..., the crawler tables are emptied as in a fresh database, and the zip uploaded through /upload
 * restores them with every reference pointing at the new ids. The cache is Redis, which holds the upload.
 */
public class BackupRestoreJobTest {

	private static final String DB = "crawler_test_backup";
	private static AppHarness app;

	@BeforeClass
	public static void start() throws Exception {
		SystemConfig.getInstance().setProperty("system.cache", "redis");
		app = AppHarness.start(DB);
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
		SystemConfig.getInstance().setProperty("system.cache", "memory");
	}

	private static String result(String reply) {
		Matcher m = Pattern.compile("\"result\":(\\d+)").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	private static Long site(String name, Long httpRequestId) throws Exception {
		return Long.valueOf(result(app.rpc("siteTasksService.create", "[1,\"" + name + "\",\"http://127.0.0.1/" + name + "/\",\"d\",0,"
				+ "\"Y\",\"Y\",\"N\",\"Y\",\"N\",\"N\",0,\"N\",0,null,\"N\",\"N\",null," + httpRequestId + ",\"R1\",\"R2\",null,0,1,null,1]")));
	}

	private static Long fill(String name, Long httpRequestId) throws Exception {
		CrawlerBusiness2 b = app.business;
		Long siteId = site(name, httpRequestId);
		Long verId = b.getCrawlRulesVerService().findLatestRulesVer(siteId).getId();
		result(app.rpc("crawlRulesService.create", "[{\"siteId\":" + siteId + ",\"rulesVerId\":" + verId + ",\"name\":\"title\","
				+ "\"searchMode\":\"xpath\",\"labelType\":\"1\",\"selectExpress\":\"//h1[@class='" + name + "']\"}]"));
		app.rpc("crawlDataExportService.save", "[1," + siteId + "," + verId + ",\"json\",\"{\\\"fields\\\":\\\"title\\\"}\"]");
		Crawler_CrawlUrlTable url = new Crawler_CrawlUrlTable();
		url.setSiteId(siteId);
		url.setUrl("http://127.0.0.1/" + name + "/1.html");
		url.setStatus(1);
		url.setCreateDate(new Date());
		b.getBaseService().save(url);
		Crawler_DeployTable deploy = new Crawler_DeployTable();
		deploy.setSiteId(siteId);
		deploy.setName(name + "-deploy");
		deploy.setDeployUrl("http://127.0.0.1/" + name + "/in");
		deploy.setHttpRequestId(httpRequestId);
		deploy.setRulesVerId(verId);
		b.getBaseService().save(deploy);
		Crawler_UrlCheckTable check = new Crawler_UrlCheckTable();
		check.setSiteId(siteId);
		check.setName("check");
		check.setCreateDate(new Date());
		b.getBaseService().save(check);
		return siteId;
	}

	private static Long httpRequest(String name) {
		Crawler_HttpRequestTable request = new Crawler_HttpRequestTable();
		request.setName(name);
		request.setUserAgent(name + "/1.0");
		request.setCreateDate(new Date());
		app.business.getBaseService().save(request);
		return request.getId();
	}

	private static List<?> rows(Class<?> table, String filter) {
		List<?> rows = app.business.getBaseService().queryForList("select from " + table.getName() + " where " + filter);
		return rows == null ? new ArrayList<Object>() : rows;
	}

	private static String name(Class<?> table, Long id) {
		Object row = app.business.getBaseService().findDetachedById(table, id);
		return row == null ? null : row instanceof Crawler_HttpRequestTable ? ((Crawler_HttpRequestTable) row).getName()
				: ((Crawler_DataRulesVerTable) row).getName() + "@" + ((Crawler_DataRulesVerTable) row).getSiteId();
	}

	/** What the sites hold, with the site ids shown and every other reference given by name. */
	private static String describe() {
		StringBuilder s = new StringBuilder();
		for (Object o : rows(Crawler_SiteTable.class, "id > 0")) {
			Crawler_SiteTable site = (Crawler_SiteTable) o;
			Long id = site.getId();
			s.append(site.getName()).append('#').append(id).append(' ').append(site.getUrl()).append(" http=")
					.append(name(Crawler_HttpRequestTable.class, site.getHttpRequestId()));
			for (Object v : rows(Crawler_DataRulesVerTable.class, "siteId==" + id)) {
				s.append(" ver=").append(((Crawler_DataRulesVerTable) v).getName());
				for (Object r : rows(Crawler_DataRulesTable.class, "rulesVerId==" + ((Crawler_DataRulesVerTable) v).getId())) {
					s.append(" rule=").append(((Crawler_DataRulesTable) r).getName()).append(':')
							.append(((Crawler_DataRulesTable) r).getSelectExpress());
				}
			}
			for (Object u : rows(Crawler_CrawlUrlTable.class, "siteId==" + id)) {
				s.append(" url=").append(((Crawler_CrawlUrlTable) u).getUrl());
			}
			for (Object e : rows(Crawler_CrawlDataExportTable.class, "siteId==" + id)) {
				Crawler_CrawlDataExportTable export = (Crawler_CrawlDataExportTable) e;
				s.append(" export=").append(export.getName()).append(':').append(export.getValue()).append(" ver=")
						.append(name(Crawler_DataRulesVerTable.class, export.getRulesVerId()));
			}
			for (Object d : rows(Crawler_DeployTable.class, "siteId==" + id)) {
				Crawler_DeployTable deploy = (Crawler_DeployTable) d;
				s.append(" deploy=").append(deploy.getName()).append(' ').append(deploy.getDeployUrl()).append(" http=")
						.append(name(Crawler_HttpRequestTable.class, deploy.getHttpRequestId())).append(" ver=")
						.append(name(Crawler_DataRulesVerTable.class, deploy.getRulesVerId()));
			}
			s.append(" checks=").append(rows(Crawler_UrlCheckTable.class, "siteId==" + id).size()).append('\n');
		}
		return s.append("dateFormat=").append(app.business.getSystemConfigService().getConfigValue("system.property.dateFormat")).toString();
	}

	private static AppHarness.Answer upload(String fileName, byte[] file) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--BACKUPZIP\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
		body.write(file);
		body.write("\r\n--BACKUPZIP--\r\n".getBytes("UTF-8"));
		return app.http("POST", "/upload", "multipart/form-data; boundary=BACKUPZIP", body.toByteArray(), true);
	}

	/** Empties the crawler tables and their caches the way a fresh database starts (ids from 1 again). */
	private static void emptyCrawlerTables() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + DB, "root", "")) {
			List<String> tables = new ArrayList<String>();
			for (ResultSet r = db.createStatement().executeQuery("show tables like 'CRAWLER\\_%'"); r.next();) {
				tables.add(r.getString(1));
			}
			for (String table : tables) {
				db.createStatement().execute("truncate table " + table);
			}
		}
		app.business.getBaseService().getPersistenceManagerFactory().getDataStoreCache().evictAll();
		app.business.getCacheManager().refresh();
		app.business.getSystemConfigService().remove("system.property.dateFormat");
		app.business.getSystemConfigService().remove("system.property.smtpPassword");
	}

	@Test
	public void backupOfTwoSitesRestoresEveryTableWithNewIds() throws Exception {
		Long browser = httpRequest("browser");
		Long alpha = fill("alpha", browser);
		// A site row made and deleted in between leaves a gap, so beta comes back under another id.
		Crawler_SiteTable gap = new Crawler_SiteTable();
		app.business.getBaseService().save(gap);
		app.business.getBaseService().deleteById(Crawler_SiteTable.class, gap.getId());
		Long beta = fill("beta", httpRequest("mobile"));
		app.business.getSystemConfigService().saveValue("system.property.dateFormat", "dd.MM.yyyy");
		app.business.getSystemConfigService().saveValue("system.property.smtpPassword", "secret");
		String before = describe();
		assertTrue(before, before.startsWith("alpha#" + alpha) && before.contains("\nbeta#" + beta + " "));

		String started = app.rpc("backupService.backup", "[1,\"" + alpha + "," + beta + "\",\"1,2,3,4,5,6\",\"true\",\"two sites\"]");
		assertTrue(started, started.contains("\"result\":true"));
		String listed = "";
		for (int i = 0; i < 100 && !listed.contains("\\\"status\\\":\\\"1\\\""); i++) {
			Thread.sleep(100);
			listed = app.rpc("backupService.query", "[1,null]");
		}
		Matcher file = Pattern.compile("(/backup/backup_\\d+\\.zip)").matcher(listed);
		assertTrue(listed, listed.contains("\\\"status\\\":\\\"1\\\"") && file.find());
		AppHarness.Answer zip = app.http("GET", "/file" + file.group(1), null, null, false);
		assertEquals(200, zip.status);
		StringBuilder entries = new StringBuilder();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.bytes));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
			entries.append(entry.getName()).append('\n').append(new String(StreamUtil.readBytes(in), "UTF-8")).append('\n');
		}
		// Private settings go along, but the SMTP password is blanked.
		assertTrue(entries.toString(), entries.indexOf("Crawler_DeployTable/index_0.xml") > 0
				&& entries.indexOf("<name>system.property.smtpPassword</name>") > 0 && entries.indexOf("secret") < 0);

		emptyCrawlerTables();
		assertEquals("dateFormat=null", describe());
		AppHarness.Answer restored = upload("backup.zip", zip.bytes);
		assertTrue(restored.body, restored.body.contains("\"code\":\"200\"") && restored.body.contains("The restore has started."));
		String expected = before.replace("beta#" + beta + " ", "beta#2 ").replace("@" + beta, "@2");
		assertEquals(expected, describe());
		assertEquals(null, app.business.getSystemConfigService().getConfigValue("system.property.smtpPassword"));

		// more URLs than one export query reads (2000) all go into its backup
		List<Crawler_CrawlUrlTable> urls = new ArrayList<Crawler_CrawlUrlTable>();
		for (int n = 2; n <= 2001; n++) {
			Crawler_CrawlUrlTable url = new Crawler_CrawlUrlTable();
			url.setSiteId(alpha);
			url.setUrl("http://127.0.0.1/alpha/" + n + ".html");
			url.setStatus(1);
			url.setCreateDate(new Date());
			urls.add(url);
		}
		app.business.getBaseService().saveAll(urls);
		assertTrue(app.rpc("backupService.backup", "[1,\"" + alpha + "\",\"1\",\"false\",\"many\"]").contains("\"result\":true"));
		String many = "";
		for (int i = 0; i < 100 && !many.contains("http://127.0.0.1/alpha/2001.html"); i++) {
			Thread.sleep(100);
			many = "";
			for (Matcher m = Pattern.compile("(/backup/[^\\\\]+)").matcher(app.rpc("backupService.query", "[1,null]")); m.find();) {
				ZipInputStream zipped = new ZipInputStream(new ByteArrayInputStream(app.http("GET", "/file" + m.group(1), null, null, false).bytes));
				for (ZipEntry entry; (entry = zipped.getNextEntry()) != null;) {
					many += new String(StreamUtil.readBytes(zipped), "UTF-8");
				}
			}
		}
		assertTrue(many.contains("http://127.0.0.1/alpha/2001.html"));
	}

	@Test
	public void aBackupWithoutModulesOrAnUploadThatIsNoBackupAnswersAnErrorAndChangesNothing() throws Exception {
		String before = describe();
		String backups = app.rpc("backupService.query", "[1,null]");
		String refused = app.rpc("backupService.backup", "[1,\"\",\"\",\"false\",null]");
		assertTrue(refused, refused.contains("Choose at least one module to back up."));
		assertEquals(backups, app.rpc("backupService.query", "[1,null]"));

		ByteArrayOutputStream notBackup = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(notBackup);
		out.putNextEntry(new ZipEntry(Crawler_SiteTable.class.getName() + "/index_0.xml"));
		out.write("name,url\nalpha,http://127.0.0.1/\n".getBytes("UTF-8"));
		out.close();
		AppHarness.Answer answer = upload("sites.zip", notBackup.toByteArray());
		assertTrue(answer.body, answer.body.contains("\"code\":\"500\"") && answer.body.contains("Content is not allowed in prolog"));
		assertEquals(before, describe());
	}
}
