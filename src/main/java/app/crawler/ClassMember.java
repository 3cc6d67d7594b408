package app.crawler;

import javassist.CannotCompileException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * An interface to a class member (a method or a field).
 */
public abstract class ClassMember implements BytecodeConstants {
    int position;
    CodeIterator iterator;
    ClassInfo2 declaringClass;
    MethodInfo methodInfo;
    boolean modified;
    int maxLocals, maxStack;

    static final String OBJECT_CLASS_NAME = "java.lang.Object";

    protected ClassMember(int pos, CodeIterator codeIterator, ClassInfo2 declaring,
            MethodInfo m) {
        position = pos;
        iterator = codeIterator;
        declaringClass = declaring;
        methodInfo = m;
    }

    /**
     * Returns the class declaring the member.
     */
    public ClassInfo2 getDeclaringClass() {
        return declaringClass;
    }

    protected final ConstantPool getConstPool() {
        return methodInfo.getConstPool();
    }

    protected final boolean isModified() {
        return modified;
    }

    /**
     * Returns the number of local variables.
     */
    protected final int getMaxLocals() {
        return maxLocals;
    }

    protected final int getMaxStack() {
        return maxStack;
    }

    protected final boolean isStatic() {
        return (methodInfo.getAccessFlags() & 8) != 0;
    }

    /**
     * Finds the method or static initializer of the declaring class
     * that contains this member.
     *
     * @return	the ClassFile of the found method.
     */
    public ClassFile findMatchingMethod() {
        MethodInfo mi = methodInfo;
        ClassFile[] cb = declaringClass.getMethods();
        for (int i = cb.length - 1; i >= 0; --i)
            if (cb[i].getMethodInfo() == mi)
                return cb[i];

        ConstructorInfo init = declaringClass.getStaticInitializer();
        if (init != null && init.getMethodInfo() == mi)
            return init;

        for (int i = cb.length - 1; i >= 0; --i)
            if (methodInfo.getName().equals(cb[i].getMethodInfo().getName())
                    && methodInfo.getDescriptor().equals(cb[i].getMethodInfo().getDescriptor()))
                return cb[i];

        throw new RuntimeException("fatal: not found");
    }

    /**
     * Determines the exception types caught around this member's position
     * and the exceptions declared by the enclosing method.
     */
    public ClassInfo2[] getExceptionTypes() {
        ClassPool pool = declaringClass.getClassPool();
        ConstantPool cp = methodInfo.getConstPool();
        LinkedList list = new LinkedList();
        try {
            CodeAttribute ca = methodInfo.getCodeAttribute();
            ExceptionTable et = ca.getExceptionTable();
            int pos = position;
            int n = et.size();
            for (int i = 0; i < n; ++i)
                if (et.startPc(i) <= pos && pos < et.endPc(i)) {
                    int t = et.catchType(i);
                    if (t > 0)
                        try {
                            addIfAbsent(list, pool.get(cp.getClassName(t)));
                        } catch (CrawlException e) {
                        }
                }
        } catch (NullPointerException e) {
        }

        ExceptionsAttribute ea = methodInfo.getExceptionsAttribute();
        if (ea != null) {
            String[] exceptions = ea.getExceptionNames();
            if (exceptions != null) {
                int n = exceptions.length;
                for (int i = 0; i < n; ++i)
                    try {
                        addIfAbsent(list, pool.get(exceptions[i]));
                    } catch (CrawlException e) {
                    }
            }
        }

        return (ClassInfo2[]) list.toArray(new ClassInfo2[list.size()]);
    }

    private static void addIfAbsent(LinkedList list, ClassInfo2 c) {
        Iterator it = list.iterator();
        while (it.hasNext())
            if (it.next() == c)
                return;

        list.add(c);
    }

    public int getPosition() { // bytecode index
        return position;
    }

    public int getLineNumber() {
        return methodInfo.getLineNumber(position);
    }

    /**
     * Returns the name of the source file including this class member.
     * If the source file is not available, then this method returns null.
     */
    public String getSourceFile() {
        ClassInfo3 cf = declaringClass.getClassFile();
        if (cf == null)
            return null;
        else
            return cf.getSourceFile();
    }

    /**
     * Checks if the resulting value is stored in $_.
     *
     * @param retType		the return type of the method/field.
     * @param prog      	the statement.
     */
    static final boolean isResultStored(ClassInfo2 retType, String prog)
            throws CannotCompileException {
        boolean hasIt = prog.indexOf("$_") >= 0;
        if (!hasIt && retType != ClassInfo2.VOID)
            throw new CannotCompileException("the resulting value is not stored in $_");

        return hasIt;
    }

    static final void compileArgs(ClassInfo2[] params, boolean isStaticCall, int regno,
            BytecodeWriter bytecode) {
        storeArgs(0, params.length, params, regno + 1, bytecode);
        if (isStaticCall)
            bytecode.addIconst(1);

        bytecode.addAload(regno);
    }

    private static void storeArgs(int i, int n, ClassInfo2[] params, int regno,
            BytecodeWriter bytecode) {
        if (i >= n)
            return;

        ClassInfo2 c = params[i];
        int size;
        if (c instanceof ConstantEntry)
            size = ((ConstantEntry) c).getSize();
        else
            size = 1;

        storeArgs(i + 1, n, params, regno + size, bytecode);
        bytecode.addStore(regno, c);
    }

    /**
     * Compiles a statement into the method/constructor.  This statement must
     * be an expression statement, which includes a method call, an assignment
     * expression, and so on.
     */
    public abstract void compile(String statement) throws CannotCompileException;

    /**
     * Compiles a statement into the method/constructor.  This statement must
     * be an expression statement, which includes a method call, an assignment
     * expression, and so on.
     *
     * @param recursive
     *            a processor recursively applied to the newly created bytecode.
     */
    public void compileStatement(String statement, CodeProcessor recursive)
            throws CannotCompileException {
        compile(statement);
        if (recursive != null)
            processCodeAttr(recursive, iterator);
    }

    /**
     * Replaces code[pos..pos+plen-1] with a new byte sequence.
     */
    protected void replaceCode(int pos, BytecodeWriter bytecode, int plen)
            throws BytecodeException {
        byte[] code = bytecode.toByteArray();
        modified = true;

        int gap = code.length - plen;
        for (int i = 0; i < plen; ++i)
            iterator.writeByte(0, pos + i);

        if (gap > 0)
            pos = iterator.insertGap(pos, gap, false).position;

        iterator.write(code, pos);
        iterator.insertExceptionTable(bytecode.getExceptionTable(), pos);
        maxLocals = bytecode.getMaxLocals();
        maxStack = bytecode.getMaxStack();
    }

    protected void processCodeAttr(CodeProcessor processor, CodeIterator codeIterator)
            throws CannotCompileException {
        CodeAttribute codeAttr = codeIterator.getCodeAttribute();
        int orgLocals = codeAttr.getMaxLocals();
        int orgStack = codeAttr.getMaxStack();

        int newLocals = getMaxLocals();
        codeAttr.setMaxStack(getMaxStack());
        codeAttr.setMaxLocals(newLocals);

        CodeProcessor.Context context = new CodeProcessor.Context(newLocals);
        int size = codeIterator.getLength();
        int endPos = codeIterator.getCodeEnd();
        codeIterator.move(position);
        if (processor.edit(declaringClass, methodInfo, context, codeIterator, endPos))
            modified = true;

        codeIterator.move(endPos + codeIterator.getLength() - size);

        codeAttr.setMaxLocals(orgLocals);
        codeAttr.setMaxStack(orgStack);
        maxLocals = context.maxLocals;
        maxStack += context.stackGrowth;
    }
}
