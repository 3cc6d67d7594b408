/*
 * Adapts the AbstractLogger API to java.util.logging. debug maps to FINE, info to INFO, warn to
 * WARNING, and error and fatal both to SEVERE. Every call funnels through the private log method,
 * which builds and emits one LogRecord. DEFAULT wraps the logger named "Default".
 */
package app.crawler;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class JulLogger extends AbstractLogger {

    public static final JulLogger DEFAULT = forName("Default");

    private final Logger logger;

    public static JulLogger forName(final String logName)
    {
        return new JulLogger( logName );
    }

    public JulLogger(String logName)
    {
        this.logger = Logger.getLogger( logName );
    }

    public void debug(final String msg)
    {
        log( Level.FINE, msg, null );
    }

    public void debugWithThrowable(final String msg, final Throwable thr)
    {
        log( Level.FINE, msg, thr );
    }

    public void info(final String msg)
    {
        log( Level.INFO, msg, null );
    }

    public void infoWithThrowable(final String msg, final Throwable thr)
    {
        log( Level.INFO, msg, thr );
    }

    public void warn(final String msg)
    {
        log( Level.WARNING, msg, null );
    }

    public void warnWithThrowable(final String msg, final Throwable thr)
    {
        log( Level.WARNING, msg, thr );
    }

    public void error(final String msg)
    {
        log( Level.SEVERE, msg, null );
    }

    public void errorWithThrowable(final String msg, final Throwable thr)
    {
        log( Level.SEVERE, msg, thr );
    }

    public void fatal(final String msg)
    {
        log( Level.SEVERE, msg, null );
    }

    public void fatalWithThrowable(final String msg, final Throwable thr)
    {
        log( Level.SEVERE, msg, thr );
    }

    public boolean isDebugEnabled()
    {
        // This checks FINE, the same level the debug methods log at.
        return logger.isLoggable( Level.FINE );
    }

    public boolean isInfoEnabled()
    {
        return logger.isLoggable( Level.INFO );
    }

    private void log(Level level, String msg, final Throwable thrown)
    {

        // A null message is replaced and raised to SEVERE, so the gap is logged whenever SEVERE is
        // enabled, whatever level was requested.
        if( msg == null )
        {
            level = Level.SEVERE;
            msg = "Missing [msg] parameter";
        }

        // Testing isLoggable first avoids building a record the logger would discard.
        if( logger.isLoggable( level ) )
        {
            final LogRecord result = new LogRecord( level, msg );
            if( thrown != null )
            {
                result.setThrown( thrown );
            }

            // Setting the source class and method to empty strings stops JUL from inferring the
            // caller from the stack, so records carry no source class or method.
            result.setSourceClassName( "" );
            result.setSourceMethodName( "" );

            logger.log( result );
        }
    }
}
