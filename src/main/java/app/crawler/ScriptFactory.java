/*
 * Builds ConstructorInfo objects for a declaring class in several ways: by compiling source, by
 * setting a body, by copying another constructor, by emitting a no-argument constructor as
 * bytecode, or by delegating to ConstructorBuilder with a mode. Checked exceptions from the
 * helpers are wrapped in CannotCompileException, so callers handle a single exception type.
 */
package app.crawler;

import javassist.CannotCompileException;

public class ScriptFactory {
  /**
   * These values are passed as the howto argument; within this class only MODE_0 and MODE_2 are
   * used.
   */
  public final static int MODE_0 = 0;
  public final static int MODE_1 = 1;
  public final static int MODE_2 = 2;

  /**
   * Returns only when the compiled member is a ConstructorInfo; any other member kind falls
   * through to the "not a constructor" exception.
   */
  public static ConstructorInfo compileScript(String src, ClassInfo2 declaring) throws CannotCompileException {
    CodeBuilder compiler = new CodeBuilder(declaring);
    try {
      MemberNode obj = compiler.compile(src);
      if (obj instanceof ConstructorInfo)
        return (ConstructorInfo) obj;
    } catch (VisitException e) {
      throw new CannotCompileException(e);
    }
    throw new CannotCompileException("not a constructor");
  }

  public static ConstructorInfo createConstructor(ClassInfo2[] parameters, ClassInfo2[] exceptions, String body, ClassInfo2 declaring)
      throws CannotCompileException {
    try {
      ConstructorInfo cc = new ConstructorInfo(parameters, declaring);
      cc.setExceptionTypes(exceptions);
      cc.setBody(body);
      return cc;
    } catch (CrawlException e) {
      throw new CannotCompileException(e);
    }
  }

  public static ConstructorInfo copyConstructor(ConstructorInfo c, ClassInfo2 declaring, ClassRenameMap map)
      throws CannotCompileException {
    return new ConstructorInfo(c, declaring, map);
  }

  public static ConstructorInfo createDefaultConstructor(ClassInfo2 declaring) throws CannotCompileException {
    // The null parameter array matches the "()V" descriptor invoked below.
    ConstructorInfo cons = new ConstructorInfo((ClassInfo2[]) null, declaring);
    ConstantPool cp = declaring.getClassFile().getConstPool();
    // A max stack of 1 and 1 local are enough, because the only value ever pushed is this, held in
    // slot 0.
    BytecodeWriter code = new BytecodeWriter(cp, 1, 1);
    // Loads this so that the superclass's no-argument constructor can be invoked on it; that
    // superclass must declare such a constructor.
    code.addAload(0);
    try {
      code.invokeSpecial(declaring.getSuperclass(), "<init>", "()V");
    } catch (CrawlException e) {
      throw new CannotCompileException(e);
    }
    // 177 is the RETURN opcode
    code.addOpcode(177);
    cons.getMethodInfo().setCodeAttribute(code.toCodeAttribute());
    return cons;
  }

  /**
   * Differs from createStaticMethod only in the mode, MODE_0 rather than MODE_2; neither passes a
   * body or a parameter builder.
   */
  public static ConstructorInfo createMethod(ClassInfo2[] parameters, ClassInfo2[] exceptions, ClassInfo2 declaring)
      throws CannotCompileException {
    return createMethodWith(parameters, exceptions, MODE_0, null, null, declaring);
  }

  public static ConstructorInfo createStaticMethod(ClassInfo2[] parameters, ClassInfo2[] exceptions, ClassInfo2 declaring)
      throws CannotCompileException {
    return createMethodWith(parameters, exceptions, MODE_2, null, null, declaring);
  }

  public static ConstructorInfo createMethodWith(ClassInfo2[] parameters, ClassInfo2[] exceptions, int howto, ClassMethod body,
      ClassMethod.ParamBuilder cparam, ClassInfo2 declaring) throws CannotCompileException {
    return ConstructorBuilder.createConstructor(parameters, exceptions, howto, body, cparam, declaring);
  }
}
