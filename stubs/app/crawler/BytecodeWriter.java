/**
 * Stand-in for the bytecode buffer (Bytecode) of the outside bytecode library the fragment copies.
 * Emitting instructions belongs to the compiler, which is not rebuilt.
 */
package app.crawler;

public class BytecodeWriter {
    private int maxStack, maxLocals;

    /**
     * The constant pool is ignored here; the library's Bytecode keeps it for the constant indexes
     * its emitters add.
     */
    public BytecodeWriter(ConstantPool cp, int stacksize, int localvars) {
        maxStack = stacksize;
        maxLocals = localvars;
    }

    public int getMaxStack() { return maxStack; }
    public void setMaxStack(int size) { maxStack = size; }
    public int getMaxLocals() { return maxLocals; }
    public void reserveLocal(int size) { maxLocals += size; }

    /**
     * Every method from here to the end throws, where the library's Bytecode appends instruction
     * bytes, tracks the stack or builds the code attribute.
     */
    public void addOpcode(int code) { throw new UnsupportedOperationException(); }
    public void addIndex(int index) { throw new UnsupportedOperationException(); }
    public void addIconst(int n) { throw new UnsupportedOperationException(); }
    public void addConstZero(ClassInfo2 type) { throw new UnsupportedOperationException(); }
    public void addAload(int n) { throw new UnsupportedOperationException(); }
    public void addLoad(int n, ClassInfo2 type) { throw new UnsupportedOperationException(); }
    public void addLoadRef(int n) { throw new UnsupportedOperationException(); }
    public void addStore(int n, ClassInfo2 type) { throw new UnsupportedOperationException(); }
    public void addStoreRef(int n) { throw new UnsupportedOperationException(); }
    public void emitCheckCast(ClassInfo2 type) { throw new UnsupportedOperationException(); }
    public void invokeSpecial(int clazz, String name, String desc) { throw new UnsupportedOperationException(); }
    public void invokeSpecial(ClassInfo2 clazz, String name, String desc) { throw new UnsupportedOperationException(); }
    public void initParams(boolean isStatic, ClassInfo2[] params, int offset) { throw new UnsupportedOperationException(); }
    public void setStack(int growth) { throw new UnsupportedOperationException(); }
    public ExceptionTable getExceptionTable() { throw new UnsupportedOperationException(); }
    public byte[] toByteArray() { throw new UnsupportedOperationException(); }
    public CodeAttribute toCodeAttribute() { throw new UnsupportedOperationException(); }
}
