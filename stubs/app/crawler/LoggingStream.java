/**
 * Logging output stream of the serialiser copy: com.caucho's HessianDebugOutputStream, which logs the Hessian 2
 * data passing through; start() begins a top-level Hessian 2 stream.
 */
package app.crawler;

import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.caucho.hessian.io.HessianDebugOutputStream;

public class LoggingStream extends HessianDebugOutputStream {

	public LoggingStream(OutputStream os, Logger log, Level level) {
		super(os, log, level);
	}

	public void start() {
		startTop2();
	}
}
