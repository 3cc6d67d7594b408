/*
 * Declares the logging contract LoggerFacade can switch between: each of five levels has a
 * message-only and a message-with-throwable form, and two checks let a caller test whether debug
 * or info output is on before building the text.
 */
package app.crawler;

/**
 * A logger LoggerFacade can switch to.
 */
public abstract class AbstractLogger {
	public abstract void debug(String msg);
	public abstract void debugWithThrowable(String msg, Throwable thr);
	public abstract void info(String msg);
	public abstract void infoWithThrowable(String msg, Throwable thr);
	public abstract void warn(String msg);
	public abstract void warnWithThrowable(String msg, Throwable thr);
	public abstract void error(String msg);
	public abstract void errorWithThrowable(String msg, Throwable thr);
	public abstract void fatal(String msg);
	public abstract void fatalWithThrowable(String msg, Throwable thr);
	public abstract boolean isDebugEnabled();
	public abstract boolean isInfoEnabled();
}
