/*
 * Blanks a crawled rule's value unless it contains at least one of the rule's required texts, then
 * always hands the rule to the next filter in the chain. Rules without required texts, or with an
 * empty value, pass through unchanged. Each required entry is a plain substring, a DOTALL regular
 * expression, or a cell reference R<row>C<column>(regex) that is first replaced by text taken from
 * the search results.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContainTextFilter extends AbstractFilter implements Filter3 {
	
	
	public final void filter(CrawlRule bean, java.util.List<CrawlRule> labelList, java.util.List<java.util.List<CrawlRule>> searchList, java.util.Map<String,String> vMap, FilterChain2<CrawlRule> chain) {
		if(bean.getMustContainText() == null || bean.getMustContainText().length <= 0){
			chain.doFilter(bean, labelList, searchList, vMap);
			return ;
		}
		
		//如果当前节点或标签内容为空，则跳过校验。
		if(bean.getValue() == null || "".equals(bean.getValue())){
			chain.doFilter(bean, labelList, searchList, vMap);
			return ;
		}
		
		String[] mustContainTextArray = bean.getMustContainText();
		if(!containsText(bean,searchList,bean.getValue(),mustContainTextArray,bean.isRegexMustContainText())){
			bean.setValue("");
		}
		chain.doFilter(bean, labelList, searchList, vMap);
	}
	
	
	private static final boolean containsText(CrawlRule bean,java.util.List<java.util.List<CrawlRule>> searchList,String content, String[] containTextArray,boolean isRegex){
		for(String containText : containTextArray){
			// Blank entries are skipped; if every entry is skipped the result is false and the
			// caller blanks the value.
			if(containText == null || "".equals(containText.trim())){
				//如果包含文本内容也空，则跳过校验。
				continue;
			}
			containText = resolveCellRef(bean, containText,searchList);
			
			// A cell reference that cannot be resolved comes back null and is skipped the same
			// way.
			if(containText == null || "".equals(containText.trim())){
				continue;
			}
			if(isRegex){
				if(matchRegex(content,containText)){
					return true;
				}
			}else{
				if(content.indexOf(containText) != -1){
					return true;
				}else{
					continue;
				}
			}
		}
		return false;
	}
	
	
	private static final boolean matchRegex(String content,String regex){
		Pattern p = Pattern.compile(regex,Pattern.DOTALL);
		Matcher m = p.matcher(content);
		if(m.find()){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 解析包含文本中 单元格的值。
	 * @param bean 即存储本栏数据的对象。
	 * @return 返回单元格的值；不是单元格模式时直接返回原文本，找不到单元格时返回 null。
	 */
	private static final String resolveCellRef(CrawlRule bean,String containText,java.util.List<java.util.List<CrawlRule>> searchList) {
		// Because find() is used, the reference may sit anywhere in the entry; e.g. R2C3(\d+)
		// takes searchList row 1 and the rule whose index equals 3, and from the value "Price 42"
		// yields "42"; if the inner regex finds nothing, the whole cell value is used.
		Pattern p = Pattern.compile("R(\\d+)C(\\d+)\\((.*)\\)",Pattern.DOTALL);
		Matcher m = p.matcher(containText);
		if(m.find()){
			containText = null;
			if(searchList == null || searchList.isEmpty()){
				//如果查询结果集没有找到单个数据配置项，也认为不存在单元格模式。
				return containText;
			}
			Integer R = Integer.valueOf(m.group(1).toString()) - 1; //从0开始
			Integer C = Integer.valueOf(m.group(2).toString()); //从1开始
			String strRegex = m.group(3).toString();
			
			java.util.List<CrawlRule> list = null;
			if(R < 0 || R >= searchList.size()){
				return containText;
			}
			list = searchList.get(R);
			
			for(CrawlRule searchDataBean : list){
				if(C.equals(searchDataBean.getIndex())){
					containText = searchDataBean.getValue();
					break;
				}
			}
			if(containText != null){
				p = Pattern.compile(strRegex,Pattern.DOTALL);
				m = p.matcher(containText);
				if(m.find()){
					containText = m.group();
				}
			}
		}
		
		return containText;
	}

	/**
	 * Raw-typed interface method; it casts and delegates, so a bean that is not a CrawlRule throws
	 * ClassCastException.
	 */
	@Override
	public void filter(Object bean, List labelList, List searchList, Map vMap, FilterChain2 chain) {
		filter((CrawlRule) bean, labelList, searchList, vMap, chain);
	}

}
