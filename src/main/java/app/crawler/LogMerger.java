/*
 * Filter step that, for a crawl rule with both a JavaScript filter and a non-empty value,
 * evaluates the value and then the filter in a fresh JavaScript engine and stores the filter's
 * result as the rule's new value. Every path hands the rule to the next filter in the chain, and
 * the untyped filter entry point casts to CrawlRule and delegates here.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public final class LogMerger extends AbstractFilter implements Filter3 {

   public final void filterBean(CrawlRule bean, List<CrawlRule> labelList, List<List<CrawlRule>> list, Map<String, String> vMap, FilterChain2<CrawlRule> chain) {
      if(bean.getJavascriptFilter() != null && !"".equals(bean.getJavascriptFilter())) {
         // An empty value skips scripting and forwards the rule unchanged.
         if(bean.getValue() == null || "".equals(bean.getValue())) {
            chain.doFilter(bean, labelList, list, vMap);
            return;
         }

         if(bean.getJavascriptFilter() != null && !"".equals(bean.getJavascriptFilter())) {
            String value = "";
            // A new engine per rule, so variables defined while evaluating one rule's value do not
            // carry into another.
            ScriptEngineManager mgr = new ScriptEngineManager();
            ScriptEngine engine = mgr.getEngineByName("JavaScript");

            try {
               // The bean's value is evaluated first, then the filter script computes the new value.
               engine.eval(bean.getValue());
               Object obj = engine.eval(bean.getJavascriptFilter());
               if(obj != null) {
                  value = obj.toString();
               }
            } catch (ScriptException e) {
               ErrorHelper.logMessage("JavascriptFilter Exception.\r\nURL:" + bean.getCrawlUrl() + "\r\n" + "JavaScript:" + bean.getJavascriptFilter() + "\r\n" + e.toString());
            }

            // On a script error or a null result the value becomes the empty string, not the old
            // value.
            bean.setValue(value);
         }
      }

      chain.doFilter(bean, labelList, list, vMap);
   }

   public static void testScript(String[] args) throws ScriptException, FileNotFoundException, NoSuchMethodException {
      ScriptEngineManager mgr = new ScriptEngineManager();
      ScriptEngine engine = mgr.getEngineByName("JavaScript");
      engine.eval(" ");
      Object obj = engine.eval("detailProdDesc.prodDescCallback((.*))");
      System.out.println(obj);
   }

   @Override
   public void filter(Object bean, List labelList, List list, Map vMap, FilterChain2 chain) {
      // Any bean that is not a CrawlRule fails this cast with a ClassCastException.
      filterBean((CrawlRule) bean, labelList, list, vMap, chain);
   }
}
