/** Stand-in for the reflective call failure of the outside bytecode library the fragment copies. */
package app.crawler;

public class ReflectiveInvokeException extends RuntimeException {
    public ReflectiveInvokeException(Throwable cause) { super(cause); }
}
