/*
 * Holds fixed metadata for one primitive type: a descriptor character, a wrapper name, a method
 * name and descriptor, an opcode, an array type and a size. The package-private constructor sets
 * every field once, and the shown code only reads them back through getters; isPrimitive always
 * answers true.
 */
package app.crawler;

public final class ConstantEntry extends ClassInfo2 {
  
  private char descriptor;
  
  private String wrapper;
  
  private String methodName;
  
  private String methodDescriptor;
  
  private int opcode;
  
  private int arrayType;
  
  private int size;
  
  ConstantEntry(String name,
                char descriptor,
                String wrapper,
                String methodName,
                String methodDescriptor,
                int opcode,
                int arrayType,
                int size) {
    super(name);
    this.descriptor = descriptor;
    this.wrapper = wrapper;
    this.methodName = methodName;
    this.methodDescriptor = methodDescriptor;
    this.opcode = opcode;
    this.arrayType = arrayType;
    this.size = size;
  }

  @Override
  public boolean isPrimitive() {
    return true;
  }
  
  @Override
  public int getKind() {
    // Returns the same constant for every instance, whatever the constructor arguments.
    return 17;
  }

  public char getDescriptor() {
    return descriptor;
  }
  
  public String getWrapper() {
    return wrapper;
  }
  
  public String getMethodName() {
    return methodName;
  }
  
  public String getMethodDescriptor() {
    return methodDescriptor;
  }
  
  public int getOpcode() {
    return opcode;
  }
  
  public int getArrayType() {
    return arrayType;
  }
  
  public int getSize() {
    return size;
  }
}
