/*
 * Fills ${key} placeholders by passing RegexReplacer a callback that looks each key up in map.
 */
package app.crawler;

import java.util.Map;

/**
 * 用map中的值替换模板里的${key}占位符，缺失或为空的值替换为空串。
 */
public class TemplateRenderer {
	public static String renderTemplate(final Map<String, String> map, String template) {
		// The lazy .*? stops at the first }, so "${a}-${b}" gives the keys a and b.
		String regex = "\\$\\{(.*?)\\}";
		template = RegexReplacer.replace(regex, template,
				new RegexReplacer.ReplaceCallback() {
					@Override
					public String replace(String dataAll, String data) {
						if (map.containsKey(data)) {
							String value = map.get(data);
							return value == null ? "" : value;
						}
						return "";
					}
				}, 1);
		return template;
	}
}
