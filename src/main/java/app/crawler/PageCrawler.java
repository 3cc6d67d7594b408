/*
 * Pulls crawl-rule values out of one fetched page and works out the link to the next page.
 * crawlPage runs parsePage over default-type rules, while fetchNextLink runs it over type-2 rules.
 * fetchNextLink then reads the SYS_VAR_NEXTLINKEXPRESS and SYS_VAR_NEXTPAGEMAXTIMES values,
 * expands a ${page(...)} placeholder and stores the link on the task. parsePage splits rules into
 * public and per-item lists and builds a ParseState holding the page and the task. It extracts the
 * public fields once before the item fields. mergeValues, saveMarkedData and toDataBeans
 * post-process the rule lists that parsePage fills in.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import com.evsaro.crawler.bean.DataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class PageCrawler {

	/**
	 * 采集url 中的数据，返回采集结果集
	 * 
	 * @param labelList
	 *            文章的待采字段的采集项参数list
	 * @param result
	 *            表示文章中具体采集项的结果key（index）-value 对，具体采集项为字段的采集项参数
	 * @param form
	 *            采集任务
	 * @param urlFetchResponse
	 *            url的抓取结果，待采集的文档
	 * @param startPosition
	 *            开始位置
	 * @param baseUrl
	 *            原始url
	 * @param crawlDataSize 界面最大采集数
	 * @param isFilter
	 * 			  是否过滤概要字段
	 * @return 解析结束的位置；公共字段解析中止时返回 -1
	 */
	public static final int crawlPage(List<CrawlRule> labelList, List<List<CrawlRule>> result, CrawlTask2 form,
			HttpResult urlFetchResponse, Integer startPosition, String baseUrl, int crawlDataSize,boolean isFilter) {
		// isCommon is true here, so only default-label-type rules are read, and the task decides
		// whether items are parsed as repeated groups.
		int size = parsePage(labelList, result, form, urlFetchResponse, startPosition, baseUrl, crawlDataSize,isFilter, form.isLoop(), true);
		if (size == -1 && result != null && !result.isEmpty()) {
			/* 把本页的链接取出来，用于后续的处理 */
			List<List<CrawlRule>> resultList = new ArrayList<List<CrawlRule>>();
			// This runs only when public extraction stopped (-1) and result already holds data;
			// its effect is the next link set on the task, since resultList stays local.
			fetchNextLink(labelList, resultList, form, urlFetchResponse, baseUrl);
		}
		return size;
	}

	/**
	 * 获取网页的下一页链接
	 */
	public static final void fetchNextLink(List<CrawlRule> labelList, List<List<CrawlRule>> result, CrawlTask2 form,
			HttpResult urlFetchResponse, String baseUrl) {
		// Cleared first, so every early exit leaves no next link: no rules, no expression, page
		// limit reached, or range maximum exceeded.
		form.setNextLink(null);
		// Start 0, size 0, isLoop false and isCommon false make one single pass over type-2 rules,
		// so result gains at most one list.
		parsePage(labelList, result, form, urlFetchResponse, 0, baseUrl, 0, true, false, false);
		if (result != null && !result.isEmpty()) {
			List<CrawlRule> resultList = result.get(0);
			String nextLinkExpress = null;
			String nextPageMaxTimes = null; //直接置为了null
			for (CrawlRule searchDataBean : resultList) {
				if ("2".equals(searchDataBean.getLabelType())
						&& "SYS_VAR_NEXTLINKEXPRESS".equals(searchDataBean.getName())) {
					nextLinkExpress = searchDataBean.getValue();
				} else if ("2".equals(searchDataBean.getLabelType())
						&& "SYS_VAR_NEXTPAGEMAXTIMES".equals(searchDataBean.getName())) {
					nextPageMaxTimes = searchDataBean.getValue();
				}
			}
			int pageTimes = form.getPageTimes();
			int pageMaxTimes = 0;
			// An absent or empty maximum leaves 0, which the check below treats as no page limit;
			// a non-numeric value makes parseInt throw.
			if (nextPageMaxTimes != null && !"".equals(nextPageMaxTimes)) {
				pageMaxTimes = Integer.parseInt(nextPageMaxTimes);
			}
			// With a maximum of 5, paging continues while pageTimes is 0 to 4 and stops at 5.
			if (nextLinkExpress != null && !"".equals(nextLinkExpress)
					&& (pageMaxTimes == 0 || pageTimes < pageMaxTimes)) {
				// 根据规则判断是否是下一页,比如提取data_1(n-1).shtml$
				// ${page(1,1)},n初始化值为1 ,step将n增加几
				String regex = "" + "\\$\\{page\\((\\d+)[,，" + " ]+(\\d+)([,，" + " ]+(\\d+))?\\)\\}";
				Pattern p = Pattern.compile(regex);
				Matcher m = p.matcher(nextLinkExpress);
				if (m.find()) {
					int initVal = Integer.parseInt(m.group(1));
					int stepVal = Integer.parseInt(m.group(2));
					int nextPage;
					if (m.group(3) == null) {
						// For ${page(2,10)} with pageTimes 3, nextPage is 2 + 3 * 10 = 32.
						nextPage = initVal + pageTimes * stepVal;
					} else {
						// Three-argument form also grows with the page count. For ${page(1,1,5)}
						// with pageTimes 1, the result is 2. Paging stops once this exceeds max.
						nextPage = initVal + pageTimes * stepVal;
						int maxVal = Integer.parseInt(m.group(4));
						if (nextPage > maxVal) {
							form.setNextLink(null);
							return;
						}
					}
					StringBuffer sb = new StringBuffer();
					// Only the first placeholder found is replaced; the rest of the expression is
					// copied unchanged.
					m.appendReplacement(sb, String.valueOf(nextPage));
					m.appendTail(sb);
					nextLinkExpress = sb.toString();
					// TODO 可能存在多个page(n,m)或者page(x,y,z)
				}
				// 过滤链接
				p = Pattern.compile("^https?\\S*$");
				m = p.matcher(nextLinkExpress);
				if (!m.find()) {
					nextLinkExpress = null;
				} else {
					//过滤掉未定义的AV(如：.../${p1}/${p2}/${p3})
					p = Pattern.compile("\\$\\{(.*?)\\}");
					m = p.matcher(nextLinkExpress);
					if(m.find()){
						nextLinkExpress=null;
					}
				}
				form.setNextLink(nextLinkExpress);// 下一页链接
			}
		}
	}

	// 合并列表参数规则
	public static final List<List<CrawlRule>> mergeValues(List<List<CrawlRule>> list) {
		// Keyed by rule index; a value's first occurrence is stored as is, and later occurrences
		// fold into it.
		Map<Integer, String> mergeValueMap = new HashMap<Integer, String>();
		for (List<CrawlRule> dataBeanList : list) {
			for (CrawlRule dataBean : dataBeanList) {
				String value = null;
				if (mergeValueMap.containsKey(dataBean.getIndex())) {
					String c1 = mergeValueMap.get(dataBean.getIndex());
					String c2 = dataBean.getValue();
					String mergeRules = dataBean.getMergeRules();
					value = c1;
					if (mergeRules != null && !"".equals(mergeRules)) {
						// Uses the current rule's mergeRules and takes the leftmost match. C1 text
						// C2 gives c1 + text + c2, a bare C2 gives c2, and a bare C1 or no match
						// keeps c1. For example, "C1; C2" with "a" and "b" gives "a; b".
						String regex = "(C1(.*?)C2)|(C1)|(C2)";
						Pattern p = Pattern.compile(regex, Pattern.DOTALL);
						Matcher m = p.matcher(mergeRules);
						if (m.find()) {
							String temp2 = m.group(2);
							String temp4 = m.group(4);
							if (temp2 != null) {
								value = c1 + temp2 + c2;
							} else if (temp4 != null) {
								value = c2;
							}
						}
					} else {
						// Without merge rules, values are joined by a newline, so "a" and "b"
						// become "a\nb".
						value = c1 + "\n" + c2;
					}
				} else {
					value = dataBean.getValue();
				}
				mergeValueMap.put(dataBean.getIndex(), value);
			}
		}
		List<List<CrawlRule>> result = new ArrayList<List<CrawlRule>>();
		// Requires a non-empty list; the first group's rules are overwritten in place with the
		// merged values and returned as the only group.
		List<CrawlRule> dataBeanList = list.get(0);
		for (CrawlRule dataBean : dataBeanList) {
			dataBean.setValue(mergeValueMap.get(dataBean.getIndex()));
		}
		result.add(dataBeanList);
		return result;
	}

	public static final void saveMarkedData(CrawlerBusiness2 crawlerBussiness, List<List<CrawlRule>> result) {
		// A null or empty result saves nothing.
		if (result == null || result.isEmpty()) {
			return;
		}
		for (List<CrawlRule> dataBeanList : result) {
			for (CrawlRule dataBean : dataBeanList) {
				if (dataBean.isDownload()) {
					// Each rule flagged for download is passed along with its whole group.
					crawlerBussiness.getFilterFactory().getLogsFacade().saveFileFromBean(dataBean, dataBeanList);
				}
			}
		}
	}

	/**
	 * 取出采集项需要的索引和值
	 * 
	 * @param searchDataBeanList
	 * @return
	 */
	public static List<DataBean> toDataBeans(List<CrawlRule> searchDataBeanList) {
		List<DataBean> dataBeanList = new ArrayList<DataBean>();
		for (CrawlRule searchDataBean : searchDataBeanList) {
			// Temporary rules are left out of the returned beans.
			if (searchDataBean.isTemp()) {
				// 过滤临时变量
				continue;
			}
			DataBean databean = new DataBean();
			databean.setIndex(searchDataBean.getIndex());
			databean.setName(searchDataBean.getName());
			databean.setValue(searchDataBean.getValue());
			dataBeanList.add(databean);
		}
		return dataBeanList;
	}

	/**
	 * 解析页面中的采集项
	 * 
	 * @param isFilter 是否过滤概要字段
	 * @param isLoop 是否按多组结果解析
	 * @param isCommon 是否只取默认类型的采集项，否则取类型为2的采集项
	 * @return 解析结束的位置；公共字段解析中止时返回 -1
	 */
	private static final int parsePage(List<CrawlRule> labelList, List<List<CrawlRule>> result, CrawlTask2 form,
			HttpResult urlFetchResponse, Integer startPosition, String baseUrl, int size,boolean isFilter,
			boolean isLoop, boolean isCommon) {
		// 根据labelType和是否公用型进行分离
		List<CrawlRule> commonLabelList = new ArrayList<CrawlRule>();
		List<CrawlRule> commonPublicLabelList = new ArrayList<CrawlRule>();
		boolean hasXPath = false;
		boolean hasCssPath = false;
		// The flags record whether any selected rule uses XPath or CSS paths, so each extractor is
		// built only when needed.
		if (isCommon) {
			for (CrawlRule searchDataBean : labelList) {
				if (searchDataBean.isDefaultLabelType()) {
					if (searchDataBean.isXpathSearch()) {
						hasXPath = true;
					} else if (searchDataBean.isCssPathSearch()) {
						hasCssPath = true;
					}
					if (searchDataBean.isPublic()) {
						commonPublicLabelList.add(searchDataBean);
					} else {
						commonLabelList.add(searchDataBean);
					}
				}
			}
		} else {
			for (CrawlRule searchDataBean : labelList) {
				if (searchDataBean.isLabelTypeTwo()) {
					if (searchDataBean.isPublic()) {
						commonPublicLabelList.add(searchDataBean);
					} else {
						commonLabelList.add(searchDataBean);
					}
					if (searchDataBean.isXpathSearch()) {
						hasXPath = true;
					} else if (searchDataBean.isCssPathSearch()) {
						hasCssPath = true;
					}
				}
			}
		}

		// 设置参数
		ParseState parseBo = new ParseState();
		parseBo.setBaseUrl(baseUrl);
		parseBo.setParentUrl(null);
		parseBo.setArticleId(null);
		parseBo.setHtml(urlFetchResponse.getContent());
		parseBo.setForm(form);
		parseBo.setResponse(urlFetchResponse);
		// 设置cssPathSelectService
		if (hasCssPath) {
			// The HTML is parsed with Jsoup only when at least one selected rule uses a CSS path.
			Document document = Jsoup.parse(urlFetchResponse.getContent());
			HtmlExtractor cssPathSelectService = new HtmlSelector(document);
			parseBo.setCssPathSelectService(cssPathSelectService);
		}
		// 设置xPathSelectService
		if (hasXPath) {
			HtmlExtractor xPathSelectService = new HtmlCleanerExtractor(urlFetchResponse.getContent());
			parseBo.setXPathSelectService(xPathSelectService);
		}
		
		// 解析公共属性
		List<CrawlRule> publicDataList = new ArrayList<CrawlRule>();
		if (commonPublicLabelList != null && !commonPublicLabelList.isEmpty()) {
			// Public rules are read once from position 0; if parsing is stopped, -1 is returned
			// and result is left unchanged.
			LabelExtractor.extractOnce(parseBo, publicDataList, commonPublicLabelList, 0, form.isMerge(),isFilter);
			if (parseBo.isStopped()) {
				return -1;
			}
		}
		// Set before item extraction, so the item pass works from a state that already holds the
		// public values.
		parseBo.setPublicDataList(publicDataList);
		
		// 准备解析采集字段属性
		if (isLoop) {
			// extractGroups receives the start position and the size limit, and adds its groups to
			// result.
			LabelExtractor.extractGroups(parseBo, result, commonLabelList, startPosition, size, isFilter);
		} else {
			List<CrawlRule> dataList = new ArrayList<CrawlRule>();
			LabelExtractor.extractOnce(parseBo, dataList, commonLabelList, startPosition, form.isMerge(), isFilter);
			// A stopped single pass adds nothing to result.
			if (!parseBo.isStopped()) {
				result.add(dataList);
			}
		}
		// The end position is read from the parse state after extraction.
		return parseBo.getEndPosition();
	}

}
