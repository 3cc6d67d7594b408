/*
 * Handles a queued request by publishing its deserialized payload to the crawler's message queue;
 * the send override never uses the URL, properties or content type it is given.
 */
package app.crawler;

import java.util.Map;

/**
 * 抓取消息queueTask格式request
 * 
 * 
 */
public class CrawlMessageTask extends UrlRequestTask {
	private static final long serialVersionUID = -5450787073734475368L;

    public CrawlMessageTask(String appUrl, QueueTask task, byte[] payload){
        super(appUrl, task, payload);
    }

    @Override
    protected void send(String urlString, Map<String, String> propertys, byte[] payload,
                        String contentType) {

        CrawlerBusiness2 crawlerBussiness = CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
        RequestContext ctx = RequestContext.getInstance();
        // Access on the shared request context is recorded before the payload is deserialized and
        // published.
        ctx.updateLastAccess(crawlerBussiness);

        Message message = (Message) MessageSerializer.deserialize(payload);
        MessageQueue messageQueue = crawlerBussiness.getMessageService();
        messageQueue.publish(message);
    }

}
