package app.crawler;

import com.evsaro.plugin.DataFilterPlugin;
import com.evsaro.plugin.bo.DataFilterPluginBo;
import com.evsaro.crawler.bean.CrawlRule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>通过抓取规则中定义的插件来过滤数据
 *
 */
public final class PluginDataFilter extends DataFilterService {

    private final Map<String,DataFilterPlugin> pluginCache = new ConcurrentHashMap<String,DataFilterPlugin>();
    private CrawlerBusiness2 spiderBusiness;


    public PluginDataFilter(CrawlerBusiness2 spiderBussiness){
        this.spiderBusiness = spiderBussiness;
    }

    /**
     *  调用自定义开发的插件
     */
    @Override
    public String runFilter(CrawlRule bean,Map<String, String> values) {

        PluginInfo3 pluginBo =bean.getCustomFilterPluginBo();
        String mainClass = pluginBo.getMainClass();
        Map<String, String> properties = pluginBo.getProperties();
        String jarUrl = pluginBo.getPluginUrl();
        String[] pluginLibs = pluginBo.getPluginLibs();
        DataFilterPlugin dataFilterPlugin = null;
        String cacheKey = jarUrl + "|" + mainClass;
        // The cache is keyed by jarUrl and mainClass together, so each main class in a jar gets
        // its own instance. The check is repeated
        // inside the lock so only one thread loads a given jar.
        if(!pluginCache.containsKey(cacheKey)){
            synchronized (this) {
                if(!pluginCache.containsKey(cacheKey)){
                    Class<?> clazz=null;
                    PluginClassLoader classLoader = spiderBusiness.getPluginManager().getClassLoader();

                    // 尝试加载类
                    try{
                        // This first attempt finds the class if the shared plugin class loader
                        // already has it. A miss is ignored here, because the libraries below are
                        // loaded either way.
                        clazz = classLoader.loadClass(mainClass);
                    }catch(ClassNotFoundException e){

                    }

                    // 远程加载插件依赖库
                    String jarPath = jarUrl.substring(0, jarUrl.indexOf("plugin/")-1);
                    for (String lib : pluginLibs) {
                        classLoader.loadRemotePlugin(spiderBusiness,jarPath + lib);
                    }

                    // 远程加载后再次尝试加载
                    try{
                        // If this retry misses, clazz keeps whatever the first attempt found.
                        clazz = classLoader.loadClass(mainClass);
                    }catch(ClassNotFoundException e){
                    }

                    // 如果加载不成功..
                    if(clazz==null){
                        // The error text is returned as the filter result and nothing is cached,
                        // so the next call for this jarUrl tries the whole load again.
                        return Messages.format("plugin.data.filter.errors");
                    }

                    // 如果加载成功
                    try {
                        dataFilterPlugin = (DataFilterPlugin) clazz.newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        ErrorHelper.throwChecked(e);
                    }

                    // 插入缓存
                    pluginCache.put(cacheKey,dataFilterPlugin);
                }
            }
        }

        // 从缓存中获取插件进行调用
        dataFilterPlugin = pluginCache.get(cacheKey);

        String data = "";
        try {
            DataFilterPluginBo dataFilterPluginBo = new DataFilterPluginBo(
                    properties,bean.getValue(),values);
            // One cached instance per jarUrl and mainClass is called here outside the lock, so calls to it can
            // run concurrently.
            data = dataFilterPlugin.execute(dataFilterPluginBo);
        } catch (Exception e) {
            ErrorHelper.throwWithCause(Messages.format("plugin.data.filter.errors"),e);
        }
        return data;
    }

}
