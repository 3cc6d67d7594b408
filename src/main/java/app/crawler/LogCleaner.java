/*
 * Filter step that re-decodes a crawled value from one charset into another, then hands the rule
 * on to the next filter in the chain in every case.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * 转换编码：isConvertEncoding 时把值按 convertEncode[0] 取回字节，再按 convertEncode[1] 解码。
 */
public final class LogCleaner extends AbstractFilter implements Filter3 {

	public void convertEncoding(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> list,
			Map<String, String> vMap, FilterChain2<CrawlRule> chain) {
		String[] encodes = bean.getConvertEncode();
		if (bean.isConvertEncoding() && encodes != null && encodes.length > 1 && bean.getValue() != null) {
			try {
				// Both charset names are trimmed first; with {"ISO-8859-1", "UTF-8"}, the value's
				// ISO-8859-1 bytes are read again as UTF-8.
				bean.setValue(new String(bean.getValue().getBytes(encodes[0].trim()), encodes[1].trim()));
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name is only logged, so the value stays as it was and the
				// chain still continues.
				ErrorHelper.logChecked(e);
			}
		}
		chain.doFilter(bean, labelList, list, vMap);
	}

	@Override
	public void filter(Object bean, List labelList, List list, Map vMap, FilterChain2 chain) {
		convertEncoding((CrawlRule) bean, labelList, list, vMap, chain);
	}
}
