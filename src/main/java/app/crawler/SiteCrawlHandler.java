/*
 * Crawls a site's stored URLs in pages and hands each one to the crawl data subscriber for
 * queuing. A message carries the site id, plus an optional running count and crawl log id.
 * onMessage parses these, loads the site and calls crawlSiteUrls. That method pages through URL
 * ids by creation date, starting from a per-site index kept in a cache. The index is shared state
 * between runs: it is saved when the run stops at the crawl limit or on timeout, and reset to zero
 * once paging runs past the end. On timeout, sendCrawlMessage posts a CRAWL_URL message so a later
 * run resumes from the saved index with the accumulated count.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlUrlTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class SiteCrawlHandler extends MessageHandler {

	private CrawlerBusiness2 business;

	public SiteCrawlHandler(CrawlerBusiness2 crawlerBussiness) {
		super();
		business = crawlerBussiness;
	}

	@Override
	public void onMessage(Message message) {
		SimpleMessage msg = (SimpleMessage) message;
		Map<String, String> params = msg.getMessage();
		// siteId is required; Long.parseLong throws NumberFormatException when it is missing or
		// not numeric.
		Long siteId = Long.parseLong(params.get("siteId"));
		String strCount = params.get("count");
		String strCrawlDataLogId = params.get("crawlDataLogId");
		Long crawlDataLogId = null;
		if (StringUtils.isNotEmpty(strCrawlDataLogId)) {
			crawlDataLogId = Long.parseLong(strCrawlDataLogId);
		}

		// count starts at zero unless the message carries one, as continuation messages from
		// sendCrawlMessage do, so the crawl limit is checked against the total across runs.
		Integer count = 0;
		if (strCount != null && !"".equals(strCount)) {
			count = Integer.valueOf(strCount);
		}
		if (siteId == null) {
			throw new SiteImportException(
					Messages.format("crawldata.site.invalid"));
		}
		Crawler_SiteTable site = business.getSiteService().findSite(siteId);
		if (site == null) {
			throw new SiteImportException(Messages.format(
					"site.not.found.id", siteId));
		}
		crawlSiteUrls(site, count, crawlDataLogId);
	}

	private void crawlSiteUrls(Crawler_SiteTable siteTable, Integer count,
			Long crawlDataLogId) {
		int startIndex = business.getCacheManager().getCrawlStartIndexCache()
				.readStartIndex(siteTable.getId());
		Integer crawlNumLimit = siteTable.getCrawlNumLimit();
		// Page size is 1000, shrunk to crawlNumLimit when that is positive and smaller; a limit of
		// 300 gives pages of 300.
		int size = 1000;
		if (crawlNumLimit != null && crawlNumLimit > 0) {
			if (size > crawlNumLimit) {
				size = crawlNumLimit;
			}
		}

		String statusString = "";
		// Repeat sites take every URL not marked invalid; other sites take only URLs with status
		// 0.
		if (siteTable.isRepeat()) {
			statusString = " & isInvalid==false";
		} else {
			statusString = " & status==0";
		}

		boolean isShareUrl = false;
		Long siteId = null;
		// A site that shares another site's URLs queries that origin site's rows, but jobs are
		// still enqueued under this site's id with the share flag set.
		if (siteTable.getUrlOriginSiteId() != null) {
			siteId = siteTable.getUrlOriginSiteId();
			isShareUrl = true;
		} else {
			siteId = siteTable.getId();
		}
		String siteString = " siteId==" + siteId;
		BaseService baseService = business.getBaseService();
		CrawlUrlService crawlUrlService = business.getCrawlUrlService();

		while (true) {
			// This query fetches only id and createDate; the full rows are loaded by id further
			// down.
			String GQL = "select id, createDate from "
					+ Crawler_CrawlUrlTable.class.getName() + " where "
					+ siteString + statusString + " order by createDate asc";
			int endIndex = startIndex + size;
			List<Object> queryList = (List<Object>) baseService.queryForListRange(GQL,
					startIndex, endIndex);
			List<Long> ids = new ArrayList<>();
			if (queryList != null && !queryList.isEmpty()) {
				for (Object obj : queryList) {
					Object[] objs = (Object[]) obj;
					ids.add((Long) objs[0]);
				}
			}
			if (ids == null || ids.isEmpty()) {
				// An empty first page means the site has no matching URLs, so the log is finished
				// at once. An empty later page means paging has passed the end: the log is
				// finished only if its queue task status is 0, and the index is reset for the next
				// crawl.
				if (startIndex == 0) {
					LoggerFacade.info(Messages.format(
							"crawldata.site.notfound.urls",
							siteTable.getName()));
					if (crawlDataLogId != null) {
						CrawlDataLogApi crawlDataLogService = business
								.getCrawlDataLogService();
						crawlDataLogService.markFinished(crawlDataLogId,
								new Date());
					}

				} else {
					if (crawlDataLogId != null) {
						QueueTaskService queueTaskService = business
								.getQueueTaskService();
						int status = queueTaskService.getStatus(null,
								crawlDataLogId);
						if (status == 0) {
							CrawlDataLogApi crawlDataLogService = business
									.getCrawlDataLogService();
							crawlDataLogService.markFinished(crawlDataLogId,
									new Date());
						}
					}
					business.getCacheManager().getCrawlStartIndexCache()
							.saveStartIndex(siteTable.getId(), 0);
				}
				break;
			} else {
				// The index advances before the limit and timeout checks, so the value they save
				// points past this page.
				startIndex = endIndex;
				count += ids.size();
				GQL = "select from "
						+ Crawler_CrawlUrlTable.class.getName()
						+ " where :p.contains(id) order by createDate asc";
				List<Crawler_CrawlUrlTable> list = (List<Crawler_CrawlUrlTable>) baseService
						.queryForList(GQL, ids);
				for (Crawler_CrawlUrlTable crawlUrlTable : list) {
					// When the latest digest differs from the stored one, the old digest takes the
					// new value and the update count rises by one, becoming 1 when it was null.
					if (crawlUrlTable.getNewMd5Digest() != null
							&& !crawlUrlTable
									.getNewMd5Digest()
									.equals(crawlUrlTable.getOldMd5Digest())) {
						crawlUrlTable.setOldMd5Digest(crawlUrlTable
								.getNewMd5Digest());
						int times = 1;
						if (crawlUrlTable.getMd5DigestUpdateCount() != null) {
							times += crawlUrlTable.getMd5DigestUpdateCount();
						}
						crawlUrlTable.setMd5DigestUpdateCount(times);
						crawlUrlTable.setMd5DigestUpdateDate(new Date());
						crawlUrlService.updateCrawlUrl(crawlUrlTable);
					}
					business.getSubscriberRegistry().getCrawlData()
							.enqueueCrawl(siteTable.getId(),
									crawlUrlTable.getId(), null,
									crawlUrlTable.getUrl(), false, isShareUrl,
									null, null, siteTable.getQueueName(),
									crawlDataLogId, 0, 0);
				}

				// With a limit of 300 and no incoming count, one page of 300 ends the loop and
				// saves index 300.
				if (crawlNumLimit != null && crawlNumLimit > 0
						&& count >= crawlNumLimit) {
					business.getCacheManager().getCrawlStartIndexCache()
							.saveStartIndex(siteTable.getId(), startIndex);
					break;
				}

				// On timeout the position is saved and a continuation message is sent, so the
				// crawl goes on in a later handler run.
				if (business.isTimeout()) {
					business.getCacheManager().getCrawlStartIndexCache()
							.saveStartIndex(siteTable.getId(), startIndex);
					sendCrawlMessage(siteTable.getId(),
							siteTable.getQueueName(), count, crawlDataLogId);
					break;
				}

			}
		}
	}

	public void sendCrawlMessage(Long siteId, String queueName, Integer count,
			Long crawlDataLogId) {
		Map<String, String> params = new HashMap<>();
		params.put("siteId", String.valueOf(siteId));
		if (crawlDataLogId != null) {
			params.put("crawlDataLogId", String.valueOf(crawlDataLogId));
		}

		// A null or empty queue name falls back to R5.
		if (queueName == null || queueName.isEmpty()) {
			queueName = QueueName.R5.name();
		}
		// Leaving out count makes the receiving handler start its count at zero.
		if (count != null) {
			params.put("count", String.valueOf(count));
		}
		SimpleMessage simpleMessage = SimpleMessage.builder()
				.type(MessageType.CRAWL_URL)
				.queueName(queueName).message(params).build();
		business.getMessageService().send(simpleMessage);
	}

	@Override
	protected MessageQueue getMessageSender() {
		return business.getMessageService();
	}

}
