/** Stand-in for the float annotation member value of the outside bytecode library the fragment copies. */
package app.crawler;

public class FloatMemberValue extends ElementValue {
    public FloatMemberValue(ConstantPool cp) { super('F', cp); }
}
