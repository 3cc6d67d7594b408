/*
 * Sends and receives crawl-data messages through one CrawlerBusiness2 that supplies every service
 * used. enqueueCrawlMessage packs crawl settings into a string map, counts queue-in statistics and
 * sends a CrawlMessage. onMessage reads the same keys back, checks them according to spider depth,
 * records running statistics and a URL cache entry at depth 0, and hands a CrawlRequest to the
 * crawl service. The finally block in onMessage adds the queue-out counts that mirror the queue-in
 * counts made when sending. Validation failures throw before that block is entered, so no
 * queue-out is counted for them.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Spider消息处理器
 * 
 *
 */
public final class SpiderMessageHandler extends MessageHandler {

    /**
     * 通用抓取业务类
     */
    private CrawlerBusiness2 crawlerBusiness;

    /**
     * 默认的构造函数
     * 
     * @param crawlerBusiness
     *            通用抓取业务类
     */
    public SpiderMessageHandler(CrawlerBusiness2 crawlerBusiness) {
        this.crawlerBusiness = crawlerBusiness;
    }

    /**
     * Casts to CrawlMessage at once, so any other Message subtype fails with a ClassCastException
     * before anything is logged or counted.
     */
    @Override
    public void onMessage(Message message) {

        // 获取消息体中的参数
        CrawlMessage msg = (CrawlMessage) message;
        // Keys the sender left out come back as null. The parsing below turns each null into a
        // default or leaves it null.
        Map<String, String> params = msg.getMessage();
        String strSiteId = params.get("siteId");
        String crawlUrl = params.get("crawlUrl");
        String originalUrl = params.get("originalUrl");
        String logSeq = params.get("logSeq");
        String readInfoDigest = params.get("readInfoDigest");
        String readInfoUrl = params.get("readInfoUrl");
        String strOriginalUrlId = params.get("originalUrlId");
        String strIsNextLink = params.get("isNextLink");
        String strIsShareUrl = params.get("isShareUrl");
        String strPageTimes = params.get("pageTimes");
        String queueName = params.get("queueName");
        String crawlCacheKey = params.get("crawlCacheKey");
        String strCrawlDataLogId = params.get("crawlDataLogId");
        // Boolean.parseBoolean returns false for null or any text other than "true", so missing
        // isFirstReturn, isNextLink and isShareUrl flags all read as false.
        boolean isFirstReturn = Boolean.parseBoolean(params.get("isFirstReturn"));
        List<List<CrawlRule>> list = msg.getSearchList();
        Long crawlDataLogId = null;
        // crawlDataLogId stays null when absent or empty. A non-numeric value throws
        // NumberFormatException before the log is started.
        if (StringUtils.isNotEmpty(strCrawlDataLogId)) {
            crawlDataLogId = Long.parseLong(strCrawlDataLogId);
        }
        String spiderKey = params.get("spiderKey");
        String strStartPosition = params.get("startPosition");
        Integer startPosition = null;
        if (StringUtils.isNotEmpty(strStartPosition)) {
            startPosition = Integer.valueOf(strStartPosition);
        }
        // exceptionTimes and spiderDepth have no null check, and Integer.parseInt(null) throws, so
        // these keys must always be present.
        int exceptionTimes = Integer.parseInt(params.get("exceptionTimes"));
        int spiderDepth = Integer.parseInt(params.get("spiderDepth"));
        // Defaults to 0 rather than null because at depth 0 its toString() is the cache key. A
        // message without an id is therefore cached under "0".
        Long originalUrlId = 0L;
        if (StringUtils.isNotEmpty(strOriginalUrlId)) {
            originalUrlId = Long.parseLong(strOriginalUrlId);
        }
        Long siteId = null;
        if (StringUtils.isNotEmpty(strSiteId)) {
            siteId = Long.parseLong(strSiteId);
        }
        boolean isNextLink = Boolean.parseBoolean(strIsNextLink);
        boolean isShareUrl = Boolean.parseBoolean(strIsShareUrl);
        // pageTimes falls back to 1 when missing or empty. For example, "3" gives 3.
        Integer pageTimes = 1;
        if ((strPageTimes != null) && !"".equals(strPageTimes)) {
            pageTimes = Integer.valueOf(strPageTimes);
        }

        // The log is keyed by the fixed DEFAULT_LOGS_SEQ sequence, not by the logSeq carried in
        // the message.
        crawlerBusiness.getLogService().startLog("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL);

        // 判断消息对象中的 输入参数是否合法
        if (spiderDepth == 0) {
            // 网站id不能为空
            if (siteId == null) {
                // Depth 0 is a top-level crawl and needs a site id. The failure is saved to the
                // log first because the exception leaves onMessage before the try block and its
                // statistics.
                String logs = crawlerBusiness.getLogService().getLogMessage("crawldata.site.invalid");
                crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL,
                        TaskStatus.FAILURE, logs);

                throw new SiteImportException(Messages.format("crawldata.site.invalid"));
            }
            // 获取站点
            Crawler_SiteTable site = crawlerBusiness.getSiteService().findSite(siteId);
            // 检查是否已经存在
            if (site == null) {
                // The site id parsed, but no site row exists for it. This is logged and thrown the
                // same way.
                String logs = crawlerBusiness.getLogService().getLogMessage("site.not.found.id", siteId);
                crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL,
                        TaskStatus.FAILURE, logs);

                throw new SiteImportException(Messages.format("site.not.found.id", siteId));
            }
        } else {
            // 读取信息地址、摘要不能为空
            if ((readInfoUrl == null) && (readInfoDigest == null)) {
                // Deeper pages need a read URL or a digest. Only both being null fails, so empty
                // strings pass this check.
                String logs = crawlerBusiness.getLogService().getLogMessage("common.param.error", "readInfoUrl");
                crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL,
                        TaskStatus.FAILURE, logs);

                throw new SiteImportException(Messages.format("common.param.error", "readInfoUrl"));
            }
        }

        CrawlerStatisticService crawlerStatisticService = crawlerBusiness.getCrawlerStatisticService();

        try {

            if (spiderDepth == 0) {
                // The running count is raised before dispatch. The finally block lowers it only
                // when crawlDataLogId is set.
                crawlerStatisticService.addCount(1, StatisticType.SCHEDULE_URL_QUEUE_RUNNING.name(), crawlDataLogId);
                // A positional array: start time, URL, log id, isNextLink, queue name, pageTimes,
                // logSeq, isShareUrl. The slot order is the only record of what each value means.
                Object[] cacheVal = new Object[] { System.currentTimeMillis(), crawlUrl, crawlDataLogId, isNextLink,
                        queueName, pageTimes, logSeq, isShareUrl };
                crawlerBusiness.getCacheManager().getCrawlUrlCache().putCache(originalUrlId.toString(), cacheVal);
            }

            // 创建Spider请求业务对象
            CrawlRequest spiderFetchBo = new CrawlRequest(readInfoUrl, readInfoDigest, originalUrlId, originalUrl,
                    crawlUrl, logSeq, pageTimes, isNextLink, crawlDataLogId, startPosition, exceptionTimes,
                    spiderDepth, crawlCacheKey, list, isFirstReturn, spiderKey, 0, isShareUrl);
            // 调度抓取
            crawlerBusiness.getCrawlService().fetch(spiderFetchBo, siteId, queueName);
        } catch (Exception e) {
            // Exceptions from dispatch are logged and not rethrown. At depth 0 they are also counted
            // as rule errors, and the message is still treated as handled.
            crawlerBusiness.getLogService().saveLog("DEFAULT_LOGS_SEQ", crawlUrl, CrawlTaskType.DATA_CRAWL,
                    TaskStatus.FAILURE, String.valueOf(e));
            if (spiderDepth == 0) {
                // 更改为规则异常
                crawlerStatisticService.addCount(1, StatisticType.SCHEDULE_URL_RULES_ERROR.name(), crawlDataLogId);
            }
        } finally {
            // 统计出队数
            crawlerStatisticService.addDayCount(1, StatisticType.DAY_URL_QUEUE_OUT.name(), siteId);
            // Runs whether fetch returned normally or its exception was caught. For depth 0 with a
            // log id, running goes down by 1, queue-out goes up by 1, and the log is marked
            // processed.
            if ((spiderDepth == 0) && (crawlDataLogId != null)) {
                crawlerStatisticService.addCount(-1, StatisticType.SCHEDULE_URL_QUEUE_RUNNING.name(), crawlDataLogId);
                // 统计出队数
                crawlerStatisticService.addCount(1, StatisticType.SCHEDULE_URL_QUEUE_OUT.name(), crawlDataLogId);
                // 标记为已处理
                crawlerBusiness.getCrawlDataLogService().markProcessed(crawlDataLogId);
            }
        }
    }

    /**
     * Shortcut for a top-level crawl. It sends depth 0, no read info, no cache key or rule list,
     * isFirstReturn true, and the spider key read from the system config cache.
     */
    public void enqueueCrawl(Long siteId, Long originalUrlId, String originalUrl, String crawlUrl, boolean isNextLink,
            boolean isShareUrl, String logSeq, Integer pageTimes, String queueName, Long crawlDataLogId,
            int startPosition, int exceptionTimes) {
        String spiderKey = crawlerBusiness.getCacheManager().getSystemConfigCache().getValue("system.property.id");
        this.enqueueCrawlMessage(siteId, originalUrlId, originalUrl, crawlUrl, isNextLink, isShareUrl, logSeq, pageTimes, queueName, crawlDataLogId,
                startPosition, exceptionTimes, null, null, 0, null, null, true, spiderKey);

    }

    /**
     * 送爬虫队列
     */
    public void enqueueCrawlMessage(Long siteId, Long originalUrlId, String originalUrl, String crawlUrl,
            boolean isNextLink, boolean isShareUrl, String logSeq, Integer pageTimes, String queueName,
            Long crawlDataLogId, int startPosition, int exceptionTimes, String readInfoDigest, String readInfoUrl,
            int spiderDepth, String crawlCacheKey, List<List<CrawlRule>> list, boolean isFirstReturn, String spiderKey) {

        // 创建待发送参数Map
        Map<String, String> params = new HashMap<String, String>();
        // Optional keys are written only when non-null, which is why onMessage must handle null
        // for each of them.
        if (siteId != null) {
            params.put("siteId", String.valueOf(siteId));
        }
        if (crawlUrl != null) {
            params.put("crawlUrl", crawlUrl);
        }
        if (crawlCacheKey != null) {
            params.put("crawlCacheKey", crawlCacheKey);
        }
        if (originalUrl != null) {
            params.put("originalUrl", originalUrl);
        }
        if (logSeq != null) {
            params.put("logSeq", logSeq);
        }

        if (crawlDataLogId != null) {
            params.put("crawlDataLogId", String.valueOf(crawlDataLogId));
        }
        if (pageTimes != null) {
            params.put("pageTimes", String.valueOf(pageTimes));
        }
        if (readInfoDigest != null) {
            params.put("readInfoDigest", readInfoDigest);
        }
        if (readInfoUrl != null) {
            params.put("readInfoUrl", readInfoUrl);
        }
        if (spiderKey != null) {
            params.put("spiderKey", spiderKey);
        }
        // These keys are always written because onMessage parses exceptionTimes and
        // spiderDepth without a null check.
        params.put("startPosition", String.valueOf(startPosition));
        params.put("exceptionTimes", String.valueOf(exceptionTimes));
        params.put("spiderDepth", String.valueOf(spiderDepth));
        params.put("isFirstReturn", String.valueOf(isFirstReturn));

        // 检查传入队列名参数是否为空
        if (queueName == null || queueName.isEmpty()) {
            // A null or empty queue name is replaced by the configured default, so the receiver
            // always gets a queueName key.
            queueName = crawlerBusiness.getConfig().getDefaultQueueName();
        }
        params.put("queueName", queueName);

        if (originalUrlId != null) {
            params.put("originalUrlId", String.valueOf(originalUrlId));
        }
        // Every sent message counts one day queue-in for the site. onMessage adds the matching
        // queue-out in its finally block.
        crawlerBusiness.getCrawlerStatisticService().addDayCount(1, StatisticType.DAY_URL_QUEUE_IN.name(), siteId);

        // 待发送的队列日志id
        Long queueId = null;
        // A queue id and the schedule queue-in count are set only for depth 0 with a log id. This
        // matches the condition under which onMessage counts schedule queue-out.
        if ((crawlDataLogId != null) && (spiderDepth == 0)) {
            crawlerBusiness.getCrawlerStatisticService().addCount(1, StatisticType.SCHEDULE_URL_QUEUE_IN.name(),
                    crawlDataLogId);

            queueId = crawlDataLogId;
        }
        // Written as "true" or "false", which onMessage reads back with parseBoolean.
        params.put("isNextLink", String.valueOf(isNextLink));
        params.put("isShareUrl", String.valueOf(isShareUrl));

        // The rule list travels beside the string map because it is not a string. The topic is
        // always CRAWL_DATA.
        CrawlMessage crawlMessage = CrawlMessage.newBuilder().withTopic(MessageType.CRAWL_DATA).withQueueName(queueName)
                .withMessage(params).withSearchList(list).withQueueId(queueId).build();

        // 发送消息
        crawlerBusiness.getMessageService().send(crawlMessage);

    }

    /**
     * Returns the same message service that enqueueCrawlMessage sends through.
     */
    @Override
    protected MessageQueue getMessageSender() {
        return crawlerBusiness.getMessageService();
    }

}
