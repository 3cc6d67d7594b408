/*
 * Represents a char element value whose character is stored in the constant pool as an integer
 * entry, so the object keeps only the pool index. Constructors either adopt an existing index or
 * add a new entry, and resolving, printing and writing all read through getChar.
 */
package app.crawler;

import java.io.IOException;
import java.lang.reflect.Method;

public class CharConstant
  extends ElementValue
{
  int charIndex;
  
  public CharConstant(int i, ConstantPool cp)
  {
    super('C', cp);
    this.charIndex = i;
  }
  
  public CharConstant(char c, ConstantPool cp)
  {
    super('C', cp);
    setChar(c);
  }
  
  public CharConstant(ConstantPool cp)
  {
    super('C', cp);
    setChar('\000');
  }
  
  @Override
  Object resolveValue(ClassLoader cl, ClassPool cp, Method m)
  {
    return new Character(getChar());
  }
  
  @Override
  Class getType(ClassLoader cl)
  {
    return Character.TYPE;
  }
  
  public char getChar()
  {
    // The pool entry is an integer, so this cast keeps only its low 16 bits.
    return (char)this.constPool.getIntegerInfo(this.charIndex);
  }
  
  public void setChar(char newValue)
  {
    this.charIndex = this.constPool.addIntegerInfo(newValue);
  }
  
  @Override
  public String toString()
  {
    return Character.toString(getChar());
  }
  
  @Override
  public void write(AnnotationWriter writer)
    throws IOException
  {
    writer.writeConstValue(getChar());
  }
  
  @Override
  public void accept(ConstantVisitor visitor)
  {
    visitor.visitCharConstant(this);
  }
}
