/** Stand-in for the class annotation member value of the outside bytecode library the fragment copies. */
package app.crawler;

public class ClassElementValue extends ElementValue {
    public ClassElementValue(ConstantPool cp) { super('c', cp); }
}
