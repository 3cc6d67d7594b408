/** Stand-in for the array annotation member value of the outside bytecode library the fragment copies. */
package app.crawler;

public class ArrayElementValue extends ElementValue {
    ElementValue type;

    public ArrayElementValue(ElementValue type, ConstantPool cp) {
        super('[', cp);
        this.type = type;
    }
}
