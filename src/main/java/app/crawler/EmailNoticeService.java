/*
 * Stores notice templates as table rows and sends mail. Reads return either the rows or
 * EmailNoticeBo objects.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_EmailNoticeTable;

import java.util.List;

/**
 * E-mail notice templates (Crawler_EmailNoticeTable) and the sending of mail.
 */
public interface EmailNoticeService {
	Long save(String toEmail, String tempTitle, String tempContent, String name, String isAttachment);
	Long update(Long id, String toEmail, String tempTitle, String tempContent, String name, String isAttachment);
	boolean rename(Long id, String name);
	List<Crawler_EmailNoticeTable> listAll();
	EmailNoticeBo findById(Long id);
	boolean delete(Long id);
	/**
	 * This overload has no sender display text and no attachments; the next one adds both.
	 */
	void sendEmail(String htmlBody, String subject, String fromAddress, String[] toAddress);
	void sendEmail(String htmlBody, String subject, String fromAddress, String fromText, String[] toAddress,
			List<UploadFile> files);
	EmailNoticeBo toEmailNoticeBo(Crawler_EmailNoticeTable emailNoticeTable);
}
