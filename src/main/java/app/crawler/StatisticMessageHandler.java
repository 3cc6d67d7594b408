/*
 * Handles queue messages for statistics and sends a parameterless TEST message to queue R7, using
 * the message service of the business object it was constructed with.
 */
package app.crawler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class StatisticMessageHandler extends MessageHandler {
    private CrawlerBusiness2 business;
    
    public StatisticMessageHandler(CrawlerBusiness2 crawlerBussiness) {
        this.business = crawlerBussiness;
    }
    
    @Override
    public void onMessage(Message message) {
        try {
            // The incoming message's contents are not read.
            sendTestStatistic();
        } catch (IOException e) {
            ErrorHelper.throwChecked(e);
        }
    }
    
    private void sendTestStatistic() throws IOException {
        StatisticBean statisticBO = new StatisticBean();
        statisticBO.setRemark("TEST");
    }
    
    /**
     * Send simple message
     */
    public void sendSimpleMessage() {
        // Left empty, so the message carries no parameters.
        Map<String, String> params = new HashMap<String, String>();
        
        // Send
        SimpleMessage simpleMessage = SimpleMessage.builder()
                .type(MessageType.TEST)
                .queueName(QueueName.R7.name())
                .message(params)
                .build();
        business.getMessageService().send(simpleMessage);
    }
    
    @Override
    protected MessageQueue getMessageSender() {
        // The same service sendSimpleMessage uses.
        return business.getMessageService();
    }
}
