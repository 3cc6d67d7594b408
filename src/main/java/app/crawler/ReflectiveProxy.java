/*
 * Wraps a ProxyTarget so its methods can be called, and its public fields read and written, by
 * index or by name through reflection. The target supplies a ClassInfo whose method array is
 * cached here. The constructor, bind and deserialization each refresh both from the current
 * target, and bind also registers this proxy with the target. Only the target is written when
 * serializing, so classInfo and methods are rebuilt from it on read.
 */
package app.crawler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveProxy
  implements Serializable
{
  protected ClassInfo classInfo;
  protected ProxyTarget target;
  protected Method[] methods;

  public ReflectiveProxy(Object self, Object[] args)
  {
    this.target = ((ProxyTarget)self);

    this.classInfo = this.target.getClassInfo();
    this.methods = this.classInfo.getMethods();
  }

  /**
   * Leaves every field null, so bind must run before any method that uses the target, class info
   * or methods.
   */
  protected ReflectiveProxy()
  {
    this.target = null;

    this.classInfo = null;
    this.methods = null;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeObject(this.target);
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    this.target = ((ProxyTarget)in.readObject());

    // A null target read from the stream throws NullPointerException here.
    this.classInfo = this.target.getClassInfo();
    this.methods = this.classInfo.getMethods();
  }

  public final ClassInfo getClassInfo() {
    return this.classInfo;
  }

  public final Object getTarget()
  {
    return this.target;
  }

  public final void bind(Object self)
  {
    this.target = ((ProxyTarget)self);

    this.classInfo = this.target.getClassInfo();
    this.methods = this.classInfo.getMethods();

    this.target.register(this);
  }

  // Skips a three-character prefix and the digits after it, then the character ending them
  public final String methodNameAt(int identifier)
  {
    String methodName = this.methods[identifier].getName();
    int index = 3;
    char ch;
    // For "abc12_Foo", index starts at 3, reads '1' and '2', then reads '_' and stops at 6, giving
    // "Foo". A name whose tail is all digits runs past the end and throws
    // StringIndexOutOfBoundsException.
    do ch = methodName.charAt(index++); while (('0' <= ch) && ('9' >= ch));
    return methodName.substring(index);
  }

  public final Class[] getParameterTypes2(int identifier) {
    return this.methods[identifier].getParameterTypes();
  }

  public final Class getReturnType2(int identifier) {
    return this.methods[identifier].getReturnType();
  }

  public Object getField(String name)
  {
    // Class.getField finds only public fields, inherited ones included. Failures are rethrown
    // unchecked, carrying only the original exception's text.
    Class targetClass = getClassInfo().getClassType();
    try {
      return targetClass.getField(name).get(getTarget());
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e.toString());
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e.toString());
    }
  }

  public void setField(String name, Object value)
  {
    Class targetClass = getClassInfo().getClassType();
    try {
      targetClass.getField(name).set(getTarget(), value);
      return;
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e.toString());
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e.toString());
    }
  }

  public Object invoke2(int identifier, Object[] args) throws Throwable
  {
    try {
      // An identifier outside the methods array throws ArrayIndexOutOfBoundsException. An
      // exception thrown by the target method is unwrapped and rethrown as is, while access
      // failures are wrapped in ReflectiveInvokeException.
      return this.methods[identifier].invoke(getTarget(), args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    } catch (IllegalAccessException e) {
      throw new ReflectiveInvokeException(e);
    }
  }
}
