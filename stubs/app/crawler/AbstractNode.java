/** Stand-in for the identifier node (Symbol) of the Java-source compiler of the outside bytecode library the fragment copies. */
package app.crawler;

public abstract class AbstractNode extends Expression {
    protected String identifier;

    public AbstractNode(String name) { identifier = name; }

    public String getName() { return identifier; }

    @Override public String toString() { return identifier; }
}
