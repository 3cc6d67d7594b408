/** Stand-in for the method_info structure of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

public class MethodInfo {
    public ConstantPool getConstPool() { throw new UnsupportedOperationException(); }
    public int getAccessFlags() { throw new UnsupportedOperationException(); }
    public String getName() { throw new UnsupportedOperationException(); }
    public String getDescriptor() { throw new UnsupportedOperationException(); }
    public ClassInfo3 getClassFile() { throw new UnsupportedOperationException(); }
    public CodeAttribute getCodeAttribute() { throw new UnsupportedOperationException(); }
    public void setCodeAttribute(CodeAttribute ca) { throw new UnsupportedOperationException(); }
    public ExceptionsAttribute getExceptionsAttribute() { throw new UnsupportedOperationException(); }
    public int getLineNumber(int pos) { throw new UnsupportedOperationException(); }
}
