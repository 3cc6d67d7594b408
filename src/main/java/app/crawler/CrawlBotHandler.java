/*
 * Adapts crawl-bot operations to the service that the injected business object supplies: it lists
 * bots as JSON, and adds, updates, deletes and counts them. Add and update copy the same fields
 * from a SiteInfo into a Crawler_CrawlBotTable record before handing it to the service.
 */
package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlBotTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final public class CrawlBotHandler implements CrawlBotFacade {
  private CrawlerBusiness2 crawlerBusiness;

  public CrawlBotHandler(CrawlerBusiness2 crawlerBusiness) {
    this.crawlerBusiness = crawlerBusiness;
  }

  @Override
  public final String getCrawlBotsJson() {
    List<Crawler_CrawlBotTable> result = crawlerBusiness.getCrawlBotService().getCrawlBots();
    // A null list from the service is swapped for an empty one, so serialization always receives a
    // list.
    if (result == null) {
      result = new ArrayList<>();
    }

    JsonConfigBuilder gsonBuilder = new JsonConfigBuilder();
    // Dates are formatted with the pattern from the business config, so changing that pattern
    // changes every date in the output.
    gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter(crawlerBusiness.getConfig().getDatePattern()));
    gsonBuilder.serializeNulls();
    return JsonModel.toJson(result, gsonBuilder);
  }

  @Override
  final public boolean deleteCrawlBot(Long webCrawlerId) {
    CrawlBotService webCrawlerDAO = crawlerBusiness.getCrawlBotService();
    boolean result = webCrawlerDAO.delete(webCrawlerId);
    return result;
  }

  @Override
  final public Long addCrawlBot(SiteInfo WebCrawlerDTO) {
    // The caller's id is copied into the record as well; version, project and key are set after
    // construction because the constructor does not take them.
    Crawler_CrawlBotTable webCrawler = new Crawler_CrawlBotTable(WebCrawlerDTO.getId(),WebCrawlerDTO.getUrl(), WebCrawlerDTO.getRate(), WebCrawlerDTO.getStatus(), WebCrawlerDTO.getRpcAuth());
    webCrawler.setVer(WebCrawlerDTO.getVer());
    webCrawler.setProject(WebCrawlerDTO.getProject());
    webCrawler.setKey(WebCrawlerDTO.getKey());

    CrawlBotService webCrawlerDAO = crawlerBusiness.getCrawlBotService();
    return webCrawlerDAO.add(webCrawler);
  }

  @Override
  final public boolean updateCrawlBot(SiteInfo WebCrawlerDTO) {
    Crawler_CrawlBotTable webCrawler = new Crawler_CrawlBotTable(WebCrawlerDTO.getId(), WebCrawlerDTO.getUrl(), WebCrawlerDTO.getRate(), WebCrawlerDTO.getStatus(), WebCrawlerDTO.getRpcAuth());
    webCrawler.setVer(WebCrawlerDTO.getVer());
    webCrawler.setProject(WebCrawlerDTO.getProject());
    webCrawler.setKey(WebCrawlerDTO.getKey());

    CrawlBotService webCrawlerDAO = crawlerBusiness.getCrawlBotService();
    return webCrawlerDAO.update(webCrawler);
  }

  @Override
  public Integer countCrawlBots(Long siteId) {
    CrawlBotService webCrawlerDAO = crawlerBusiness.getCrawlBotService();
    return webCrawlerDAO.count();
  }
}
