/** Stand-in for the member resolver of the Java-source compiler of the outside bytecode library the fragment copies. */
package app.crawler;

public class TypeHolder {
    /** A resolved method, recorded on a call expression. */
    public static class DeclaredType {
    }
}
