/** Stand-in for the long annotation member value of the outside bytecode library the fragment copies. */
package app.crawler;

public class LongMemberValue extends ElementValue {
    public LongMemberValue(ConstantPool cp) { super('J', cp); }
}
