package app.crawler;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evsaro.crawler.bean.CrawlRule;

/**
 * Replaces text in a rule's value. A regex of the form
 * <div id="xx" class="yy">.*</div>
 * replaces the whole element, including nested tags of the same name.
 * Regex : (<\s*([a-zA-Z]+)\s*[^>]*?>)(\(?\.\*\??\)?)(</\2>)
 */
public final class ContentReplaceHandler extends AbstractFilter implements Filter3
{
    public final void replaceContent(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> list, Map<String, String> vMap, FilterChain2<CrawlRule> chain)
    {
        // deal with the replacing logic
        if(bean.getReplaceText() != null && bean.getReplaceText().length>0)
        {
            if(bean.getValue() == null || "".equals(bean.getValue()))
            {
                chain.doFilter(bean, labelList, list, vMap);
                return;
            }
            String[] replaceTextArray = bean.getReplaceText();
            for (String replaceText : replaceTextArray)
            {
                String[] replaceTexts = replaceText.split(" > ");
                if(replaceTexts[0] == null || "".equals(replaceTexts[0])) continue;
                String replacement = "";
                if(replaceTexts.length>1 && replaceTexts[1] != null && !"".equals(replaceTexts[1]))
                {
                    replacement = replaceTexts[1];
                }
                String regex = replaceTexts[0];
                if(bean.isRegexReplaceText())
                {
                    bean.setValue(replaceByRegex(regex, bean.getValue(),replacement));
                }else{
                    regex = "\\Q" + regex + "\\E";
                    bean.setValue(bean.getValue().replaceAll(regex, replacement));
                }
            }

        }
        chain.doFilter(bean, labelList, list, vMap);
    }
    
    protected final String replaceByRegex(String replaceRegex,String content,String replacement)
    {
        //remove nested tag, and replace
        Matcher matcher = Pattern.compile("^(<\\s*([a-zA-Z]+)\\s*[^>]*?>)(\\(?\\.\\*\\??\\)?)(</\\2>)$",Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(replaceRegex);
        if(!matcher.find())
        {
            return Pattern.compile(replaceRegex,Pattern.DOTALL).matcher(content).replaceAll(replacement);
        }
        String startStr = matcher.group(1);
        String label = matcher.group(2);
        String endStr = matcher.group(4);
        return replaceNestedTag(startStr, endStr, label, content, replacement);
    }
    
    private final String replaceNestedTag(String startStr,String endStr,String label,String content,String replacement)
    {
        StringBuffer sb = new StringBuffer();
        String regex = startStr;
        Matcher matcher = Pattern.compile(regex,Pattern.DOTALL).matcher(content);
        if(!matcher.find())
        {
            return content;
        }
        int index = matcher.end();
        sb.append(content.substring(0, index - matcher.group().length()));
        boolean hasNext = matcher.find();
        regex = "(<[/]?" + label + "(?![\\w-]).*?>)";
        matcher = Pattern.compile(regex,Pattern.DOTALL).matcher(content);
        int count = 0;
        // count nested tags of the same name until the matching end tag is found
        while(matcher.find(index))
        {
            String data = matcher.group(1);
            index = matcher.end();
            if(!data.equals(endStr))
            {
                count++;continue;
            }
            if(count == 0)
            {
                sb.append(replacement);
                sb.append(content.substring(index));
                break;
            }else{
                count--;continue;
            }
        }
        content = sb.toString();
        if(!hasNext) return content;
        return replaceNestedTag(startStr, endStr, label, content, replacement);
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void filter(Object bean, List labelList, List list, Map vMap, FilterChain2 chain)
    {
        replaceContent((CrawlRule) bean, labelList, list, vMap, chain);
    }
}
