/*
 * Wraps one field-access instruction inside a method's bytecode and lets it be inspected or
 * rewritten. The accessors read the two-byte constant-pool index that follows the opcode, then
 * look up the field's name, owning class or descriptor in the pool. compile replaces the
 * three-byte instruction with code compiled from a source statement. To do so it records
 * parameters and a result variable on a CodeBuilder and registers a read or write processor, which
 * emits the original access when the statement calls $proceed.
 */
package app.crawler;

import javassist.CannotCompileException;

public class FieldAccessInstruction extends ClassMember {
  /**
   * Fixed at construction, the opcode decides static versus instance access and read versus write
   * throughout the class.
   */
  int opcode;

  protected FieldAccessInstruction(int pos, CodeIterator iterator,
      ClassInfo2 declaring, MethodInfo method, int op) {
    super(pos, iterator, declaring, method);
    opcode = op;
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
   * Returns true if the field is static.
   */
  public boolean isStaticAccess() {
    return isStaticOpcode(opcode);
  }

  // 178 = getstatic, 179 = putstatic
  static boolean isStaticOpcode(int c) {
    // Shared with the processors below so they can tell whether an object reference must be loaded
    // before the access.
    return c == 178
        || c == 179;
  }

  /**
   * Returns true if the opcode reads the value of the field.
   * Otherwise, it writes a value into the field.
   */
  public boolean isFieldRead() {
    // 180 = getfield, 178 = getstatic
    return opcode == 180
        || opcode == 178;
  }

  /**
   * Returns true if the opcode writes a value into the field.
   * Otherwise, it reads the value of the field.
   */
  public boolean isFieldWrite() {
    // 181 = putfield, 179 = putstatic
    return opcode == 181
        || opcode == 179;
  }

  public String getFieldName() {
    // The operand is an unsigned 16-bit constant-pool index stored right after the one-byte
    // opcode, hence position + 1.
    int index = iterator.readUnsignedShort(position + 1);
    return getConstPool().getFieldNameAt(index);
  }

  public String getFieldClassName() {
    int index = iterator.readUnsignedShort(position + 1);
    return getConstPool().getClassNameAt(index);
  }

  /**
   * Returns the field accessed by this instruction.
   */
  public NodeData resolveFieldRef() throws CrawlException {
    // The owning class is resolved first, then the field is looked up on it by the name and
    // descriptor from the same pool entry.
    ClassInfo2 type = resolveFieldType();
    int index = iterator.readUnsignedShort(position + 1);
    ConstantPool pool = getConstPool();
    return type.getField(pool.getFieldNameAt(index),
        pool.getDescriptorAt(index));
  }

  private ClassInfo2 resolveFieldType() throws CrawlException {
    return declaringClass.getClassFile().resolveClass(getFieldClassName());
  }

  @Override
  public ClassInfo2[] getExceptionTypes() {
    return super.getExceptionTypes();
  }

  /**
   * Returns the field descriptor.
   */
  public String getFieldDescriptor() {
    int index = iterator.readUnsignedShort(position + 1);
    return getConstPool().getDescriptorAt(index);
  }

  /**
   * Replaces the field access with bytecode compiled
   * from the given statement.
   *
   * @param statement a statement that reads/writes the
   * field.
   */
  @Override
  public void compile(String statement)
      throws CannotCompileException {
    // Fails before any bytecode is built if the declaring class may not be modified.
    declaringClass.checkModify();
    ConstantPool constPool = getConstPool();
    int pos = position;
    int index = iterator.readUnsignedShort(pos + 1);
    CodeBuilder builder;
    builder = new CodeBuilder(declaringClass);
    CodeAttribute attr = iterator.getCodeAttribute();
    try {
      ClassInfo2 fieldType
          = DescriptorUtil.parseFieldType(
              constPool.getDescriptorAt(index),
              declaringClass.getClassFile());

      ClassInfo2[] params;
      ClassInfo2 retType;
      boolean read = isFieldRead();
      // A read is treated like a method with no arguments that returns the field type. A write
      // takes one argument of the field type and returns void.
      if (read) {
        params = new ClassInfo2[0];
        retType = fieldType;
      } else {
        params = new ClassInfo2[1];
        params[0] = fieldType;
        retType = ClassInfo2.VOID;
      }

      // New locals start at the current max-locals, so the variables used here do not overwrite
      // the method's own locals.
      int paramVar = attr.getMaxLocals();
      builder.recordParams(constPool.getClassNameAt(index),
          params, true, paramVar, isStatic());

      // For a read the result variable is always kept, because its value is loaded back after the
      // statement in place of the value the original instruction pushed.
      boolean included = isResultStored(retType, statement);
      if (read)
        included = true;    // To emulate the field read.

      int retVar = builder.recordReturnType(retType, included);
      if (read)
        builder.addAccessor(new FieldReadProcessor(
            retType, opcode, index, paramVar));
      else {                // write
        // The value being written is converted to the field type before the write processor stores
        // it.
        builder.addConversion(fieldType);

        builder.addAccessor(new FieldWriteProcessor(
            params[0], opcode, index, paramVar));
      }

      BytecodeWriter bytecode = builder.getBytecode();
      compileArgs(params, isStaticAccess(), paramVar, bytecode);
      builder.applyTo(attr, pos);
      // Seeds the result variable before the statement runs, so it holds a defined value even if
      // the statement never assigns it.
      if (included) {
        if (retType == ClassInfo2.VOID) {
          bytecode.addIconst(1);
          bytecode.addStoreRef(retVar);
        } else {
          bytecode.addConstZero(retType);
          bytecode.addStore(retVar, retType);
        }
      }

      builder.compileStatement(statement);
      // Leaves the read value on the stack, where the replaced getfield or getstatic would have
      // left it.
      if (read)
        bytecode.addLoad(retVar, retType);

      // Three bytes are replaced: the opcode plus its two-byte index.
      replaceCode(pos, bytecode, 3);
    } catch (BytecodeException e) {
      // Every failure surfaces as CannotCompileException; a BytecodeException drops its cause and
      // is reported only as a broken method.
      throw new CannotCompileException("broken method");
    } catch (CrawlException e) {
      throw new CannotCompileException(e);
    } catch (VisitException e) {
      throw new CannotCompileException(e);
    }
  }

  static class FieldReadProcessor
      implements FieldAccessProcessor {
    ClassInfo2 fieldType;
    int opcode, varIndex, cpIndex;

    FieldReadProcessor(ClassInfo2 type, int op, int index,
        int varIdx) {
      fieldType = type;
      varIndex = varIdx;
      opcode = op;
      cpIndex = index;
    }

    @Override
    public void emit(CodeGenerator gen,
        BytecodeWriter bytecode, ConsList args)
        throws VisitException {
      // Reading takes no arguments, so any argument list the generator does not accept is
      // rejected.
      if (args != null && !gen.acceptsArgs(args))
        throw new VisitException("$proceed() cannot take"
            + " a parameter for field reading");

      int stack;
      // The stack change is tracked by hand. An instance read loads the saved reference from
      // varIndex, which the opcode then pops (-1), and the value pushes the size its type reports,
      // or 1. A one-slot instance field nets 0; a one-slot static field nets +1.
      if (FieldAccessInstruction.isStaticOpcode(opcode))
        stack = 0;
      else {
        stack = -1;
        bytecode.addLoadRef(varIndex);
      }

      if (fieldType instanceof ConstantEntry)
        stack += ((ConstantEntry) fieldType).getSize();
      else
        ++stack;

      bytecode.addOpcode(opcode);
      bytecode.addIndex(cpIndex);
      bytecode.setStack(stack);
      gen.pushType(fieldType);
    }

    @Override
    public void accept(Emitter c, ConsList args) throws VisitException {
      // Type checking a read only reports the field type as the result.
      c.emitType(fieldType);
    }
  }

  static class FieldWriteProcessor
      implements FieldAccessProcessor {
    ClassInfo2 fieldType;
    int opcode, varIndex, cpIndex;

    FieldWriteProcessor(ClassInfo2 type, int op, int index,
        int varIdx) {
      fieldType = type;
      varIndex = varIdx;
      opcode = op;
      cpIndex = index;
    }

    @Override
    public void emit(CodeGenerator gen,
        BytecodeWriter bytecode, ConsList args)
        throws VisitException {
      // A write needs exactly one value; zero or several arguments are rejected.
      if (gen.countArgs(args) != 1)
        throw new VisitException("$proceed() cannot take "
            + "more than one parameter for field writing");

      int stack;
      // For a one-slot field a static write nets 0 - 1 = -1. An instance write nets -1 - 1 = -2,
      // covering both the reference and the value that putfield consumes.
      if (FieldAccessInstruction.isStaticOpcode(opcode))
        stack = 0;
      else {
        stack = -1;
        bytecode.addLoadRef(varIndex);
      }

      gen.compileArgs(args, new int[1], new int[1], new String[1]);
      // The argument is cast to the field type so the put instruction receives a value of the
      // declared type.
      gen.castTo(fieldType);

      if (fieldType instanceof ConstantEntry)
        stack -= ((ConstantEntry) fieldType).getSize();
      else
        --stack;

      bytecode.addOpcode(opcode);
      bytecode.addIndex(cpIndex);
      bytecode.setStack(stack);
      gen.pushType(ClassInfo2.VOID);
      gen.finishEmit();
    }

    @Override
    public void accept(Emitter c, ConsList args) throws VisitException {
      // Type checking a write checks the single argument like a call argument and reports a void
      // result.
      c.emitCall(args, new int[1], new int[1], new String[1]);
      c.emitType(ClassInfo2.VOID);
      c.emitFinish();
    }
  }
}
