/*
 * Blanks a rule's value when its length fails a bound in the rule's textLen, written as '>' or '<'
 * followed by a number, and then hands the rule to the next filter. filter is the untyped entry
 * point and casts its arguments before delegating to filterByLength.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;
import java.util.List;
import java.util.Map;

public final class ValueLengthFilter extends AbstractFilter
      implements Filter3 {
   public final void filterByLength(CrawlRule parentRule, List<CrawlRule> rules, List<List<com.evsaro.crawler.bean.CrawlRule>> subRules, Map<String, String> varMap, FilterChain2<CrawlRule> filterChain) {
      // The trimmed textLen needs at least two characters, an operator and a number; otherwise no
      // check runs.
      if (parentRule.getTextLen() != null && parentRule.getTextLen().trim().length() > 1) {
         if (parentRule.getValue() == null || "".equals(parentRule.getValue())) {
            // The return is needed so the chain is not called a second time at the end. A null or
            // empty value has no length worth testing.
            filterChain.doFilter(parentRule, rules, subRules, varMap);
            return;
         }
         if (parentRule.getTextLen() != null && parentRule.getTextLen().length() > 1) {
            try {
               // substring(1) uses the untrimmed text, so ">10" parses to 10, but " >10" gives
               // ">10" and fails to parse. A first character other than '>' or '<', such as '=',
               // parses but matches neither branch, and a bound of 0 or less skips both.
               Integer num = Integer.valueOf(parentRule.getTextLen().substring(1));
               if (num.intValue() > 0) {
                  if (parentRule.getTextLen().startsWith(">")) {
                     // With ">10", "abc" (length 3) is blanked, while a value of length 10 or more
                     // is kept.
                     if (parentRule.getValue().length() < num.intValue()) {
                        parentRule.setValue("");
                     }
                  } else if (parentRule.getTextLen().startsWith("<")) {
                     // With "<5", "abcdef" (length 6) is blanked, while a value of length 5 or
                     // less is kept.
                     if (parentRule.getValue().length() > num.intValue()) {
                        parentRule.setValue("");
                     }
                  }
               }
            } catch (NumberFormatException e) {
               // A bound that is not a number, such as ">ab", is only logged; the value stays as
               // it was and the chain still runs below.
               LoggerFacade.warn(e.getMessage());
            }
         }
      }
      filterChain.doFilter(parentRule, rules, subRules, varMap);
   }

   @Override
   public void filter(Object rule, List rules, List subRules, Map varMap, FilterChain2 filterChain) {
      filterByLength((CrawlRule) rule, rules, subRules, varMap, filterChain);
   }
}
