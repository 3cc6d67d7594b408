/*
 * Handles crawl-data return messages in both directions. sendCrawlReturn packs the crawl context
 * into a string-keyed params map, attaches the rule list and sends it on queue R4. onMessage reads
 * those params back, parses the numeric ones, looks up the stored crawl form and passes the rule
 * list, together with a callback context, to the data service's pageResults. Both sides share the
 * same key names, so a key renamed in one must be renamed in the other.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CrawlDataMessageHandler extends MessageHandler {

    /**
     * Supplies the info, data and message services; it is set once in the constructor.
     */
    private CrawlerBusiness2 business;

    public CrawlDataMessageHandler(CrawlerBusiness2 crawlerBussiness) {
        this.business = crawlerBussiness;
    }

    @Override
    public void onMessage(Message message) {
        // The cast assumes only CrawlDataMessage instances reach this handler; any other type
        // throws ClassCastException.
        CrawlDataMessage message2 = (CrawlDataMessage) message;

        Map<String, String> params = message2.getParams();
        List<List<CrawlRule>> list = message2.getList();
        // A null or empty list is logged and dropped before any param is parsed, so missing
        // numeric params cannot throw in that case.
        if (list == null || list.isEmpty()) {
            LoggerFacade.info(Messages.format("crawlDataReturn.noData.return"));
            return;
        }

        String crawlUrl = params.get("url");
        String originalUrl = params.get("originalUrl");
        String readInfoDigest = params.get("readInfoDigest");
        String readInfoUrl = params.get("readInfoUrl");

        String logSeq = params.get("logSeq");
        // exceptionTimes and spiderDepth are required. A missing or non-numeric value throws
        // NumberFormatException. sendCrawlReturn omits originalUrlId when it is null, so an
        // absent originalUrlId stays null.
        String strOriginalUrlId = params.get("originalUrlId");
        Long originalUrlId = strOriginalUrlId == null ? null : Long.valueOf(strOriginalUrlId);
        int exceptionTimes = Integer.parseInt(params.get("exceptionTimes"));
        int spiderDepth = Integer.parseInt(params.get("spiderDepth"));

        // Unlike originalUrlId, an empty string also counts as absent here: "" gives null, while
        // "42" gives 42L.
        String strCrawlDataLogId = params.get("crawlDataLogId");
        Long crawlDataLogId = null;
        if (strCrawlDataLogId != null && !"".equals(strCrawlDataLogId)) {
            crawlDataLogId = Long.parseLong(strCrawlDataLogId);
        }

        CrawlInfoService crawlInfoService = business.getCrawlInfoService();
        // If no form is stored for this digest and URL, the message is logged and dropped without
        // calling pageResults.
        CrawlTask2 crawlDataForm = crawlInfoService.getCrawlInfo(readInfoDigest, readInfoUrl);
        if (crawlDataForm == null) {
            LoggerFacade.info(Messages.format("crawlDataApi.crawl.form.error"));
            return;
        }

        CallbackContext callback = new CallbackContext();
        callback.setCallbackUrl(crawlDataForm.getCallbackUrl());
        callback.setParams(crawlDataForm.getCallbackParams());

        CrawlDataService crawlHtmlService = business.getCrawlDataService();

        // The callback data size, page times and loop flag come from the stored form; the
        // remaining values come from the message params.
        crawlHtmlService.pageResults(null, list, callback, crawlDataForm.getCallbackDataSize(),
                readInfoDigest, readInfoUrl, originalUrlId, originalUrl, crawlUrl, logSeq,
                crawlDataForm.getPageTimes(), crawlDataForm.isLoop(), crawlDataLogId, true,
                exceptionTimes, spiderDepth);
    }

    /**
     * Builds the string params that onMessage reads back. Null optional values are left out,
     * so the handler sees them as absent.
     */
    public void sendCrawlReturn(List<List<CrawlRule>> list, String originalUrl, String url,
            String readInfoDigest, String readInfoUrl, String logSeq, Long originalUrlId,
            Long crawlDataLogId, int exceptionTimes, int spiderDepth) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("readInfoDigest", readInfoDigest);
        params.put("readInfoUrl", readInfoUrl);
        params.put("exceptionTimes", String.valueOf(exceptionTimes));
        params.put("spiderDepth", String.valueOf(spiderDepth));
        if (originalUrlId != null) {
            params.put("originalUrlId", String.valueOf(originalUrlId));
        }
        if (crawlDataLogId != null) {
            params.put("crawlDataLogId", String.valueOf(crawlDataLogId));
        }

        if (logSeq != null) {
            params.put("logSeq", logSeq);
        }
        if (originalUrl != null) {
            params.put("originalUrl", originalUrl);
        }

        // Replies always go to queue R4 with an empty header map.
        String queueName = QueueName.R4.name();

        Map<String, String> headers = new HashMap<>();

        CrawlDataMessage crawlReturnMessage = new CrawlDataMessage(
                MessageType.SPIDER_CRAWL_DATA_RETURN, queueName, null, params, headers);

        // The rule list travels on the message object itself, not in the string params.
        crawlReturnMessage.setList(list);
        getMessageSender().send(crawlReturnMessage);
    }

    @Override
    protected MessageQueue getMessageSender() {
        return business.getMessageService();
    }
}
