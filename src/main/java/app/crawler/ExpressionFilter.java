/*
 * Evaluates a rule's arithmetic function expression with exp4j after substituting variables,
 * formats the number and stores it as the rule's value, then hands the rule on along the filter
 * chain. An optional trailing ",pattern" supplies a DecimalFormat pattern; without one "0.##" is
 * used. Rules with a blank expression pass through unchanged.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import de.congrace.exp4j.Calculable;
import de.congrace.exp4j.ExpressionBuilder;
import de.congrace.exp4j.UnknownFunctionException;
import de.congrace.exp4j.UnparsableExpressionException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 * 表达式过滤器。可计算指定表达式的值【仅限数学表达式】。
 * 使用开源的表达式解析器：exp4j，URL：http://www.objecthunter.net/exp4j/
 * 表达式语法请参：http://www.objecthunter.net/exp4j/, Supported operators, Suported builtin functions
 * 支持变量替换，并支持“格式后缀”功能（DecimalFormat格式），例如：
 * &gt;表达式	&gt;1382150819*1000,#,#0.00
 * 此处第一个逗号为“格式后缀”分隔符，如果表达式无“格式后缀”，则按“0.##”格式化。
 * </pre>
 * 
 */
public final class ExpressionFilter extends AbstractFilter implements Filter3 {
	/**
	 * Group 1 is lazy, so the first comma that is followed only by #, commas, dots and digits up
	 * to the end starts the suffix: "1382150819*1000,#,#0.00" gives group 1 "1382150819*1000" and
	 * group 3 "#,#0.00".
	 */
	private static final String formatSuffixPattern = "^(.*?)(,([#,\\.\\d]+))?$";
	
	/**
	 * The argument is not used.
	 */
	public ExpressionFilter(CrawlerBusiness2 crawlerBusiness) {
	}
	public static void main(String[] args) {
		Map<String, String> vMap = new HashMap<String, String>();
		vMap.put("t1", "33");
		vMap.put("t2", "5");
		String functionExpression = "1382150819*1000";
		CrawlRule bean = new CrawlRule();
		bean.setFunctionExpression(functionExpression);
		bean.setValue("");
		new ExpressionFilter(null).filterExpression(bean, null, null, vMap, null);
		System.out.print(bean.getValue());
	}

	@Override
	public void filter(Object bean, List labelList, List list, Map vMap, FilterChain2 chain) {
		filterExpression((CrawlRule) bean, labelList, list, vMap, chain);
	}

	public final void filterExpression(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> list, Map<String, String> vMap, FilterChain2<CrawlRule> chain) {
		// 1.获得规则的函数表达式
		String expression = bean.getFunctionExpression();
		if (expression == null || "".equals(expression.trim())) {
			// The value is left untouched for the next filter.
			chain.doFilter(bean, labelList, list, vMap);
			return;
		}
		// 2.去除空格
		expression = expression.replaceAll(" ", "");
		// 2.进行变量替换
		expression = VariableSubstitutor.substitute(vMap, expression);
		// 3.判断是否为“表达式,格式后缀”格式
		Pattern p = Pattern.compile(formatSuffixPattern, Pattern.DOTALL);
		// Spaces are stripped before substitution, so spaces inside substituted values remain.
		Matcher m = p.matcher(expression);
		if(!m.find()){
			chain.doFilter(bean, labelList, list, vMap); // bean的值未作变更，交由下一个过滤器处理
			return;
		}else {
			expression = m.group(1); // 正表达式部分
			String format = m.group(3); // 格式后缀
			double result = 0;
			// 使用exp4j只支持“数字”表达式的计算，故在变量替换之后才进行表达式计算
			try {
				Calculable calc = new ExpressionBuilder(expression).build();
				result = calc.calculate();
			}catch(UnknownFunctionException e) {
				// Each failure message carries the crawl URL and the expression text.
				ErrorHelper.throwWithCause("URL:" + bean.getCrawlUrl() + "," + Messages.format("search.filer.function.math", expression), e);
			}catch(UnparsableExpressionException e) {
				ErrorHelper.throwWithCause("URL:" + bean.getCrawlUrl() + "," + Messages.format("search.filer.function.math", expression), e);
			}catch(Exception e) {
				ErrorHelper.throwWithCause("URL:" + bean.getCrawlUrl() + "," + Messages.format("search.filer.function.math", expression), e);
			}
			if(format != null && !"".equals(format)) {
				NumberFormat numberFormat = new DecimalFormat(format);
				bean.setValue(numberFormat.format(result));
			}else {
				// Default pattern keeps at most two decimals and drops trailing zeros: 2.5 gives
				// "2.5", 3.0 gives "3", 1/3 gives "0.33".
				NumberFormat numberFormat = new DecimalFormat("0.##");
				bean.setValue(numberFormat.format(result));
			}
			// A null chain ends processing here.
			if (chain != null) {
				chain.doFilter(bean, labelList, list, vMap);
			}
		}
	}
}
