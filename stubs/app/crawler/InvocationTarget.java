/** Stand-in for the remote-call dispatcher of the RMI tool of the outside bytecode library the fragment copies. */
package app.crawler;

public interface InvocationTarget {
    Object dispatch(int objectId, int methodId, Object[] args);
}
