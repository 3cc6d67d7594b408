/*
 * Finds a site's crawl URLs whose status is negative but not yet -44, and marks each one left
 * unchanged for longer than the site's expiry period as status -44 and invalid. Each queued
 * message carries siteId and startIndex. onMessage parses them, refreshExpiredUrls reads one page
 * of matching ids and updates the stale rows, then enqueueUpdate queues the message for the next
 * page. The chain of messages stops when a page returns no ids or the parameters are missing.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marks URLs of a site as invalid once they are older than the site's expiry period.
 * Works in batches of 500 and queues a message for the next batch.
 */
@SuppressWarnings("unchecked")
public final class ExpiredUrlHandler extends MessageHandler{
  
  private CrawlerBusiness2 crawlerBusiness;
  
  public ExpiredUrlHandler(CrawlerBusiness2 crawlerBusiness){
    this.crawlerBusiness = crawlerBusiness;
  }
  
  private static final int DEFAULT_EXPIRED_DAYS = 7;
  
  @Override
  public void onMessage(final Message message) {
    SimpleMessage msg = (SimpleMessage) message;   
    Map<String,String> params = msg.getMessage();
    // Missing parameters end the chain, because nothing is queued after the warning.
    if(params == null || params.get("siteId") == null || params.get("startIndex")==null){
      LoggerFacade.warn(Messages.format("common.param.error2"));
      return;
    }
    long siteId = Long.parseLong(params.get("siteId"));
    int startIndex = Integer.parseInt(params.get("startIndex"));
    // Each message covers 500 rows: startIndex 1000 gives endIndex 1500; the next message starts
    // there, less the rows marked in this batch.
    int endIndex = startIndex+500;
    try {
      refreshExpiredUrls(siteId, startIndex, endIndex);
    } catch (IOException e) {
      ErrorHelper.throwChecked(e);
    }    
  }

  private void refreshExpiredUrls(long siteId, int startIndex, int endIndex) throws IOException{
      // The condition status>-44 excludes rows this handler has already marked, so the matching
      // set shrinks as batches run.
      String GQL = "select id from "+Crawler_CrawlUrlTable.class.getName()+" where siteId=="+siteId+" & status<0 & status>-44";
      List<Long> ids = (List<Long>) crawlerBusiness.getBaseService().queryForListRange(GQL, startIndex, endIndex);
      if(ids == null || ids.isEmpty()){
        return;
      }
      GQL = "select from "+Crawler_CrawlUrlTable.class.getName()+" where :p.contains(id)";
      List<Crawler_CrawlUrlTable> crawlURLList = (List<Crawler_CrawlUrlTable>) crawlerBusiness.getBaseService().queryForList(GQL,ids);
      SiteService siteService = crawlerBusiness.getSiteService();
    Crawler_SiteTable siteTable = siteService.findSite(siteId);
      Integer expiredDays = siteTable.getExpiredDaysUrl();
      // A missing expiry value or one below 1 falls back to 7 days.
      if (expiredDays == null || expiredDays < 1) {
          expiredDays = DEFAULT_EXPIRED_DAYS;
      }
      Date nowDate = new Date();
      int markedCount = 0;
      for (Crawler_CrawlUrlTable crawlUrlTable : crawlURLList) {
          Date updateDate = crawlUrlTable.getUpdateDate();
          // Rows that were never updated are aged from their creation date.
          if (updateDate == null) {
              updateDate = crawlUrlTable.getCreateDate();
          }
          long day = daysBetween(nowDate, updateDate);
          // The day count is truncated, so with 7 expiry days a row must be at least 8 whole days
          // old to be marked.
          if (day > expiredDays) {
              crawlUrlTable.setStatus(-44);
              crawlUrlTable.setIsInvalid(true);
              crawlerBusiness.getBaseService().save(crawlUrlTable);
              markedCount++;
          }
      }

      // Marked rows no longer match the query, so the next window moves back by their count: start
      // 1000 with 30 marked gives a next start of 1470.
      this.enqueueUpdate(siteId,endIndex - markedCount);
      
  }
  
  private static final long daysBetween(Date startDate, Date endDate) {
      long totalDate = 0;
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(startDate);
      long timestart = calendar.getTimeInMillis();
      calendar.setTime(endDate);
      long timeend = calendar.getTimeInMillis();
      // The absolute difference is cut down to whole 24-hour days, so the argument order does not
      // matter: 7 days 23 hours gives 7.
      totalDate = Math.abs((timeend - timestart)) / (1000 * 60 * 60 * 24);

      return totalDate;
  }

  public final void enqueueUpdate(long siteId,int  startIndex) {
      Map<String,String> params = new HashMap<String,String>();
      params.put("siteId", String.valueOf(siteId));
      params.put("startIndex", String.valueOf(startIndex));
      // The parameter keys match the ones onMessage reads back.
      SimpleMessage simpleMessage = SimpleMessage.builder().type(MessageType.UPDATE_URL).queueName(QueueName.R3.name()).message(params).build();
      crawlerBusiness.getMessageService().send(simpleMessage);
  }

  @Override
  protected MessageQueue getMessageSender() {
    return crawlerBusiness.getMessageService();
  }

}
