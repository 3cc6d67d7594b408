/*
 * Handles spider-check messages. sendSpiderCheck builds a CHECK_SPIDER message carrying the spider
 * URL and sends it through the business message service. onMessage later reads that URL and probes
 * it through a RemoteApiClient that uses the business proxy. An "Over Quota" failure invalidates
 * the spider in the crawl bot service, and any other failure is only logged.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;

public class SpiderCheckHandler extends MessageHandler
{
    private CrawlerBusiness2 crawlerBusiness;

    public SpiderCheckHandler(CrawlerBusiness2 crawlerBussiness)
    {
        this.crawlerBusiness = crawlerBussiness;
    }

    @Override
    public void onMessage(Message message)
    {
        LoggerFacade.info(Messages.format("check.spider"));
        SimpleMessage msg = (SimpleMessage) message;
        Map<String, String> params = msg.getMessage();
        // A message without parameters has no URL to check.
        if(params == null) return;

        String spiderUrl = params.get("spiderUrl");
        LoggerFacade.info(spiderUrl);

        CommandRunner spiderApi = null;
        try
        {
            spiderApi = new RemoteApiClient(crawlerBusiness.getProxy(), spiderUrl);
            // The call serves only as a probe: its result is discarded and only a thrown exception
            // matters.
            spiderApi.getErrorMessage();
        }
        catch(Exception e)
        {
            String info = e.getMessage();
            // Quota is detected by a substring of the exception message; a null message or any
            // other text leaves the spider registered.
            if(info != null && info.indexOf("Over Quota") != -1)
            {
                LoggerFacade.warn("APP:" + spiderUrl + " is over quota.");
                crawlerBusiness.getCrawlBotService().invalidateSpider(spiderUrl);
            }
            else
            {
                ErrorHelper.logChecked(e);
            }
        }
    }

    public static void sendSpiderCheck(CrawlerBusiness2 crawlerBussiness, String spiderUrl)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("spiderUrl", spiderUrl);
        SimpleMessage simpleMessage = SimpleMessage.builder().type(MessageType.CHECK_SPIDER)
                                                             .queueName(QueueName.DEFAULT.name())
                                                             .message(params).build();
        crawlerBussiness.getMessageService().send(simpleMessage);
    }

    @Override
    protected MessageQueue getMessageSender()
    {
        return crawlerBusiness.getMessageService();
    }

}
