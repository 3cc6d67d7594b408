/*
 * Generates a constructor's bytecode: one of three super-constructor call styles, then an optional
 * wrapped body. The max stack depth is the larger of what the super call and the body each need.
 * createConstructor attaches the generated code and declared exceptions to a new ConstructorInfo.
 * It reports a CrawlException as a CannotCompileException.
 */
package app.crawler;

import javassist.CannotCompileException;

class ConstructorBuilder extends CodeBuilderBase {

    /**
     * Only these two modes are named; any other value, such as 1, takes the last branch, which
     * uses the ParamBuilder descriptor.
     */
    private static final int CALL_SUPER_NONE = 0;
    private static final int CALL_SUPER_WITH_ARGS = 2;

    public static ConstructorInfo createConstructor(ClassInfo2[] parameterTypes,
                                                    ClassInfo2[] exceptionTypes,
                                                    int howToCallSuper,
                                                    ClassMethod body, ClassMethod.ParamBuilder constParam, ClassInfo2 declaring)
            throws CannotCompileException {
        try {
            ConstructorInfo cons = new ConstructorInfo(parameterTypes,
                    declaring);
            cons.setExceptionTypes(exceptionTypes);

            // compile code
            BytecodeWriter code = buildConstructorCode(declaring,
                    declaring.getClassFile(), howToCallSuper,
                    body, parameterTypes, constParam);
            cons.getCodeAttribute().setCode(code.toByteArray());
            return cons;
        } catch (CrawlException e) {
            throw new CannotCompileException(e);
        }
    }

    /**
     * Builds the code of a constructor.
     *
     * @param wrappedBody If null, this "returns" void.
     */
    protected static BytecodeWriter buildConstructorCode(ClassInfo2 declaring,
                                                         ClassInfo3 classfile,
                                                         int howToCallSuper,
                                                         ClassMethod wrappedBody,
                                                         ClassInfo2[] parameters,
                                                         ClassMethod.ParamBuilder cparam)
            throws CannotCompileException {
        int superclazz = classfile.getSuperclassIndex();
        BytecodeWriter code = new BytecodeWriter(classfile.getConstPool(),
                0, 0);

        code.initParams(false, parameters, 0);
        // Local 0 holds the constructor's receiver, so it is reserved before anything else is
        // allocated.
        code.reserveLocal(0);

        int stacksize;
        if (howToCallSuper == CALL_SUPER_NONE) {
            // The no-argument super call needs only one stack slot, for the receiver.
            stacksize = 1;
            code.invokeSpecial(superclazz, "<init>", "()V");
        } else if (howToCallSuper == CALL_SUPER_WITH_ARGS) {
            // The receiver slot is added to the parameters' depth: if paramsStackSize reports 2,
            // max stack becomes 3.
            stacksize = paramsStackSize(code, parameters, 1) + 1;
            code.invokeSpecial(superclazz, "<init>", DescriptorUtil.ofParameters(parameters));
        } else {
            stacksize = paramsStackSize(code, parameters, 1);
            String desc;
            int stacksize2;
            // Without a ParamBuilder the default descriptor is used with a depth of 2. Otherwise
            // the builder's own depth plus 2 is used. The larger of this and the parameters' depth
            // is kept.
            if (cparam == null) {
                stacksize2 = 2;
                desc = ClassMethod.ParamBuilder.defaultDescriptor();
            } else {
                stacksize2 = cparam.getStackSize(code) + 2;
                desc = cparam.getDescriptor();
            }

            if (stacksize < stacksize2)
                stacksize = stacksize2;

            code.invokeSpecial(superclazz, "<init>", desc);
        }

        if (wrappedBody == null)
            code.addOpcode(177); // return
        else {
            // The body is built with a VOID result, and its stack need can raise the maximum.
            int stacksize2 = buildWrappedBody(declaring, classfile, wrappedBody, false,
                    parameters, ClassInfo2.VOID,
                    cparam, code);
            if (stacksize < stacksize2)
                stacksize = stacksize2;
        }

        code.setMaxStack(stacksize);
        return code;
    }
}
