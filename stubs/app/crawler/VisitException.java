/** Stand-in for the compile error (CompileError) of the Java-source compiler of the outside bytecode library the fragment copies. */
package app.crawler;

public class VisitException extends Exception {
    public VisitException(String msg) { super(msg); }

    public VisitException(String msg, Lexer lex) { super(msg); }
}
