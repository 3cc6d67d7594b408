/*
 * Turns email notice requests into calls on the crawler business's email notice service, fetching
 * that service from the business each time and passing the message fields through unchanged. query
 * serializes every stored notice to JSON, formatting dates with the configured date pattern and
 * converting Text values through a dedicated adapter. sendTest loads one notice by id and sends it
 * to its single recipient. A plain notice goes out as the mail body. An HTML notice is wrapped in
 * a minimal page and sent as an attachment with an empty body.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_EmailNoticeTable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 邮件通知
 *
 */
public final class EmailNoticeServiceImpl2 implements EmailNoticeService2 {

	/**
	 * 所属的爬虫业务
	 */
	private CrawlerBusiness2 business;

	public EmailNoticeServiceImpl2(CrawlerBusiness2 crawlerBussiness) {
		this.business = crawlerBussiness;
	}

	@Override
	public boolean delete(final Long id) {
		EmailNoticeService emailNoticeService = business.getEmailNoticeService();
		return emailNoticeService.delete(id);
	}

	@Override
	public Long save(final MailMessage emailNoticeVo) {
		String toEmail = emailNoticeVo.getToEmail();
		String tempTitle = emailNoticeVo.getTempTitle();
		String tempContent = emailNoticeVo.getTempContent();
		String name = emailNoticeVo.getRecipientName();
		String isAttachment = emailNoticeVo.getAttachment();
		EmailNoticeService emailNoticeService = business.getEmailNoticeService();
		return emailNoticeService.save(toEmail, tempTitle, tempContent, name, isAttachment);
	}

	@Override
	public Long update(final MailMessage emailNoticeVo) {
		Long id = emailNoticeVo.getId();
		String toEmail = emailNoticeVo.getToEmail();
		String tempTitle = emailNoticeVo.getTempTitle();
		String tempContent = emailNoticeVo.getTempContent();
		String name = emailNoticeVo.getRecipientName();
		String isAttachment = emailNoticeVo.getAttachment();
		EmailNoticeService emailNoticeService = business.getEmailNoticeService();
		return emailNoticeService.update(id, toEmail, tempTitle, tempContent, name, isAttachment);
	}

	@Override
	public String query() {
		EmailNoticeService emailNoticeService = business.getEmailNoticeService();
		List<Crawler_EmailNoticeTable> list = emailNoticeService.listAll();
		// A null result from listAll is replaced with an empty list, so serialization always
		// receives a list.
		if (list == null) {
			list = new ArrayList<Crawler_EmailNoticeTable>(0);
		}
		// 日期处理
		JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
		// Dates are written with the pattern from the business config rather than a fixed format.
		gsonBuilder.registerTypeAdapter(Date.class,
				new DateAdapter(business.getConfig().getDatePattern()));
		gsonBuilder.registerTypeAdapter(Text.class, new TextToValueConverter());
		gsonBuilder.serializeNulls();

		return JsonModel.toJson(list, gsonBuilder);
	}

	@Override
	public String sendTest(final Long id) {
		EmailNoticeService emailNoticeService = business.getEmailNoticeService();
		final EmailNoticeBo emailNoticeTable = emailNoticeService.findById(id);
		// An unknown id fails with SiteImportException before anything is sent.
		if (emailNoticeTable == null) {
			throw new SiteImportException("Object not found with id("
					+ id + ").");
		}
		String toEmail = emailNoticeTable.getToEmail();
		String title = emailNoticeTable.getTitle();
		String content = emailNoticeTable.getContent();
		// The stored notice holds one address, so the recipient array always has exactly one
		// element.
		String[] toEmails = { toEmail };
		if(emailNoticeTable.isHtml()) {
			// 作为HTML附件发送
			String htmlBody = "<html>";
			htmlBody += "<head><meta http-equiv='Content-type' content='text/html; charset=utf-8' />";
			htmlBody += "<body>";
			htmlBody += content;
			htmlBody += "</body></html>";
			// The attachment is named after the current time in milliseconds, so two sends in the
			// same millisecond produce the same file name.
			String fileName = System.currentTimeMillis() + ".html";
			List<UploadFile> files = new ArrayList<UploadFile>(1);
			UploadFile fileItem = new UploadFile(null, 
					fileName, htmlBody.getBytes(StandardCharsets.UTF_8));
			files.add(fileItem);
			// The body text is empty here; the notice content reaches the recipient only inside
			// the attachment.
			business.getEmailNoticeService().sendEmail("", title, null, null,
					toEmails, files);			
		} else {
			// 普通文本
			business.getEmailNoticeService().sendEmail(content, title, null, null,
					toEmails, null);
		}

		return Messages.format("emailNotice.send.success");
	}

	@Override
	public boolean exists(final Long id, final String name) {
		EmailNoticeService emailNoticeService = business.getEmailNoticeService();
		// The result of the service's rename call for this id and name is returned as is.
		return emailNoticeService.rename(id, name);
	}

}
