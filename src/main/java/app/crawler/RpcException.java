/*
 * Exception type for remote-call failures with no behaviour of its own; each constructor passes
 * its message, one or several causes and an optional failed object straight to
 * MultiCauseException.
 */
package app.crawler;

public class RpcException extends MultiCauseException {

	private static final long serialVersionUID = -5417416077196036470L;

	public RpcException() {}
	
	public RpcException(String msg) {
		super(msg);
	}
	
	public RpcException(String msg, Throwable[] nested) {
		super(msg, nested);
	}
	
	public RpcException(Throwable nested) {
		super(nested);
	}
	
	public RpcException(String msg, Throwable nested) {
		super(msg, nested);
	}
	
	public RpcException(String msg, Object failed) {
		super(msg, failed);
	}
	
	public RpcException(String msg, Throwable[] nested, Object failed) {
		super(msg, nested, failed);
	}
	
	public RpcException(String msg, Throwable nested, Object failed) {
		super(msg, nested, failed);
	}

}
