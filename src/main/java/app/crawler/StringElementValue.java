package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Annotation element value with tag 's'. It holds only the index that DoubleBits.putString
 * returns, and reads the text back through DoubleBits.getString on every access.
 */
public class StringElementValue
    extends ElementValue
{
    int index;

    public StringElementValue(int index, ConstantPool cp) {
        super('s', cp);
        this.index = index;
    }

    public StringElementValue(String value, ConstantPool cp)
    {
        super('s', cp);
        setValue(value);
    }

    /**
     * Stores the empty string at once, so the index always refers to a stored value.
     */
    public StringElementValue(ConstantPool cp)
    {
        super('s', cp);
        setValue("");
    }

    @Override
    Object resolve(ClassLoader classLoader, ClassPool classPool, Method method) {
        return getValue();
    }

    @Override
    Class getValueClass(ClassLoader classLoader)
    {
        return String.class;
    }

    public String getValue()
    {
        return DoubleBits.getString(index);
    }

    public void setValue(String newValue)
    { 
        index = DoubleBits.putString(newValue);
    }

    @Override
    public String toString() {
        return "\"" + getValue() + "\"";
    }

    @Override
    public void write(AnnotationWriter writer) throws IOException {
        writer.writeString(getValue());
    }

    @Override
    public void accept(ConstantVisitor visitor) {
        visitor.visitStringElementValue(this);
    }
}
