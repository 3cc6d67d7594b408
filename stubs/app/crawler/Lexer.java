/** Stand-in for the lexer of the Java-source compiler of the outside bytecode library the fragment copies; javassist's Lex does the work. */
package app.crawler;

public class Lexer extends javassist.compiler.Lex {
    public Lexer(String src) { super(src); }
}
