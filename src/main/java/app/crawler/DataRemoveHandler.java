/*
 * When the scheduler fires, logs and sends a data-removal message carrying a new
 * CrawlDataRemoveService to the business message service.
 */
package app.crawler;

/**
 * <p>
 * 定时删除过期数据
 * </p>
 */
public final class DataRemoveHandler extends ScheduleLocker {

    private CrawlerBusiness2 business;

    public DataRemoveHandler(CrawlerBusiness2 crawlerBussiness) {
        super(crawlerBussiness);
        this.business = crawlerBussiness;
    }

    @Override
    public void execute(ScheduleBean scheduleBean) {
        LoggerFacade.info("Invalid data remove.");
        RemoveDataMessage removeMessage = new RemoveDataMessage();
        removeMessage.setDataRemoveService(new CrawlDataRemoveService());
        // The removal work happens wherever the message is handled, not inside execute.
        business.getMessageService().send(removeMessage);
    }
}
