/** Stand-in for a field (CtField) of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

public class NodeData {
    public ClassInfo2 getDeclaringClass() { throw new UnsupportedOperationException(); }
    public String getName() { throw new UnsupportedOperationException(); }
    public int getModifiers() { throw new UnsupportedOperationException(); }
}
