/*
 * Evaluates a JSON list of rule maps against labelled values and folds each rule's result, left to
 * right, into one pass flag; blank rules give true.
 */
package app.crawler;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class RuleEvaluator {

	public static boolean matchRules(String jsonRules, Map<String, String> ruleValues) {
		boolean isPass=true;
		if (StringUtils.isBlank(jsonRules)) {
			return isPass;
		}
		String json=jsonRules;
		JsonModel<List<Map<String, String>>> jsonUtil = new JsonModel<List<Map<String, String>>>() {
			
		};
		List<Map<String, String>> list = jsonUtil.fromJson(json);
		for (Map<String, String> cusMap : list) {
			String cus_label = cusMap.get("cus_label");
			String cus_regex = cusMap.get("cus_regex");
			String cus_contain = cusMap.get("cus_contain");
			String cus_data = cusMap.get("cus_data");
			String cus_condition = cusMap.get("cus_condition");
			boolean result = false;
			// A rule with no label or no data is skipped and leaves isPass unchanged.
			if (StringUtils.isBlank(cus_label) || StringUtils.isBlank(cus_data)) {
				continue;
			}
			String labelData = ruleValues.get(cus_label);
			// When cus_contain is "Y", the rule passes if the label's text contains cus_data; any
			// other value passes only if it does not. cus_regex equal to "true" sets
			// containsText's third argument.
			if ("Y".equals(cus_contain)) {
				if (TextContainsFilter.containsText(labelData, new String[] { cus_data },
						"true".equals(cus_regex))) {
					result = true;
				}
			} else {
				if (!TextContainsFilter.containsText(labelData, new String[] { cus_data },
						"true".equals(cus_regex))) {
					result = true;
				}
			}

			// isPass starts true, so only "and" rules can lower it; null or any other condition
			// acts as "or". For example, rules and:false then or:true give true&false=false, then
			// false|true=true.
			if (cus_condition != null && "and".equals(cus_condition)) {
				isPass = isPass & result;
			} else {
				isPass = isPass | result;
			}
		}
		return isPass;
	}
}
