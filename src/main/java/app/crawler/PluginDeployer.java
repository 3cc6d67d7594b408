/*
 * Looks up a plugin's metadata, loads its main class through the shared plugin class loader and
 * runs it as a DataDeployPlugin with the deploy URL and HTTP request settings. If the class is not
 * yet loadable, each listed library is loaded remotely from the plugin jar's base location before
 * a single retry. Failures come back as the returned string rather than as exceptions: a formatted
 * error message, or the caught exception's message.
 */
package app.crawler;

import com.evsaro.plugin.DataDeployPlugin;
import com.evsaro.plugin.bo.DataDeployPluginBo;

import java.util.Map;

public final class PluginDeployer {

   public String deployPlugin(CrawlerBusiness2 crawlerBussiness, Long pluginId, String deployUrl, String httpRequestEncoding, Integer httpRequestTimeout, Map<String, String> httpRequestPropertys, Map<String, String[]> httpRequestParameters, String crawlUrl) {
      PluginInfo3 pluginBo = crawlerBussiness.getPluginService().getPluginInfo(pluginId);
      String[] pluginLibs = pluginBo.getPluginLibs();
      String jarUrl = pluginBo.getPluginUrl();
      String mainClass = pluginBo.getMainClass();
      Map<String, String> properties = pluginBo.getProperties();
      DataDeployPlugin dataDeployPlugin = null;
      Class<?> clazz = null;
      PluginClassLoader classLoader = crawlerBussiness.getPluginManager().getClassLoader();

      try {
         clazz = classLoader.loadClass(mainClass);
      } catch (ClassNotFoundException e) {
         ;
      }

      try {
         if(clazz == null) {
            // Load the plugin's libraries from the location of the plugin jar, then retry.
            String jarPath = jarUrl.substring(0, jarUrl.indexOf("plugin/") - 1);
            int libCount = pluginLibs.length;

            int i;
            String lib;
            for(i = 0; i < libCount; ++i) {
               lib = pluginLibs[i];
               classLoader.loadRemotePlugin(crawlerBussiness, jarPath + lib);
            }

            try {
               clazz = classLoader.loadClass(mainClass);
            } catch (ClassNotFoundException e) {
               ;
            }

            if(clazz == null) {
               // Still not found after loading the libraries, so the generic deploy error text is
               // returned.
               return Messages.format("plugin.data.deploy.errors");
            }
         }

         // Needs a public no-argument constructor; a class that is not a DataDeployPlugin fails
         // the cast and is reported by the catch below.
         dataDeployPlugin = (DataDeployPlugin)clazz.newInstance();
      } catch (Exception e) {
         ErrorHelper.logWithCause(Messages.format("plugin.data.deploy.errors"), e);
         return e.getMessage();
      }

      try {
         DataDeployPluginBo dataDeployPluginBo = new DataDeployPluginBo(properties, deployUrl, httpRequestEncoding, httpRequestTimeout, httpRequestPropertys, httpRequestParameters);
         return dataDeployPlugin.execute(dataDeployPluginBo);
      } catch (Exception e) {
         // Plugin errors are logged with the plugin name and crawl URL, and their message becomes
         // the return value.
         LoggerFacade.error("Deploy failure, in plugin \'" + pluginBo.getName() + "\', url:" + crawlUrl + ", log:" + e.getMessage());
         return e.getMessage();
      }
   }
}
