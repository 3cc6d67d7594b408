/*
 * Builds crawl tasks for a site from its stored rule versions, fingerprints each finished task
 * with an MD5 digest of its JSON, and keeps it both in a datastore table and in an in-memory cache
 * keyed by that digest. createCrawlTaskByIds assembles the rules and site settings.
 * buildCrawlDataForm first tries the cached form under the site's stored digest, and otherwise
 * builds a new one. When it builds, it resolves a next-link site by recursing into itself, then
 * stores the result. getCrawlDataFormByDigest reads the memory cache first, then the newest
 * matching datastore row.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.model.Crawler_CrawlInfoCacheTable;
import com.evsaro.crawler.model.Crawler_DataRulesVerTable;
import com.evsaro.crawler.model.Crawler_SiteTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jdo.PersistenceManager;

import org.apache.commons.lang.StringUtils;

public final class CrawlDataFormProviderImpl implements CrawlDataFormProvider
{
	/**
	 * Supplies the URLs, services, cache manager and settings used by every method here.
	 */
	private CrawlerBusiness2 crawlerBusiness;

	/**
	 * Ids of sites whose build is currently up the recursion stack. The set is not thread-safe on
	 * its own, so it is only touched under the lock taken by the synchronized createCrawlTask.
	 */
	private final Set<Long> sitesInBuild = new HashSet<Long>();

	public CrawlDataFormProviderImpl(final CrawlerBusiness2 crawlerBussiness)
	{
		super();
		this.crawlerBusiness = crawlerBussiness;
	}

	/**
	 * Synchronized so that concurrent callers cannot interleave their changes to sitesInBuild; the
	 * nested builds reenter on the same thread.
	 */
	@Override
	public synchronized CrawlTask2 createCrawlTask(final Crawler_SiteTable site, final Long rulesVerId)
	{
		return this.buildCrawlDataForm(site, rulesVerId);
	}

	private CrawlTask2 buildCrawlDataForm(final Crawler_SiteTable site, final Long rulesVerId)
	{
		final String requestUrl = this.crawlerBusiness.getRequestUrl();
		final String path = this.crawlerBusiness.getContextPath();
		final String callbackUrl = UrlUtil.joinUrl(requestUrl, path + "/_ah/remote/" + "API110");

		// On a hit the stored form is returned as is, and nothing below runs, including the
		// next-link lookup and the datastore write.
		CrawlTask2 crawlDataForm = this.getCrawlDataFormByDigest(site.getCacheMd5Digest(), rulesVerId);
		if (crawlDataForm != null) return crawlDataForm;

		final Map<String, String> callbackParams = new HashMap<String, String>();
		callbackParams.put("siteId", site.getId().toString());
		crawlDataForm = this.createCrawlDataFormByRulesVer(site, rulesVerId);
		final List<List<CrawlRule>> crawlRulesList = crawlDataForm.getCrawlRulesList();
		String nextLinkReadInfoDigest = null;

		for (final List<CrawlRule> crawlRules : crawlRulesList)
		{
			for (final CrawlRule searchDataBean : crawlRules)
			{
				// The break below leaves only the current rule list, so each rule list is searched
				// for its first matching rule; a later successful build overwrites the digest
				// found in an earlier list.
				if (searchDataBean.isLabelTypeTwo() && "SYS_VAR_NEXTLINKMATCHRULES".equals(searchDataBean.getName()))
				{
					// the rule's value names another site whose form digest is linked as the next-link form
					if (StringUtils.isNotEmpty(searchDataBean.getValue()))
					{
						final SiteService siteService = this.crawlerBusiness.getSiteService();
						final Long tempSiteId = Long.valueOf(searchDataBean.getValue());
						// A site linking to itself or to a site whose build is in progress is
						// skipped, so the build does not recurse on a site already being built.
						if (!tempSiteId.equals(site.getId()) && !this.sitesInBuild.contains(tempSiteId))
						{
							try
							{
								this.sitesInBuild.add(site.getId());
								try
								{
									// The linked form is built unversioned, so its own digest
									// becomes that site's stored digest. A failure is logged and
									// leaves the next-link digest as it was.
									final CrawlTask2 tempForm = this.buildCrawlDataForm(siteService.findSite(tempSiteId), null);
									nextLinkReadInfoDigest = tempForm.getMd5Digest();
								}
								finally
								{
									this.sitesInBuild.remove(site.getId());
								}
							}
							catch (final Exception e)
							{
								ErrorHelper.logChecked(e);
							}
						}
					}
					break;
				}
			}
		}

		// These are set before serialising, so the callback URL, the callback params and the
		// linked digest all feed into the digest; changing any of them yields a new digest.
		crawlDataForm.setNextLinkReadInfoDigest(nextLinkReadInfoDigest);
		crawlDataForm.setCallbackUrl(callbackUrl);
		crawlDataForm.setCallbackParams(callbackParams);

		final String data = JsonModel.toJson(crawlDataForm);
		final String md5Digest = Md5Util.md5Hex(data);
		crawlDataForm.setMd5Digest(md5Digest);

		// The key matches the format used in getCrawlDataFormByDigest. For example, digest abc
		// with rulesVerId 7 gives "abc>7", and with no version it is just "abc".
		String cacheKey = md5Digest;
		final BaseService baseService = this.crawlerBusiness.getBaseService();

		// Without a rulesVerId the filter is only siteId, so rows saved for any version of the
		// site are compared here and may be deleted.
		String GQL = "select from " + Crawler_CrawlInfoCacheTable.class.getName() + " where siteId==" + site.getId();
		if (rulesVerId != null)
		{
			cacheKey = cacheKey + ">" + rulesVerId;
			GQL += " & rulesVerId==" + rulesVerId;
		}
		boolean isExist = false;
		final List<Crawler_CrawlInfoCacheTable> list = (List<Crawler_CrawlInfoCacheTable>) baseService.queryForList(GQL);
		// stored forms with another digest are deleted until the current one is found
		if ((list != null) && !list.isEmpty())
			for (final Crawler_CrawlInfoCacheTable crawlInfoCacheTable : list)
				if (md5Digest.equals(crawlInfoCacheTable.getMd5Digest()))
				{
					isExist = true;
					break;
				}
				else baseService.delete(crawlInfoCacheTable);

		// A row is saved only when no row for this site and version already carries the same
		// digest, so rebuilding an unchanged form adds nothing.
		if (!isExist)
		{
			final Crawler_CrawlInfoCacheTable crawlCacheTable = new Crawler_CrawlInfoCacheTable();
			crawlCacheTable.setCreateDate(new Date());
			crawlCacheTable.setMd5Digest(md5Digest);
			crawlCacheTable.setCrawlDataForm(crawlDataForm);
			crawlCacheTable.setSiteId(site.getId());
			crawlCacheTable.setRulesVerId(rulesVerId);
			baseService.save(crawlCacheTable);
		}
		// Only the unversioned form updates the site's digest, which getCrawlInfo looks up
		// later.
		if (rulesVerId == null)
		{
			final SiteService siteService = this.crawlerBusiness.getSiteService();
			site.setCacheMd5Digest(md5Digest);
			siteService.updateSite(site);
		}
		// The memory cache is refreshed even when the datastore row already existed.
		this.crawlerBusiness.getCacheManager().getCrawlInfoCache().putCrawlData(cacheKey, crawlDataForm);

		return crawlDataForm;
	}

	@Override
	public CrawlTask2 getCrawlDataFormByDigest(final String md5Digest, final Long rulesVerId)
	{
		// A site with no stored digest yet returns null, which makes buildCrawlDataForm build the
		// form from scratch.
		if ((md5Digest == null) || "".equals(md5Digest)) return null;
		String cacheKey = md5Digest;
		if (rulesVerId != null) cacheKey = cacheKey + ">" + rulesVerId;
		CrawlTask2 crawlDataForm = null;
		if (this.crawlerBusiness.getCacheManager().getCrawlInfoCache().hasCrawlData(cacheKey))
			crawlDataForm = this.crawlerBusiness.getCacheManager().getCrawlInfoCache().getCrawlData(cacheKey);
		else
		{
			String GQL = "select from " + Crawler_CrawlInfoCacheTable.class.getName() + " where md5Digest=='"
					+ md5Digest + "'";
			if (rulesVerId != null) GQL += " & rulesVerId==" + rulesVerId;
			// Only the newest row is read, through a range of 0 to 1; older rows with the same
			// digest are ignored.
			GQL += " order by createDate desc";
			final BaseService baseService = this.crawlerBusiness.getBaseService();
			final PersistenceManager pm = baseService.getPersistenceManager();
			try
			{
				final List<Crawler_CrawlInfoCacheTable> list = (List<Crawler_CrawlInfoCacheTable>) baseService.queryForListRange(pm,
						GQL, 0, 1);
				if ((list != null) && !list.isEmpty())
				{
					final Crawler_CrawlInfoCacheTable crawlInfoCacheTable = list.get(0);
					crawlDataForm = crawlInfoCacheTable.getCrawlDataForm();
				}
			}
			catch (final Exception e1)
			{
				// Query failures are only logged, so the caller sees null as if nothing matched;
				// the persistence manager is still closed in the finally block.
				ErrorHelper.logMessage(e1.getMessage());
			}
			finally
			{
				pm.close();
			}
			// Datastore hits are copied into the memory cache so the next lookup with this key
			// skips the query.
			if (crawlDataForm != null) this.crawlerBusiness.getCacheManager().getCrawlInfoCache().putCrawlData(cacheKey, crawlDataForm);
		}
		return crawlDataForm;
	}

	@Override
	public CrawlTask2 createCrawlTask(final Crawler_SiteTable site)
	{
		return this.createCrawlTaskByIds(site, null, null);
	}

	@Override
	public CrawlTask2 createCrawlDataFormByRulesVer(final Crawler_SiteTable site, final Long rulesVerId)
	{
		return this.createCrawlTaskByIds(site, rulesVerId, null);
	}

	@Override
	public CrawlTask2 createCrawlTaskByIds(final Crawler_SiteTable site, final Long rulesVerId, final Long[] ids)
	{
		// A null site yields null instead of an empty task.
		if (site == null) return null;
		final List<List<CrawlRule>> crawlRules = new ArrayList<List<CrawlRule>>();
		final CrawlRulesService service = this.crawlerBusiness.getCrawlRulesService();
		// The rulesVerId and ids choose between three sources. With no version, one rule list is
		// made per version listed for the site. With a version and no ids, that version's full
		// list is used. With a version and ids, only the rules with those ids are used. A null
		// rule list is skipped in every case.
		if (rulesVerId == null)
		{
			final List<Crawler_DataRulesVerTable> list = this.crawlerBusiness.getCrawlRulesVerService().listBySite(
					site.getId());
			if ((list != null) && !list.isEmpty()) for (final Crawler_DataRulesVerTable dataRulesVerTable : list)
			{
				final List<CrawlRule> one = service.getCrawlRules(site.getId(), dataRulesVerTable.getId());
				if (one != null) crawlRules.add(one);
			}
		}
		else if ((ids == null) || ids.length == 0)
		{
			final List<CrawlRule> one = service.getCrawlRules(site.getId(), rulesVerId);
			if (one != null) crawlRules.add(one);
		}
		else
		{
			final List<CrawlRule> one = service.getRulesByIds(site.getId(), rulesVerId, ids);
			if (one != null) crawlRules.add(one);
		}

		final CrawlTask2 crawlDataForm = new CrawlTask2();
		crawlDataForm.setCrawlRulesList(crawlRules);
		crawlDataForm.setCallbackDataSize(site.getMaxSize());
		crawlDataForm.setLoop(site.isLoop());

		crawlDataForm.setMerge(site.isMerge());
		crawlDataForm.setExceptionTimes(2);
		crawlDataForm.setReverse(site.isReverse());

		// The value from crawlerBusiness is the one left on the task.
		crawlDataForm.setExceptionTimes(this.crawlerBusiness.getExceptionTimes());
		crawlDataForm.setSiteId(site.getId());
		HttpRequest siteHttpRequestBo = null;
		// The HTTP request, urlfetch plugin and URL check are each loaded only when the site has
		// an id for them. When an id is absent, that setting on the task stays unset.
		if (site.getHttpRequestId() != null)
		{
			final HttpRequestService httpRequestService = this.crawlerBusiness.getHttpRequestService();
			siteHttpRequestBo = httpRequestService.getHttpRequest(site.getHttpRequestId());
		}
		crawlDataForm.setSiteHttpRequestBo(siteHttpRequestBo);
		if (site.getUrlfetchPluginId() != null)
		{
			final PluginInfo3 urlfetchPluginBo = this.crawlerBusiness.getPluginService().getPluginInfo(
					site.getUrlfetchPluginId());
			crawlDataForm.setUrlfetchPluginBo(urlfetchPluginBo);
		}

		RuleConfig urlCheckBo = null;
		final Long urlCheckId = site.getUrlCheckId();
		if (urlCheckId != null)
		{
			urlCheckBo = this.crawlerBusiness.getUrlCheckDao().findStatusById(urlCheckId);
			crawlDataForm.setUrlCheckBo(urlCheckBo);
		}
		return crawlDataForm;
	}
}
