/*
 * Wraps one method-call instruction inside a method's bytecode. It reads the instruction's opcode
 * and constant-pool index at the current position to report the called method's owner class, name
 * and descriptor, and to resolve the target method. compile replaces the instruction with bytecode
 * compiled from a source statement. The position, iterator and declaring class come from
 * ClassMember. The overridden getters only delegate to it.
 */
package app.crawler;

import javassist.CannotCompileException;

/**
 * 方法调用指令包装类
 * 
 */
public class MethodInvokeInsn extends ClassMember {

    protected MethodInvokeInsn(int pos, CodeIterator i, ClassInfo2 declaring, MethodInfo m) {
        super(pos, i, declaring, m);
    }

    /**
     * 解析成员名和类型的位置
     * 
     * @param cp 常量池
     * @return NameAndType索引
     */
    private int resolveNameAndType(ConstantPool cp) {
        int pos = position;
        int c = iterator.byteAt(pos);
        // The two bytes after the opcode are the constant-pool index of the method reference.
        // Opcode 185 reads it as an interface method reference and every other opcode as a class
        // method reference.
        int index = iterator.readUnsignedShort(pos + 1);
        if (c == 185) { // invokeinterface
            return cp.getInterfaceMethodNameAndType(index);
        } else {
            return cp.getMethodNameAndType(index);
        }
    }

    /**
     * 调用者所在的类
     */
    @Override
    public ClassInfo2 getDeclaringClass() {
        return super.getDeclaringClass();
    }

    /**
     * 获取调用者的行号
     */
    @Override
    public int getLineNumber() {
        return super.getLineNumber();
    }

    /**
     * 获取调用者方法的源码文件
     * <p>
     * Returns the name of the source file to allow the inspected program to be
     * debugged.
     */
    @Override
    public String getSourceFile() {
        return super.getSourceFile();
    }

    /**
     * 返回当前调用方法的拥有者类（owner），而不是调用者（caller）所处的类，这一点需要注意。
     */
    protected ClassInfo2 getOwnerClass() throws CrawlException {
        ClassPool cp = declaringClass.getClassPool();
        return cp.get(getOwnerName());
    }

    /**
     * 返回当前调用方法的拥有者（owner）类的名称。
     */
    public String getOwnerName() {
        ConstantPool cp = getConstPool();
        int pos = position;
        int c = iterator.byteAt(pos);
        int index = iterator.readUnsignedShort(pos + 1);
        String cname;
        // 返回调用方法的拥有者
        if (c == 185) { // invokeinterface
            cname = cp.getInterfaceMethodrefClassName(index);
        } else {
            cname = cp.getMethodrefClassName(index);
        }
        // array type?
        if (cname.charAt(0) == '[') {
            cname = DescriptorUtil.toClassName(cname);
        }
        return cname;
    }

    /**
     * 当前调用方法名称（目标方法名）。
     */
    public String getMethodName() {
        ConstantPool cp = getConstPool();
        int nt = resolveNameAndType(cp);
        return cp.getUtf8(cp.getNameAndTypeName(nt));
    }

    /**
     * 返回当前调用的目标方法，该方法属于当前调用方法的拥有者类。
     */
    public ClassMethod resolveMethod() throws CrawlException {
        ClassInfo2 clazz = getOwnerClass();
        // The lookup uses both name and descriptor, so overloads are told apart. It fails with a
        // CrawlException if the owner class cannot be loaded from the pool.
        return clazz.getMethod(getMethodName(), getDescriptor());
    }

    /**
     * 获取当前调用方法的的方法描述符（目标方法描述符）。
     */
    public String getDescriptor() {
        ConstantPool cp = getConstPool();
        int nt = resolveNameAndType(cp);
        return cp.getUtf8(cp.getDescriptorIndex(nt));
    }

    @Override
    public ClassInfo2[] getExceptionTypes() {
        return super.getExceptionTypes();
    }

    /**
     * 是否为对调用者所在类以外的类的invokespecial调用（例如super方法调用）。
     */
    public boolean isCrossClassSpecialCall() {
        int c = iterator.byteAt(position);
        if (c != 183) { // invokespecial
            return false;
        }
        // For example, a super.toString() call in class A, whose owner is java.lang.Object, gives
        // true, while an invokespecial to a private method of A gives false. Names are compared as
        // strings.
        String caller = getDeclaringClass().getConstPool().getClassName();
        String callee = getOwnerName();
        boolean crossClassCall = !caller.equals(callee);
        return crossClassCall;
    }

    @Override
    public void compile(String statement) throws CannotCompileException {
        // Opcode size is how many bytes the original instruction takes and so how much is
        // replaced. invokeinterface is 5 bytes (opcode, index, count, zero), and the other three
        // call opcodes are 3 bytes.
        declaringClass.checkModify();
        ConstantPool constPool = getConstPool();
        int pos = position;
        int index = iterator.readUnsignedShort(pos + 1);

        int opcodeSize;
        String classname, methodname, signature;

        // 判断调用方法指令是invokeinterface，还是invokestatic、invokespecial或invokevirtual。
        int c = iterator.byteAt(pos);
        if (c == 185) { // invokeinterface
            opcodeSize = 5;
            classname = constPool.getInterfaceMethodrefClassName(index);
            methodname = constPool.getInterfaceMethodrefName(index);
            signature = constPool.getInterfaceMethodrefType(index);
        } else if (c == 184 || c == 183 || c == 182) { // invokestatic, invokespecial, invokevirtual
            opcodeSize = 3;
            classname = constPool.getMethodrefClassName(index);
            methodname = constPool.getMethodrefName(index);
            signature = constPool.getRefDescriptor(index);
        } else {
            // Any other opcode at this position is rejected before the code is changed.
            throw new CannotCompileException("not method invocation");
        }

        CodeBuilder jc = new CodeBuilder(declaringClass);

        ClassPool cp = declaringClass.getClassPool();
        CodeAttribute ca = iterator.getCodeAttribute();

        try {
            ClassInfo2[] params = DescriptorUtil.getParameterTypes(signature, cp);
            ClassInfo2 retType = DescriptorUtil.parseReturnType(signature, cp);

            // 获取当前局部变量数量
            int paramVar = ca.getMaxLocals();

            // 记录参数列表
            jc.recordParams(classname, params, true, paramVar, isStatic());
            // 为返回值分配临时变量
            int retVar = jc.recordReturnType(retType, true);

            // 按原调用指令的类型生成对目标方法的调用
            if (c == 184) { // invokestatic
                // The original opcode decides how the target is invoked. invokespecial keeps the
                // exact owner class and descriptor. Virtual and interface calls go by method name
                // on the receiver $0.
                jc.addInvokeStatic(classname, methodname);
            } else if (c == 183) { // invokespecial
                jc.addInvokeSpecial("$0", classname, methodname, signature);
            } else {
                jc.addInvokeVirtual("$0", methodname);
            }
            isResultStored(retType, statement);

            BytecodeWriter bytecode = jc.getBytecode();
            compileArgs(params, c == 184, paramVar, bytecode);

            jc.applyTo(ca, pos);
            // A non-void result is cast and stored into the temporary before the statement runs
            // and loaded back afterwards. This leaves a value of the original return type on the
            // stack where the call used to be.
            if (retType != ClassInfo2.VOID) {
                bytecode.emitCheckCast(retType);
                bytecode.addStore(retVar, retType);
            }
            // 编译替换语句
            jc.compileStatement(statement);
            if (retType != ClassInfo2.VOID) {
                bytecode.addLoad(retVar, retType);
            }

            // 用新字节码替换原调用指令
            replaceCode(pos, bytecode, opcodeSize);
        } catch (VisitException e) {
            throw new CannotCompileException(e);
        } catch (CrawlException e) {
            throw new CannotCompileException(e);
        } catch (BytecodeException e) {
            // The underlying BytecodeException is dropped here; only the message "broken method"
            // is kept.
            throw new CannotCompileException("broken method");
        }
    }

}
