/*
 * Static logging entry point that sends every level, with or without a Throwable, to one logger
 * chosen once when the class loads. Messages that are null are passed on as empty strings.
 */
package app.crawler;

/**
 * <p>logger facade</p>
 */
public class LoggerFacade {
    private static final AbstractLogger consoleLogger = JulLogger.DEFAULT;
    private static final AbstractLogger fileLogger = CrawlLogger.DEFAULT;

    // App Engine 环境下使用 consoleLogger，否则使用 fileLogger
    private static AbstractLogger activeLogger = consoleLogger;

    static{
        // An App Engine runtime is detected only through this system property. Absent or empty,
        // the file logger replaces the console default.
        String gae = System.getProperty("com.google.appengine.runtime.environment");
        if(gae == null || "".equals(gae)){
            activeLogger = fileLogger;
        }
    }

    public static void debug(String msg) {
        activeLogger.debug(nullToEmpty(msg));
    }

    public static void debug(String msg, Throwable thr) {
        activeLogger.debugWithThrowable(nullToEmpty(msg), thr);
    }

    public static void info(String msg) {
        activeLogger.info(nullToEmpty(msg));
    }

    public static void info(String msg, Throwable thr) {
        activeLogger.infoWithThrowable(nullToEmpty(msg), thr);
    }

    public static void warn(String msg) {
        activeLogger.warn(nullToEmpty(msg));
    }

    public static void warn(String msg, Throwable thr) {
        activeLogger.warnWithThrowable(nullToEmpty(msg), thr);
    }

    public static void error(String msg) {
        activeLogger.error(nullToEmpty(msg));
    }

    public static void error(String msg, Throwable thr) {
        activeLogger.errorWithThrowable(nullToEmpty(msg), thr);
    }

    public static void fatal(String msg) {
        activeLogger.fatal(nullToEmpty(msg));
    }

    public static void fatal(String msg, Throwable thr) {
        activeLogger.fatalWithThrowable(nullToEmpty(msg), thr);
    }

    /**
     * Lets callers skip building costly debug messages. The answer comes from the active logger.
     */
    public static boolean isDebugEnabled() {
        return activeLogger.isDebugEnabled();
    }

    public static boolean isInfoEnabled() {
        return activeLogger.isInfoEnabled();
    }

    private static String nullToEmpty(String msg){
        // 避免运行期的NullPointException
        return msg == null ? "" : msg;
    }
}
