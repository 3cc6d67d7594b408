/** Stand-in for the byte annotation member value of the outside bytecode library the fragment copies. */
package app.crawler;

public class ByteMemberValue extends ElementValue {
    public ByteMemberValue(ConstantPool cp) { super('B', cp); }
}
