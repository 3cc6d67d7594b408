package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Annotation element value with tag 's'. It holds only the index of its text in the constant
 * pool, and reads the text back from the pool on every access.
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
    Object resolveValue(ClassLoader classLoader, ClassPool classPool, Method method) {
        return getValue();
    }

    @Override
    Class getType(ClassLoader classLoader)
    {
        return String.class;
    }

    public String getValue()
    {
        return constPool.getUtf8(index);
    }

    public void setValue(String newValue)
    { 
        index = constPool.addUtf8(newValue);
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
