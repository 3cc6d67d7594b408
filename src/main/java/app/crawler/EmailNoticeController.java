/*
 * Manages named email notice templates by checking input and passing it to the email notice
 * service, which is taken from the business object's API factory on every call. The create and
 * update methods run the same checks in the same order: the name must not be blank, the recipient
 * list must pass EmailValidator, and a blank subject or body is replaced by default text from
 * Messages. A failed check throws SiteImportException with a localized message before the service
 * is called. The remove, testEmail and query methods go straight to the service.
 */
package app.crawler;

import java.io.Serializable;

public class EmailNoticeController extends BaseService2 implements Serializable{
    private static final long serialVersionUID = 3302803982211904221L;
    /**
     * Set once in the constructor; every operation reaches the service through it, and getBusiness
     * hands the same object to the base class.
     */
    private CrawlerBusiness2 crawlerBusiness;

    public EmailNoticeController(CrawlerBusiness2 crawlerBussiness) {
        this.crawlerBusiness = crawlerBussiness;
    }

    @Override
    protected CrawlerBusiness2 getBusiness() {
        return this.crawlerBusiness;
    }

    public Boolean remove(Long webCrawlerId, Long id) {
        EmailNoticeService2 api = crawlerBusiness.getApiFactory().getEmailNoticeService();
        return api.delete(id);
    }

    public Long create(Long webCrawlerId, String toEmail, String tempTitle, String tempContent,
                       String name, String isAttachment) {
        // Checks run in a fixed order, so the caller sees the first failure only; with a blank
        // name and a bad address list, the "name.null" message is the one thrown.
        if (null == name || "".equals(name.trim())) {
            throw new SiteImportException(Messages.format("name.null"));
        }
        if (toEmail == null || !EmailValidator.isValidList(toEmail)) {
            throw new SiteImportException(Messages.format("emailNotice.format.invalid"));
        }
        // A blank subject or body is not an error; a title of "  " trims to empty and is replaced
        // with the "emailNotice.subject" text.
        if (tempTitle == null || "".equals(tempTitle.trim())) {
            tempTitle = Messages.format("emailNotice.subject");
        }
        if (tempContent == null || "".equals(tempContent.trim())) {
            tempContent = Messages.format("emailNotice.htmlBody");
        }

        EmailNoticeService2 api = crawlerBusiness.getApiFactory().getEmailNoticeService();
        // The duplicate-name check gets a null id here because no record exists yet.
        if (api.exists(null, name)) {
            throw new SiteImportException(Messages.format("isExist.name"));
        }

        // A null id marks a new record; the id that save returns is passed back to the caller.
        MailMessage emailNoticeVo = new MailMessage(null, toEmail, tempTitle, tempContent, name,
                isAttachment);
        Long id = api.save(emailNoticeVo);
        return id;
    }

    public Long update(Long webCrawlerId, Long id, String toEmail, String tempTitle,
                       String tempContent, String name, String isAttachment) {
        if (null == name || "".equals(name.trim())) {
            throw new SiteImportException(Messages.format("name.null"));
        }
        if (toEmail == null || !EmailValidator.isValidList(toEmail)) {
            throw new SiteImportException(Messages.format("emailNotice.format.invalid"));
        }
        if (tempTitle == null || "".equals(tempTitle.trim())) {
            tempTitle = Messages.format("emailNotice.subject");
        }
        if (tempContent == null || "".equals(tempContent.trim())) {
            tempContent = Messages.format("emailNotice.htmlBody");
        }
        EmailNoticeService2 api = crawlerBusiness.getApiFactory().getEmailNoticeService();
        // Unlike create, this passes the record's own id along with the name to the duplicate
        // check.
        if (api.exists(id, name)) {
            throw new SiteImportException(Messages.format("isExist.name"));
        }
        MailMessage emailNoticeVo = new MailMessage(id, toEmail, tempTitle, tempContent, name,
                isAttachment);
        return api.update(emailNoticeVo);
    }

    public String testEmail(Long webCrawlerId, Long id) {
        EmailNoticeService2 api = crawlerBusiness.getApiFactory().getEmailNoticeService();
        return api.sendTest(id);
    }

    public String query(Long webCrawlerId) {
        EmailNoticeService2 api = crawlerBusiness.getApiFactory().getEmailNoticeService();
        return api.query();
    }

}
