/*
 * Bootstraps the crawler's services when the servlet container starts and tears them down when it
 * stops. On start it sets up log4j and loads DataNucleus properties. If they are found, it builds
 * the proxy, JDO store, cache, queue store, task queues and plugins into one CrawlerBusiness2,
 * publishes it through CrawlerBusinessHolder, and finally starts queue synchronization. Shutdown
 * reads that same holder, so it depends on startup having stored it. The static dbConfigured flag,
 * cleared when the properties file is missing, makes shutdown skip all service teardown.
 */
package app.crawler;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.jdo.PersistenceManagerFactory;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * Servlet context listener for configuring system.
 *
 */
public class CrawlerContextListener implements ServletContextListener {

    /** Whether the DB configuration was found and the system configured. */
    public static boolean dbConfigured = true;

    /* (non-Javadoc)
     * @see javax.servlet.ServletContextListener#contextDestroyed
     *      (javax.servlet.ServletContextEvent)
     */
    @Override
    public void contextDestroyed(ServletContextEvent event) {

        LoggerFacade.info("Shutting down system.");

        // When startup found no DB config, configureSystem never ran and no services were stored
        // in the holder, so there is nothing to tear down.
        if (!dbConfigured) {
            return;
        }

        CrawlerBusiness2 crawlerBusiness =
            CrawlerBusinessHolder.getInstance().getCrawlerBusiness();
        RequestContext ctx = RequestContext.getInstance();
        ctx.updateLastAccess(crawlerBusiness);

        // Queue synchronization is stopped before statistics, cache and plugins are shut down, the
        // reverse of startup, where it is started last.
        QueueSynchronizer.forQueueStore(
            crawlerBusiness.getQueueTaskService()).stop();

        LoggerFacade.info("Shutting down statistic.");
        crawlerBusiness.getStatisticService().clear(null);

        crawlerBusiness.getCacheService().shutdown();
        crawlerBusiness.getUrlFetchPluginManager().shutdownAll();
    }

    /* (non-Javadoc)
     * @see javax.servlet.ServletContextListener#contextInitialized
     *      (javax.servlet.ServletContextEvent)
     */
    @Override
    public void contextInitialized(ServletContextEvent event) {

        // Logging is configured first so that the "not found" message below and every later log
        // call go through the log4j setup.
        initLogging();

        Map<Object, Object> datanucleusProps =
            PropertiesLoader.loadProperties("/datanucleus.properties");

        // A null map is treated as a missing file: the system then runs without services, and
        // dbConfigured stays false so that contextDestroyed returns early.
        if (datanucleusProps == null) {
            LoggerFacade.info("DB config file '/datanucleus.properties' not found.");
            dbConfigured = false;
            return;
        }

        configureSystem(event.getServletContext(), datanucleusProps);
    }

    /**
     * Configure system services.
     * @param servletContext Servlet context.
     * @param datanucleusProps Properties for
     *        PersistenceManagerFactory.setConnectionProperties().
     */
    public static void configureSystem(ServletContext servletContext,
            Map<Object, Object> datanucleusProps) {

        //-- Proxy configuration.

        Proxy proxy = Proxy.NO_PROXY;

        final String proxyHost = SystemConfig.getInstance().getProperty("proxy.ip");
        // Proxy setup runs only for a non-blank proxy.ip; a missing or whitespace-only value
        // leaves Proxy.NO_PROXY for the services.
        if (proxyHost != null && !"".equals(proxyHost.trim())) {
            LoggerFacade.info("Init http proxy.");

            String proxyPort = SystemConfig.getInstance().getProperty("proxy.port");
            String nonProxyHosts = SystemConfig.getInstance().getProperty("proxy.host.excludes");

            // A missing or blank port defaults to 80; a non-numeric value makes Integer.parseInt
            // below throw NumberFormatException, which propagates out of configureSystem.
            if (proxyPort == null || "".equals(proxyPort.trim())) {
            	proxyPort = "80";
            }

            String proxyType = SystemConfig.getInstance().getProperty("proxy.type");
            Proxy.Type type = Proxy.Type.HTTP;
            // Only the exact string "socks5" selects SOCKS; null, "SOCKS5" or any other value
            // falls back to HTTP.
            if ("socks5".equals(proxyType)) {
            	type = Proxy.Type.SOCKS;
            }

            proxy = new Proxy(type, new InetSocketAddress(proxyHost,
                Integer.parseInt(proxyPort)));

            if (nonProxyHosts != null && !"".equals(nonProxyHosts.trim())) {
                // This is a JVM-wide system property, so it affects every HTTP connection in the
                // process; it is set only when a proxy host is configured.
                System.setProperty("http.nonProxyHosts", nonProxyHosts);
            }

            final String proxyUsername = SystemConfig.getInstance().getProperty("proxy.username");
            final String proxyPassword = SystemConfig.getInstance().getProperty("proxy.password");

            // Both username and password must be non-blank; if either is missing, no Authenticator
            // is installed.
            if (proxyUsername != null && !"".equals(proxyUsername.trim()) &&
                proxyPassword != null && !"".equals(proxyPassword.trim())) {

                Authenticator authenticator = new Authenticator() {
                    @Override
                    public PasswordAuthentication getPasswordAuthentication() {
                      return new PasswordAuthentication(proxyUsername,
                          proxyPassword.toCharArray());
                    }
                };

                // setDefault replaces the JVM-wide authenticator, and getPasswordAuthentication
                // does not check who is asking, so these credentials are offered for any
                // authentication challenge, not only the proxy's.
                Authenticator.setDefault(authenticator);
            }
        }

        //-- Configure JDO.
        //-- Create BaseService instance.

        BaseService baseService = createBaseService(datanucleusProps);
        // Set to true here so that contextDestroyed tears down services whenever configureSystem
        // has built them, even if the flag was cleared earlier.
        dbConfigured = true;

        //-- Configure services.

        CrawlerBusiness2 crawlerBusiness = new DefaultServiceConfig();
        crawlerBusiness.setProxy(proxy);

        String systemEnv = SystemConfig.getInstance().getSystemEnv();
        // The web service URL is overridden only when the system environment is exactly "test".
        if ("test".equals(systemEnv)) {
        	String webServiceUrl = SystemConfig.getInstance().getProperty("system.env.web.service.url");
        	crawlerBusiness.setWebServiceUrl(webServiceUrl);
        }

        //-- Configure cache service.

        CacheService cacheService = null;
        String systemCache = SystemConfig.getInstance().getSystemCache();
        
        // Only "redis" selects RedisCache; any other value, including null, uses the in-memory
        // singleton.
        if ("redis".equals(systemCache)) {
        	Map<String, String> config = SystemConfig.getInstance().getSystemCacheRedisConfig();
        	cacheService = new RedisCache(config);
        } else {
        	cacheService = MemoryCache.getInstance();
        }
        
        // MemoryCache's singleton is always passed as the third argument, so with the memory cache
        // both cache arguments are the same instance.
        crawlerBusiness.initServices(baseService, cacheService, MemoryCache.getInstance());

        String queueStore = SystemConfig.getInstance().getQueueStore();
        // For any value other than "redis", setQueueStore is not called; the Redis store is built
        // after initServices and is given the business object itself.
        if ("redis".equals(queueStore)) {
        	Map<String, String> config = SystemConfig.getInstance().getQueueStoreRedisConfig();
        	crawlerBusiness.setQueueStore(new RedisQueueStore(crawlerBusiness, config));
        }

        crawlerBusiness.getQueueTaskService().setCluster(SystemConfig.getInstance().isQueueCluster());
        crawlerBusiness.getQueueTaskService().setCacheSize(SystemConfig.getInstance().getQueueCacheSize());
        crawlerBusiness.getQueueTaskService().setShutdownTimeout(SystemConfig.getInstance().getQueueShutdownTimeout());

        //-- Set task queue manager.

        InputStream inputStream = servletContext.getResourceAsStream("/WEB-INF/queue.xml");
        // getResourceAsStream returns null when /WEB-INF/queue.xml is absent, and that null is
        // passed straight to TaskQueueManager.
        crawlerBusiness.setTaskQueueManager(new TaskQueueManager(crawlerBusiness, inputStream));

        //-- Set the main holder.

        CrawlerBusinessHolder holder = CrawlerBusinessHolder.getInstance();
        // Published before queues are loaded and plugins are initialized; this is the same holder
        // that contextDestroyed reads.
        holder.setCrawlerBusiness(crawlerBusiness);

        crawlerBusiness.getCacheStore().loadQueues();

        //-- Load additional services.

        try {
            // Catching Throwable means any plugin failure, even an Error, is only logged, and
            // startup continues.
            crawlerBusiness.getPluginManager().initialize(servletContext);
        } catch (Throwable e) {
            ErrorHelper.logChecked(e);
        }

        //-- Configure SSL layer in default configuration.

        try {
            // An SSL setup failure is logged and startup continues without it.
            SslInitializer.initialize();

        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            ErrorHelper.logChecked(e);
        }

        //-- Update RequestContext

        RequestContext ctx = RequestContext.getInstance();
        ctx.updateLastAccess(crawlerBusiness);

        // Started last, once every service is in place.
        QueueSynchronizer.forQueueStore(
            crawlerBusiness.getQueueTaskService()).start();
        
        ctx.clearLanguage();
    }

    /**
     * Create new BaseService instance.
     * @param props Datanucleus persistence properties.
     * @return New BaseService instance.
     */
    private static BaseService createBaseService(Map<Object, Object> props) {
        BaseService baseService = new JdoDataStore();
        PersistenceManagerFactory pmFactory = PersistenceManagerFactoryHolder.createFactory(props);
        baseService.setPersistenceManagerFactory(pmFactory);
        return baseService;
    }

    /**
     * Init log4j-config.xml file and the logs.home property.
     * logs.home is derived from the resource path of the class.
     */
    private static void initLogging() {

        String logsPath = null;

        // The classpath root's URL path, e.g. "/srv/app/WEB-INF/classes/"; it may contain percent
        // escapes such as %20.
        logsPath = CrawlerContextListener.class.getResource("/").getPath();

        try {
            // Decodes escapes so that File sees real directory names; if decoding fails, the
            // encoded path is used as is.
            logsPath = URLDecoder.decode(logsPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Trace: "/srv/app/WEB-INF/classes/" gives File "/srv/app/WEB-INF/classes", whose parent's
        // parent is "/srv/app", so logs.home becomes "/srv/app/logs".
        logsPath = new File(logsPath).getParentFile().getParent();
        // Set before DOMConfigurator reads log4j-config.xml, so the property is in place while the
        // configuration is loaded.
        System.setProperty("logs.home", logsPath + File.separator + "logs");

        DOMConfigurator.configure(CrawlerContextListener.class.getResource("/log4j-config.xml"));

        LoggerFacade.info("Logs path:" + logsPath);
    }
}
