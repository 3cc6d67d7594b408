/*
 * Keeps failed deploys in Crawler_CrawlDataDeployTable so they can be retried. saveFailedRecord
 * inserts a row with status 0. listCrawlDataDeploys pages through status-0 rows oldest first.
 * After a retry, markDeployed deletes the row and markFailed sets status -1 so it drops out of the
 * listing.
 */
package app.crawler;

import com.evsaro.common.datastore.Text;
import com.evsaro.crawler.model.Crawler_CrawlDataDeployTable;

import java.util.Date;
import java.util.List;

public final class CrawlDataDeployServiceImpl implements CrawlDataDeployService {

	private final CrawlerBusiness2 business;

	public CrawlDataDeployServiceImpl(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Crawler_CrawlDataDeployTable> listCrawlDataDeploys(int startIndex, int endIndex) {
		// The :p parameter gets 0 in the next line, so only pending rows are listed, oldest first,
		// giving retries in failure order.
		String GQL = "select from " + Crawler_CrawlDataDeployTable.class.getName() + " where status==:p order by createDate asc";
		return (List<Crawler_CrawlDataDeployTable>) business.getBaseService().queryForListRange(GQL, startIndex, endIndex, 0);
	}

	/**
	 * A pending record that went through is no longer needed.
	 */
	@Override
	public void markDeployed(Crawler_CrawlDataDeployTable crawlDataDeployTable) {
		business.getBaseService().deleteById(Crawler_CrawlDataDeployTable.class, crawlDataDeployTable.getId());
	}

	@Override
	public void markFailed(Crawler_CrawlDataDeployTable crawlDataDeployTable) {
		// Status -1 keeps the row as a record but excludes it from listCrawlDataDeploys, which
		// matches only 0.
		crawlDataDeployTable.setStatus(-1);
		crawlDataDeployTable.setUpdateDate(new Date());
		business.getBaseService().update(crawlDataDeployTable);
	}

	@Override
	public void saveFailedRecord(Long crawlDataId, DeployCache deployBo, Long siteId, Long originalUrlId, String json,
			String url, String dataDigest) {
		Crawler_CrawlDataDeployTable crawlDataDeployTable = new Crawler_CrawlDataDeployTable();
		Date now = new Date();
		crawlDataDeployTable.setCrawlDataId(crawlDataId);
		crawlDataDeployTable.setDeployId(deployBo.getId());
		crawlDataDeployTable.setSiteId(siteId);
		crawlDataDeployTable.setOriginalUrlId(originalUrlId);
		// The JSON is wrapped in the datastore Text type, as the entity's json field requires.
		crawlDataDeployTable.setJson(new Text(json));
		crawlDataDeployTable.setUrl(url);
		crawlDataDeployTable.setDataDigest(dataDigest);
		// Status 0 is what listCrawlDataDeploys selects, so the new row is picked up by the next
		// retry pass.
		crawlDataDeployTable.setStatus(0);
		// One Date is used for both create and update time, so a new row has equal stamps.
		crawlDataDeployTable.setCreateDate(now);
		crawlDataDeployTable.setUpdateDate(now);
		business.getBaseService().save(crawlDataDeployTable);
	}
}
