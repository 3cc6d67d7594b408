/*
 * Adapts the logging interface to log4j. Each level method, with or without a throwable, forwards
 * to the same level on one named log4j Logger, and the enabled checks ask that logger. Instances
 * built with the same name share the underlying log4j logger, since log4j keeps one per name.
 */
package app.crawler;

import org.apache.log4j.Logger;

public class CrawlLogger extends AbstractLogger {
	/**
	 * Shared instance writing to the log4j category named "Default", created when the class loads.
	 */
	public static final CrawlLogger DEFAULT = CrawlLogger.create("Default");

	private final Logger logger;

	public static CrawlLogger create(String logName) {
		return new CrawlLogger(logName);
	}

	public CrawlLogger(String logName) {
		this.logger = Logger.getLogger(logName);
	}

	public Class<?> getLogClass() {
		return JulLogger.class;
	}

	@Override
	public void debug(String message) {
		logger.debug(message);
	}

	@Override
	public void debugWithThrowable(String message, Throwable e) {
		logger.debug(message, e);
	}

	@Override
	public void info(String message) {
		logger.info(message);
	}

	@Override
	public void infoWithThrowable(String message, Throwable e) {
		logger.info(message, e);
	}

	@Override
	public void warn(String message) {
		logger.warn(message);
	}

	@Override
	public void warnWithThrowable(String message, Throwable e) {
		logger.warn(message, e);
	}

	@Override
	public void error(String message) {
		logger.error(message);
	}

	@Override
	public void errorWithThrowable(String message, Throwable e) {
		logger.error(message, e);
	}

	@Override
	public void fatal(String message) {
		logger.fatal(message);
	}

	@Override
	public void fatalWithThrowable(String message, Throwable e) {
		logger.fatal(message, e);
	}

	@Override
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}
}
