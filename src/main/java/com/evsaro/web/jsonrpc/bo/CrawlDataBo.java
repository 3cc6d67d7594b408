package com.evsaro.web.jsonrpc.bo;

import app.crawler.CrawlDataVo;
import java.io.Serializable;

/**
 * The crawled-data query as the data list page sends it.
 */
public class CrawlDataBo implements Serializable {

	private static final long serialVersionUID = 5830227464913381290L;

	private CrawlDataVo crawlDataVo;

	public CrawlDataVo getCrawlDataVo() { return crawlDataVo; }
	public void setCrawlDataVo(CrawlDataVo crawlDataVo) { this.crawlDataVo = crawlDataVo; }
}
