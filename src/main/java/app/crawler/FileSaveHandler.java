/*
 * Rewrites a crawled field's value by passing it through a file-download plugin, after working out
 * the subdirectory the files go into. The subdirectory template first has ${sysDate} replaced with
 * the current date as yyyyMMdd in the configured time zone, then every other ${name} filled from
 * the names and values of the rule list. The plugin's returned text replaces the bean's value, so
 * the bean is changed in place.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileSaveHandler {
    private CrawlerBusiness2 business;
    
    public FileSaveHandler(CrawlerBusiness2 spiderBussiness) {
        this.business = spiderBussiness;
    }
    
    public void saveFileFromBean(CrawlRule bean, List<CrawlRule> labelList) {
        if (bean.getFileSavePluginBo() == null) {
            // A missing plugin is an error even when the value is empty, because this check runs
            // before the empty-value check.
            throw new SiteImportException("File save plugin not found!");
        }
        
        if (bean.getValue() == null || "".equals(bean.getValue())) {
            // Nothing to download from, so the bean is left untouched.
            return;
        }
        
        PluginInfo3 fileSavePluginBo = bean.getFileSavePluginBo();
        String content = bean.getValue();
        String regex = bean.getFileSavePluginRegex();
        String baseUrl = bean.getCrawlUrl();
        
        // File save dir
        String fileSaveSubDir = bean.getFileSaveSubDir();
        // A null or empty subdirectory skips all substitution and is passed on as is.
        if (fileSaveSubDir != null && !"".equals(fileSaveSubDir)) {
            Map<String, String> ruleValues = new HashMap<String, String>();
            if (labelList != null) {
                for (CrawlRule dataBean : labelList) {
                    // If two rules share a name, the later one in the list wins.
                    ruleValues.put(dataBean.getName(), dataBean.getValue());
                }
            }
            
            if (fileSaveSubDir.indexOf("${sysDate}") != -1) {
                fileSaveSubDir = fileSaveSubDir.replaceAll("\\$\\{sysDate}", DateUtils.formatDateInTimeZone(new Date(), "yyyyMMdd", business.getConfig().getTimeZone()));
            }
            
            // For example "img/${title}" with a rule title=news becomes "img/news". With a null
            // rule list every remaining placeholder becomes empty.
            fileSaveSubDir = replaceVariables(ruleValues, fileSaveSubDir);
        }
        
        FileSavePluginRunner fileSavePluginService = business.getFileSavePluginService();
        String result = fileSavePluginService.replaceWithDownloads(fileSavePluginBo, content, regex, baseUrl, fileSaveSubDir, bean.getSiteId(), bean.getFileSavePluginBo().getId());
        // The bean now holds the plugin's output instead of the original content.
        bean.setValue(result);
    }
    
    /**
     * Replace value with variables
     * @param map Variables map
     * @param template e.g. ${name}
     * @return Result values
     */
    private String replaceVariables(final Map<String, String> map, String template) {
        // Non-greedy, so "${a}/${b}" yields two separate matches instead of one spanning both.
        String regex = "\\$\\{(.*?)\\}";
        
        template = RegexReplacer.replace(regex, template, new RegexReplacer.ReplaceCallback() {
            @Override
            public String replace(String dataAll, String data) {
                if (map.containsKey(data)) {
                    String value = map.get(data);
                    return value;
                }
                
                // Unknown names are removed rather than left in place: "${missing}/x" becomes
                // "/x".
                return "";
            }
        }, 1);
        
        return template;
    }
}
