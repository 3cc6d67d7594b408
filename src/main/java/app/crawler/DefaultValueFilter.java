/*
 * Fills an empty CrawlRule value from its default value, expanding two placeholders, and then
 * hands the rule on to the rest of the filter chain. The raw filter entry point casts the bean to
 * CrawlRule and calls fillDefaultValue. The time zone for date placeholders comes from the
 * CrawlerBusiness2 configuration.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 为标签的值设置默认值
 *
 */
public final class DefaultValueFilter extends AbstractFilter implements Filter3 {

	private CrawlerBusiness2 spiderBusiness;

	public DefaultValueFilter(CrawlerBusiness2 spiderBussiness) {
		this.spiderBusiness = spiderBussiness;
	}

	public static void printSystemTime(String[] args) {
		String defaultValue = "${SYSTEM-TIME(yyyy-MM-dd HH:mm:ss)}";
		Pattern p = Pattern.compile("^\\Q${SYSTEM-TIME(\\E(.*?)\\Q)}\\E$", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(defaultValue);
		if (m.find()) {
			String dateFormat = m.group(1);
			defaultValue = app.crawler.DateUtils.formatDate(new Date(), dateFormat);
			System.out.println(defaultValue);
		}
	}

	public final void fillDefaultValue(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> searchList,
			Map<String, String> customizeMap, FilterChain2<CrawlRule> chain) {
		// Acts only when the default is non-empty and the current value is null or empty, so an
		// existing value is never overwritten.
		if (bean.getDefaultValue() != null && !"".equals(bean.getDefaultValue())
				&& (bean.getValue() == null || "".equals(bean.getValue()))) {
			String defaultValue = bean.getDefaultValue();
			// The UUID placeholder must match exactly, including case. Any other default that is
			// not a system-time placeholder is copied as written.
			if (bean.getDefaultValue().equals("${UUID}")) {
				defaultValue = UUID.randomUUID().toString();
			} else {
				// The pattern is anchored and case-insensitive. For example,
				// "${SYSTEM-TIME(yyyy-MM-dd)}" captures "yyyy-MM-dd", which is then used to format
				// the current time in the configured time zone.
				Pattern p = Pattern.compile("^\\Q${SYSTEM-TIME(\\E(.*?)\\Q)}\\E$", Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(bean.getDefaultValue());
				if (m.find()) {
					String dateFormat = m.group(1);
					defaultValue = DateUtils.formatDateInTimeZone(new Date(), dateFormat,
							spiderBusiness.getConfig().getTimeZone());
				}
			}
			bean.setValue(defaultValue);
		}
		// Runs for every rule, whether or not a value was filled.
		chain.doFilter(bean, labelList, searchList, customizeMap);
	}

	@Override
	public void filter(Object bean, @SuppressWarnings("rawtypes") List labelList,
			@SuppressWarnings("rawtypes") List searchList, @SuppressWarnings("rawtypes") Map customizeMap,
			@SuppressWarnings("rawtypes") FilterChain2 chain) {
		fillDefaultValue((CrawlRule) bean, labelList, searchList, customizeMap, chain);
	}

}
