/*
 * Stores email notice templates and sends mail through a shared sender. Templates are read and
 * written through the base service taken from the business object. findById and update keep a
 * per-id cache of EmailNoticeBo values in step with the datastore, and delete drops the entry.
 * listAll and findById add tempContent to a fetch group so the text is loaded before objects are
 * detached and the persistence manager is closed. Both sendEmail methods set up the singleton
 * sender from system config only while it has no session, then send.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_EmailNoticeTable;

import java.util.Date;
import java.util.List;

import javax.jdo.FetchGroup;
import javax.jdo.PersistenceManager;

public class EmailNoticeServiceImpl implements EmailNoticeService {

	/**
	 * Supplies the base service, the cache manager and the config that every method here goes
	 * through.
	 */
	private CrawlerBusiness2 crawlerBusiness;

	public EmailNoticeServiceImpl(CrawlerBusiness2 crawlerBussiness) {
		this.crawlerBusiness = crawlerBussiness;
	}

	/**
	 * Returns true when the name is already taken. With a null id any row with that name counts;
	 * otherwise only a row whose id differs from the given id counts. Example: with one row {id 5,
	 * name "a"}, rename(5,"a") is false, while rename(6,"a") and rename(null,"a") are true.
	 */
	@Override
	public boolean rename(Long id, String name) {
		BaseService baseService = crawlerBusiness.getBaseService();
		// escape the name so it cannot break out of the string literal
		String GQL = "select from " + Crawler_EmailNoticeTable.class.getName()
				+ " where name==\'"
				+ String.valueOf(name).replace("\\", "\\\\").replace("'", "\\'")
				+ "\'";
		List<Crawler_EmailNoticeTable> list = (List<Crawler_EmailNoticeTable>) baseService
				.queryForList(GQL);

		if (list != null && !list.isEmpty()) {
			if (id == null) {
				return true;
			} else {

				for (Crawler_EmailNoticeTable temp : list) {
					if (!temp.getId().equals(id)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public Long save(String toEmail, String tempTitle,
			String tempContent, String name, String isAttachment) {
		// A null or empty body becomes "", so Text is never built from null.
		if (tempContent == null || tempContent.isEmpty()) {
			tempContent = "";
		}
		Text text = new Text(tempContent);
		Crawler_EmailNoticeTable emailNoticeTable = new Crawler_EmailNoticeTable();
		emailNoticeTable.setToEmail(toEmail);
		emailNoticeTable.setTempTitle(tempTitle);
		emailNoticeTable.setTempContent(text);
		emailNoticeTable.setName(name);

		emailNoticeTable.setCreateDate(new Date());
		// On a new row the update date starts equal to the create date.
		emailNoticeTable.setUpdateDate(emailNoticeTable.getCreateDate());
		emailNoticeTable.setIsAttachment(isAttachment);
		BaseService baseService = crawlerBusiness.getBaseService();
		baseService.save(emailNoticeTable);

		// The id is read after baseService.save, so an id assigned during the save is the one
		// returned.
		return emailNoticeTable.getId();
	}

	/**
	 * Loads a detached copy, overwrites every editable field, writes it back and refreshes the
	 * cache so a later findById does not return stale values.
	 */
	@Override
	public Long update(Long id, String toEmail, String tempTitle,
			String tempContent, String name, String isAttachment) {
		BaseService baseService = crawlerBusiness.getBaseService();
		Crawler_EmailNoticeTable emailNoticeTable = (Crawler_EmailNoticeTable) baseService
				.findDetachedById(Crawler_EmailNoticeTable.class, id);
		// When no row has this id, a new one is built and updated.
		if (emailNoticeTable == null) {
			emailNoticeTable = new Crawler_EmailNoticeTable();
		}

		if (tempContent == null || tempContent.isEmpty()) {
			tempContent = "";
		}
		Text text = new Text(tempContent);

		emailNoticeTable.setName(name);
		emailNoticeTable.setToEmail(toEmail);
		emailNoticeTable.setTempTitle(tempTitle);
		emailNoticeTable.setTempContent(text);
		emailNoticeTable.setUpdateDate(new Date());
		emailNoticeTable.setIsAttachment(isAttachment);
		baseService.update(emailNoticeTable);

		// The cache key is built from the id argument, so id must be non-null here even when the
		// fallback row was built.
		EmailNoticeBo emailNoticeBo = toEmailNoticeBo(emailNoticeTable);
		crawlerBusiness.getCacheManager().getEmailNoticeCache()
				.put(id.toString(), emailNoticeBo);

		return emailNoticeTable.getId();
	}

	@Override
	public List<Crawler_EmailNoticeTable> listAll() {
		BaseService baseService = crawlerBusiness.getBaseService();
		String GQL = "select from " + Crawler_EmailNoticeTable.class.getName()
				+ " order by createDate desc";

		List<Crawler_EmailNoticeTable> list = null;
		PersistenceManager pm = baseService.getPersistenceManager();
		try {
			// tempContent is added to the "serializedField" group and that group to the fetch
			// plan, so the detached copies carry the template body once the manager is closed.
			FetchGroup fetchGroup = pm.getFetchGroup(
					Crawler_EmailNoticeTable.class, "serializedField");
			fetchGroup.addMember("tempContent");
			pm.getFetchPlan().addGroup("serializedField");
			list = (List<Crawler_EmailNoticeTable>) baseService
					.queryForList(pm, GQL);
			if (list != null && !list.isEmpty()) {
				// Copies are detached because the manager is closed in the finally block. A null
				// or empty result is returned as queryForList gave it.
				list = (List<Crawler_EmailNoticeTable>) pm.detachCopyAll(list);
			}

		} finally {

			pm.close();
		}

		return list;
	}

	/**
	 * Checks the cache first under the id's string form. On a miss it loads the row with the same
	 * fetch plan as listAll, detaches it, converts it and caches it. Returns null when neither
	 * holds the id, and that miss is not cached, so each later lookup goes to the store again.
	 */
	@Override
	public EmailNoticeBo findById(Long id) {
		EmailNoticeBo emailNoticeBo = crawlerBusiness.getCacheManager()
				.getEmailNoticeCache().get(id.toString());
		if (emailNoticeBo == null) {
			Crawler_EmailNoticeTable emailNoticeTable = null;

			BaseService baseService = crawlerBusiness.getBaseService();
			PersistenceManager pm = baseService.getPersistenceManager();
			try {
				FetchGroup fetchGroup = pm.getFetchGroup(
						Crawler_EmailNoticeTable.class, "serializedField");
				fetchGroup.addMember("tempContent");
				pm.getFetchPlan().addGroup("serializedField");
				emailNoticeTable = (Crawler_EmailNoticeTable) baseService
						.findById(pm, Crawler_EmailNoticeTable.class, id);
				if (emailNoticeTable != null) {
					emailNoticeTable = pm.detachCopy(emailNoticeTable);
				}
			} finally {

				pm.close();
			}
			if (emailNoticeTable != null) {

				emailNoticeBo = toEmailNoticeBo(emailNoticeTable);

				crawlerBusiness
						.getCacheManager()
						.getEmailNoticeCache()
						.put(emailNoticeTable.getId().toString(),
								emailNoticeBo);

			}

		}

		return emailNoticeBo;
	}

	@Override
	public boolean delete(Long id) {
		BaseService baseService = crawlerBusiness.getBaseService();
		baseService.deleteById(Crawler_EmailNoticeTable.class, id);
		crawlerBusiness.getCacheManager().getEmailNoticeCache()
				.remove(id.toString());
		return true;
	}

	@Override
	public void sendEmail(String htmlBody, String subject, String fromAddress,
			String[] toAddress) {
		EmailSendService emailSender = EmailSendService.getInstance();
		// Settings are applied only while the sender has no session, so later config changes do
		// not reach a sender that already has one.
		if (emailSender.getSession() == null) {
			ConfigCache systemConfigCacheService = crawlerBusiness
					.getCacheManager().getSystemConfigCache();
			String username = systemConfigCacheService
					.getValue("system.property.smtpUsername");
			String smtpHost = systemConfigCacheService
					.getValue("system.property.smtpHost");
			String smtpPort = systemConfigCacheService
					.getValue("system.property.smtpPort");
			String strSSL = systemConfigCacheService
					.getValue("system.property.smtpSSL");
			// Uses the cached decrypted SMTP password, falling back to the default password from
			// config when none is cached.
			String passwordDecrypt = systemConfigCacheService
					.getCachedValue("system.property.smtpPassword.decrypt");
			if (passwordDecrypt == null) {
				passwordDecrypt = crawlerBusiness.getConfig()
						.getDefaultPassword();
			}
			// SSL defaults to on when the setting is missing or empty. Otherwise
			// Boolean.parseBoolean turns anything but "true" (any case) into false, e.g. "yes"
			// gives false.
			boolean isSSL = true;
			if (strSSL != null && !"".equals(strSSL)) {
				isSSL = Boolean.parseBoolean(strSSL);
			}

			emailSender.setPassword(passwordDecrypt);
			emailSender.setHost(smtpHost);
			emailSender.setPort(smtpPort);
			emailSender.setUsername(username);
			emailSender.setSsl(isSSL);
		}
		emailSender.send(htmlBody, subject, fromAddress, toAddress);
	}

	/**
	 * Same sender setup as the other overload, then sends with a display name and attachments.
	 */
	@Override
	public void sendEmail(String htmlBody, String subject,
			String fromAddress, String fromText, String[] toAddress,
			List<UploadFile> files) {
		EmailSendService emailSender = EmailSendService.getInstance();
		if (emailSender.getSession() == null) {
			ConfigCache systemConfigCacheService = crawlerBusiness
					.getCacheManager().getSystemConfigCache();
			String username = systemConfigCacheService
					.getValue("system.property.smtpUsername");
			String smtpHost = systemConfigCacheService
					.getValue("system.property.smtpHost");
			String smtpPort = systemConfigCacheService
					.getValue("system.property.smtpPort");
			String strSSL = systemConfigCacheService
					.getValue("system.property.smtpSSL");
			String passwordDecrypt = systemConfigCacheService
					.getCachedValue("system.property.smtpPassword.decrypt");
			if (passwordDecrypt == null) {
				passwordDecrypt = crawlerBusiness.getConfig()
						.getDefaultPassword();
			}
			boolean isSSL = true;
			if (strSSL != null && !"".equals(strSSL)) {
				isSSL = Boolean.parseBoolean(strSSL);
			}

			emailSender.setPassword(passwordDecrypt);
			emailSender.setHost(smtpHost);
			emailSender.setPort(smtpPort);
			emailSender.setUsername(username);
			emailSender.setSsl(isSSL);
		}
		emailSender.send(htmlBody, subject, fromAddress, fromText, toAddress,
				files);
	}

	@Override
	public EmailNoticeBo toEmailNoticeBo(Crawler_EmailNoticeTable emailNoticeTable) {
		EmailNoticeBo emailNoticeBo = new EmailNoticeBo();
		emailNoticeBo.setCreateDate(emailNoticeTable.getCreateDate());
		emailNoticeBo.setId(emailNoticeTable.getId());
		emailNoticeBo.setIsAttachment(emailNoticeTable.getIsAttachment());
		emailNoticeBo.setName(emailNoticeTable.getName());
		// tempContent stays unset on the result when the row has no Text.
		if (emailNoticeTable.getTempContent() != null) {
			emailNoticeBo.setTempContent(emailNoticeTable.getTempContent()
					.getValue());
		}
		emailNoticeBo.setTempTitle(emailNoticeTable.getTempTitle());
		emailNoticeBo.setToEmail(emailNoticeTable.getToEmail());
		emailNoticeBo.setUpdateDate(emailNoticeTable.getUpdateDate());
		return emailNoticeBo;
	}

}
