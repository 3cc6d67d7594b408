/*
 * Commons Pool factory that builds UrlFetchPlugin instances by loading mainClass through the
 * plugin manager's class loader. If the class cannot be loaded yet, each entry in libs is loaded
 * as a remote plugin from the directory part of jarUrl, and loading is tried again. If it still
 * fails, create returns null. Destroying a pooled object calls the plugin's destory method, while
 * activation and passivation do nothing.
 */
package app.crawler;

import com.evsaro.plugin.UrlFetchPlugin;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * 链接抓取插件的对象池工厂
 * 
 *
 */
public class UrlFetchPluginPoolFactory extends BasePooledObjectFactory<UrlFetchPlugin> {
	
	/**
	 * 爬虫业务
	 */
	private CrawlerBusiness2 business;
	
	/**
	 * 插件依赖的类库
	 */
	private String[] libs;
	
	/**
	 * 插件JAR包的地址
	 */
	private String jarUrl;
	
	/**
	 * 插件主类
	 */
	private String mainClass;
	
	public UrlFetchPluginPoolFactory(CrawlerBusiness2 crawlerBussiness, 
			String jarUrl, String[] libs, String mainClass) {
		this.business = crawlerBussiness;
		this.jarUrl = jarUrl;
		this.mainClass = mainClass;
		this.libs = libs;
	}

	@Override
	public UrlFetchPlugin create() throws Exception {
		UrlFetchPlugin urlFetchPlugin = null;

		Class<?> clazz = null;
		// 先尝试从现有启动的插件中查找class
		PluginClassLoader classLoader = business.getPluginManager()
				.getClassLoader();
		
		try {
			clazz = classLoader.loadClass(mainClass);
		} catch(ClassNotFoundException e) {
			// 找不到
		}
		if (clazz == null) {
			// 导入插件依赖
			String jarPath = jarUrl.substring(0, jarUrl.indexOf("plugin/")-1);
			for (String lib : libs) { 
				 classLoader.loadRemotePlugin(
						business, jarPath + lib);
			}
			
			// 再次加载
			try{
				clazz = classLoader.loadClass(mainClass);
			} catch(ClassNotFoundException e) {
				// 仍然找不到
			}
			
			if (clazz == null) {
				return null;
			}
		}		

		try {
			// newInstance needs an accessible no-argument constructor; its failures are handed to
			// ErrorHelper.throwChecked.
			urlFetchPlugin = (UrlFetchPlugin) clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			ErrorHelper.throwChecked(e);
		}		
		
		return urlFetchPlugin;
	}

	@Override
	public PooledObject<UrlFetchPlugin> wrap(UrlFetchPlugin urlFetchPlugin) {
		return new DefaultPooledObject<UrlFetchPlugin>(urlFetchPlugin);
	}

	public void activateObject(PooledObject<UrlFetchPlugin> pooledObject) {
	}

	public void passivateObject(PooledObject<UrlFetchPlugin> pooledObject) {
	}

	public void destroyObject(PooledObject<UrlFetchPlugin> pooledObject) {
		pooledObject.getObject().destory();
	}	

}
