/*
 * Rewrites one object-creation site in a method's bytecode, replacing the new instruction and its
 * constructor call with code compiled from a source statement. offset marks the new instruction
 * and position marks the constructor call. compile first overwrites the creation bytes at offset
 * with zero bytes, then builds replacement code with a CodeBuilder. That code saves the
 * constructor arguments into fresh locals, compiles the statement, and is spliced in at position.
 * NewInstanceOp is registered as the accessor, so the statement can still emit the original
 * creation and constructor call.
 */
package app.crawler;

import javassist.CannotCompileException;

public class NewInstanceInjector extends ClassMember {
    /**
     * Class name being instantiated; resolved through the declaring class's pool when needed.
     */
    String typeName;
    /**
     * Byte index of the new instruction, separate from the inherited position of the constructor
     * call.
     */
    int offset;

    protected NewInstanceInjector(int pos, CodeIterator i,
                                  ClassInfo2 declaring, MethodInfo m,
                                  String type, int offset) {
        super(pos, i, declaring, m);
        typeName = type;
        this.offset = offset;
    }

    @Override
    public ClassFile findMatchingMethod() {
    	return super.findMatchingMethod();
    }

    @Override
    public int getLineNumber() {
    	return super.getLineNumber();
    }

    @Override
    public String getSourceFile() {
    	return super.getSourceFile();
    }

    /**
     * Lookup failures surface as CrawlException.
     */
    private ClassInfo2 resolveType() throws CrawlException {
        return declaringClass.getClassPool().findClass(typeName);
    }

    /**
     * Returns the name of the class being instantiated.
     */
    public String getTypeName() { return typeName; }

    /**
     * Returns the descriptor of the called constructor.
     */
    public String getDescriptor() {
        ConstantPool constPool = getConstPool();
        // Reads the two-byte constant pool index that follows the opcode at position, i.e. the
        // constructor reference.
        int methodIndex = iterator.readUnsignedShort(position + 1);
        return constPool.getRefDescriptor(methodIndex);
    }

    public ConstructorInfo getMethodDescriptor() throws CrawlException {
        ConstantPool cp = getConstPool();
        int index = iterator.readUnsignedShort(position + 1);
        String desc = cp.getRefDescriptor(index);
        // Resolves that descriptor to the matching constructor of the instantiated class.
        return resolveType().getConstructor(desc);
    }

    @Override
    public ClassInfo2[] getExceptionTypes() {
    	return super.getExceptionTypes();
    }

    /* Number of bytes, starting at the NEW instruction, that belong to
     * the object creation: 6 for DUP, DUP2_X2, POP2; 4 for a plain DUP;
     * 5 for DUP_X1, SWAP; otherwise 3.
     */
    private int getInjectedSize() throws CannotCompileException {
        // Inspects the byte just past the three-byte new instruction to decide how far the blanked
        // region extends.
        int op = iterator.byteAt(offset + 3);
        if (op == 89)
            if (iterator.byteAt(offset + 4) == 94
                && iterator.byteAt(offset + 5) == 88)
                return 6;
            else
                return 4;
        else if (op == 90
                 && iterator.byteAt(offset + 4) == 95)
            return 5;
        else
            return 3;
    }

    /**
     * Replaces the object creation, including the constructor call,
     * with the compiled statement.
     *
     * @param statement  source of the replacement code.
     * @exception CannotCompileException    if the statement cannot be compiled.
     */
    @Override
    public void compile(String statement) throws CannotCompileException {
        // Checked before any byte is changed.
        declaringClass.checkModify();
        final int NEW_SIZE = 3;         // size of NEW instruction.
        int pos = offset;
        int newIndex = iterator.readUnsignedShort(pos + 1);
        int codeSize = getInjectedSize();

        /* Replace instructions with NOP.
         */
        final int end = pos + codeSize;
        // Only the creation bytes are blanked here; the constructor call at position is replaced
        // later by replaceCode.
        for (int i = pos; i < end; i++)
            iterator.writeByte(0, i);

        ConstantPool constPool = getConstPool();
        pos = position;
        int methodIndex = iterator.readUnsignedShort(pos + 1);
        String signature = constPool.getRefDescriptor(methodIndex);

        CodeBuilder codeBuilder = new CodeBuilder(declaringClass);
        ClassPool cp = declaringClass.getClassPool();
        CodeAttribute codeAttr = iterator.getCodeAttribute();
        BytecodeWriter bytecode;
        try {
            ClassInfo2[] params = DescriptorUtil.getParameterTypes(signature, cp);
            ClassInfo2 newType = cp.findClass(typeName);
            // Arguments are stored from max locals upward, so they cannot clash with the method's
            // existing locals.
            int paramVar = codeAttr.getMaxLocals();
            codeBuilder.recordParams(typeName, params, true, paramVar, isStatic());
            int retVar = codeBuilder.recordReturnType(newType, true);
            codeBuilder.addAccessor(new NewInstanceOp(newType, newIndex, methodIndex));
            isResultStored(newType, statement);

            bytecode = codeBuilder.getBytecode();
            // Moves the constructor arguments from the operand stack into those locals before the
            // statement runs.
            compileArgs(params, true, paramVar, bytecode);
            codeBuilder.applyTo(codeAttr, pos);
            // Seeds the result local with a zero or null value, so it is defined even if the
            // statement never assigns it.
            bytecode.addConstZero(newType);
            bytecode.addStore(retVar, newType);
            codeBuilder.compileStatement(statement);
            // When the blanked region held more than the new instruction (size 4, 5 or 6), the
            // code after it still expects a reference on the stack, so the result is pushed back.
            if (codeSize > NEW_SIZE)
                bytecode.addAload(retVar);

            // Swaps three bytes at position, the constructor call, for the generated code.
            replaceCode(pos, bytecode, NEW_SIZE);
        }
        catch (VisitException e) {
            throw new CannotCompileException(e);
        }
        catch (CrawlException e) {
            throw new CannotCompileException(e);
        }
        catch (BytecodeException e) {
            // This conversion drops the original cause and reports only "broken method".
            throw new CannotCompileException("broken method");
        }
    }

    /**
     * Accessor that re-creates the original object. It keeps the constant pool indices of the
     * class (newIndex) and of the constructor (initIndex).
     */
    static class NewInstanceOp implements FieldAccessProcessor {
        ClassInfo2 classType;
        int newIndex, initIndex;

        NewInstanceOp(ClassInfo2 classType, int newIndex, int initIndex) {
            this.classType = classType;
            this.newIndex = newIndex;
            this.initIndex = initIndex;
        }

        @Override
        public void emit(CodeGenerator gen, BytecodeWriter bytecode,
                                ConsList args)
            throws VisitException
        {
            // Emits the new instruction with the saved class index and a duplicate of the
            // reference, then invokes <init> on it with args, leaving the new object as the
            // result.
            bytecode.addOpcode(187);
            bytecode.addIndex(newIndex);
            bytecode.addOpcode(89);
            gen.compileInvokeSpecial(classType, "<init>", args, false, true, -1, null);
            gen.setResultType(classType);
        }

        @Override
        public void accept(Emitter c, ConsList args)
            throws VisitException
        {
            // Type-checks args against the constructor and gives the expression the instantiated
            // class as its type.
            c.checkInvocation(classType, "<init>", args);
            c.setResultType(classType);
        }
    }
}
