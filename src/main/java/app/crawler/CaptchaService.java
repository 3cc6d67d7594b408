package app.crawler;

import java.io.Serializable;

/**
 * class for login crawler
 */
public class CaptchaService implements Serializable
{
    private static final long serialVersionUID = 8202548517129560165L;

    private CrawlerBusiness2 crawlerBusiness;

    public CaptchaService(CrawlerBusiness2 crawlerBussiness)
    {
        this.crawlerBusiness = crawlerBussiness;
    }

    /**
     * Returns the open-captcha setting
     * @return String
     */
    public String getOpencaptcha()
    {
        String openCaptcha = crawlerBusiness.getConfig().getProperty("system.property.openCaptcha");
        return openCaptcha;
    }

    /**
     * Logs in with the given credentials and captcha response
     */
    public String login(String username, String password, String challenge, String uresponse)
    {
        return crawlerBusiness.getLoginController().login(username, password, challenge, uresponse);
    }
}
