/*
 * Replaces each ${name} placeholder in a command string. SYSTEM-TIME becomes the current time in
 * milliseconds, names found in the map become their values, and other placeholders stay as
 * written.
 */
package app.crawler;

import java.util.Map;

/**
 * 参数取代程序。用于对命令中的参数进行取代，可取代的对象有：
 * <ol>
 * <li>SYSTEM-TIME，用系统当前毫秒时间进行取代</li>
 * <li>参数名，用对应参数值进行取代，从参数Map提取参数进行取代</li>
 * </ol>
 */
public final class VariableSubstitutor {

    /**
     * 执行语句取代
     *
     * @param vMap       参数Map，用于对参数进行取代,包括：资源Id，资源属性Id,系统当前时间等进行取代
     * @param expression 指令表达式
     * @return 取代参数后的指令
     */
    public static final String substitute(final Map<String, String> vMap,
                                          final String expression) {
        // The group lazily captures the text between ${ and } without any $, so "${a}${b}" yields
        // a and b separately.
        String regex = "\\$\\{([^\\$]*?)\\}";

        String result = RegexReplacer.replace(regex, expression,
                new RegexReplacer.ReplaceCallback() {
                    @Override
                    public String replace(String dataAll,
                                              String labelName) {
                        if (labelName.equalsIgnoreCase("SYSTEM-TIME")) {
                            return String.valueOf(System.currentTimeMillis());
                        }

                        // SYSTEM-TIME is matched first, ignoring case, so a map entry with that
                        // name is never used; "${system-time}" also gives the clock.
                        if (labelName != null
                                && vMap.containsKey(labelName)) {
                            return vMap.get(labelName);
                        }

                        return dataAll;
                    }
                }, 1);
        return result;
    }
}
