package app.crawler;

import com.evsaro.crawler.model.Crawler_CrawlDataTable;

import java.util.List;

/** Renders a page of crawled rows of a site for the data export (JSON or RSS). */
public interface JsonRenderer {

	String render(List<Crawler_CrawlDataTable> list, Long siteId);

	String getContentType();
}
