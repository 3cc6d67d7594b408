/** Stand-in for the max-stack analyzer of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

public class CodeAnalyzer {
    public CodeAnalyzer(CodeAttribute ca) { }

    public int computeMaxStack() throws BytecodeException { throw new UnsupportedOperationException(); }
}
