/** Stand-in for the wrapped-method builder (CtNewWrappedMethod) of the outside bytecode library the fragment copies; not rebuilt. */
package app.crawler;

import javassist.CannotCompileException;

public abstract class CodeBuilderBase {
    protected static int paramsStackSize(BytecodeWriter code, ClassInfo2[] params, int regno) { throw new UnsupportedOperationException(); }

    protected static int buildWrappedBody(ClassInfo2 clazz, ClassInfo3 classfile, ClassMethod wrappedBody, boolean isStatic,
            ClassInfo2[] parameters, ClassInfo2 returnType, ClassMethod.ParamBuilder cparam, BytecodeWriter code)
            throws CannotCompileException {
        throw new UnsupportedOperationException();
    }
}
