/*
 * Models the Code attribute of a class file: max stack, max locals, the bytecode held in the
 * inherited info field, an exception table and nested attributes. An instance is read from a
 * stream, built directly, or copied into another constant pool. Copying walks every instruction,
 * re-maps its constant-pool operands through copyEntry, and widens any ldc whose new index no
 * longer fits one byte through CodeIterator. insertBytes walks the instructions with a
 * CodeIterator and shifts local-variable slot numbers, growing instructions whose slot no longer
 * fits its encoding. Rename and remap hooks pass straight through to the nested attributes.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CodeAttribute extends AttributeInfo
  implements BytecodeConstants
{
  public static final String ATTRIBUTE_NAME = "Code";
  private int maxStack;
  private int maxLocals;
  private ExceptionTable exceptionTable;
  /**
   * Nested attributes of this Code attribute, kept in order. write emits them after the exception
   * table.
   */
  private ArrayList attributes;

  public CodeAttribute(ConstantPool cp, int stack, int locals, byte[] code, ExceptionTable etable)
  {
    super(cp, "Code");
    this.maxStack = stack;
    this.maxLocals = locals;
    this.info = code;
    this.exceptionTable = etable;
    this.attributes = new ArrayList();
  }

  /**
   * Copy constructor used by copy. The exception table is copied before relocateCode runs because
   * widening an ldc to ldc_w lengthens the code, and that step is given this new table.
   */
  private CodeAttribute(ConstantPool cp, CodeAttribute src, Map classNames)
    throws app.crawler.BytecodeException
  {
    super(cp, "Code");
    this.maxStack = src.getMaxStack();
    this.maxLocals = src.getMaxLocals();
    this.exceptionTable = src.getExceptionTable().copy(cp, classNames);
    this.attributes = new ArrayList();
    List srcAttributes = src.getAttributes();
    int count = srcAttributes.size();
    for (int i = 0; i < count; i++) {
      AttributeInfo attribute = (AttributeInfo)srcAttributes.get(i);
      this.attributes.add(attribute.copy(cp, classNames));
    }
    // The returned array, rather than the one relocateCode first stores in this.info, becomes the
    // code, since widening ldc can replace the array.
    this.info = src.relocateCode(cp, classNames, this.exceptionTable, this);
  }

  CodeAttribute(ConstantPool cp, int nameIndex, DataInputStream in)
    throws IOException
  {
    super(cp, nameIndex, (byte[])null);
    // Discards the stored attribute length. size() recomputes it from the parsed fields when
    // writing.
    in.readInt();
    this.maxStack = in.readUnsignedShort();
    this.maxLocals = in.readUnsignedShort();
    int codeLen = in.readInt();
    this.info = new byte[codeLen];
    in.readFully(this.info);
    this.exceptionTable = new ExceptionTable(cp, in);
    this.attributes = new ArrayList();
    int count = in.readUnsignedShort();
    for (int i = 0; i < count; i++)
      this.attributes.add(AttributeInfo.readAttribute(cp, in));
  }

  /**
   * Turns a checked app.crawler.BytecodeException from relocation into the unchecked nested
   * BytecodeException with a fixed message.
   */
  @Override
  public AttributeInfo copy(ConstantPool newCp, Map classNames)
    throws CodeAttribute.BytecodeException
  {
    try
    {
      return new CodeAttribute(newCp, this, classNames);
    }
    catch (app.crawler.BytecodeException e) {
    }
    throw new CodeAttribute.BytecodeException("bad bytecode. fatal?");
  }

  /**
   * Unchecked exception, distinct from app.crawler.BytecodeException, so copy can fail without
   * declaring a checked exception.
   */
  public static class BytecodeException extends RuntimeException
  {
    public BytecodeException(String s) {
      super(s);
    }
  }

  @Override
  public int size() {
    // Fixed part of 18 bytes = name index 2 + length 4 + max stack 2 + max locals 2 + code length
    // 4 + exception count 2 + attribute count 2. Each exception entry adds 8. For example, 10 code
    // bytes, one handler and no attributes give 18 + 10 + 8 = 36.
    return 18 + this.info.length + this.exceptionTable.size() * 8 + 
      AttributeInfo.totalSize(this.attributes);
  }

  @Override
  void write(DataOutputStream out) throws IOException
  {
    out.writeShort(this.nameIndex);
    // The length field excludes the 6-byte name index and length header. In the 36-byte example it
    // is 30.
    out.writeInt(size() - 6);
    out.writeShort(this.maxStack);
    out.writeShort(this.maxLocals);
    out.writeInt(this.info.length);
    out.write(this.info);
    this.exceptionTable.write(out);
    out.writeShort(this.attributes.size());
    AttributeInfo.writeAll(this.attributes, out);
  }

  @Override
  public byte[] get()
  {
    // info is only the raw instruction bytes here, not the whole attribute body, so the generic
    // byte accessors are disabled. Internal code uses getCode and setCode.
    throw new UnsupportedOperationException("CodeAttribute.get()");
  }

  @Override
  public void set(byte[] newinfo) {
    throw new UnsupportedOperationException("CodeAttribute.set()");
  }

  @Override
  void renameHook(String oldName, String newName) {
    AttributeInfo.renameInAll(this.attributes, oldName, newName);
  }

  @Override
  void remapClassesHook(Map classNames) {
    AttributeInfo.remapClassesInAll(this.attributes, classNames);
  }

  @Override
  void remapClassNamesHook(Map classNames) {
    AttributeInfo.remapClassNamesInAll(this.attributes, classNames);
  }

  public String getDeclaringClassName()
  {
    ConstantPool cp = getConstantPool();
    return cp.getClassName();
  }

  public int getMaxStack()
  {
    return this.maxStack;
  }

  public void setMaxStack(int value)
  {
    this.maxStack = value;
  }

  public int computeMaxStack()
    throws app.crawler.BytecodeException
  {
    // Recomputes the stack depth from the current code with CodeAnalyzer and stores it, replacing
    // any value set by hand.
    this.maxStack = new CodeAnalyzer(this).computeMaxStack();
    return this.maxStack;
  }

  public int getMaxLocals()
  {
    return this.maxLocals;
  }

  public void setMaxLocals(int value)
  {
    this.maxLocals = value;
  }

  public int getCodeLength()
  {
    return this.info.length;
  }

  public byte[] getCode()
  {
    // Returns the live array, so edits through it change this attribute's code.
    return this.info;
  }

  void setCode(byte[] newinfo)
  {
    // Calls the superclass setter directly, bypassing this class's overridden set, which always
    // throws.
    super.set(newinfo);
  }

  public CodeIterator newCodeIterator()
  {
    return new CodeIterator(this);
  }

  public ExceptionTable getExceptionTable()
  {
    return this.exceptionTable;
  }

  public List getAttributes()
  {
    return this.attributes;
  }

  public AttributeInfo getAttribute(String name)
  {
    return AttributeInfo.findByName(this.attributes, name);
  }

  /**
   * Removes entries named "StackMapTable" before adding, which replaces any existing table.
   * Passing null only removes.
   */
  public void addStackMapTable(StackMapTable smt)
  {
    AttributeInfo.removeByName(this.attributes, "StackMapTable");
    if (smt != null)
      this.attributes.add(smt);
  }

  /**
   * Same replace-or-remove behaviour as addStackMapTable, for entries named "StackMap".
   */
  public void addStackMap(StackMapAttr sm)
  {
    AttributeInfo.removeByName(this.attributes, "StackMap");
    if (sm != null)
      this.attributes.add(sm);
  }

  private byte[] relocateCode(ConstantPool destCp, Map classNames, ExceptionTable exceptions, CodeAttribute destCa)
    throws app.crawler.BytecodeException
  {
    // The new code starts at the source length. It can only grow later, when ldc instructions are
    // widened.
    int len = getCodeLength();
    byte[] newCode = new byte[len];
    // destCa already points at the new array while relocation runs.
    destCa.info = newCode;

    CodeAttribute.LdcEntry ldc = CodeAttribute.relocateInstructions(this.info, 0, len, getConstantPool(), newCode, destCp, classNames);

    return CodeAttribute.LdcEntry.fixLdcIndexes(newCode, ldc, exceptions, destCa);
  }

  /**
   * Copies code[beginPos, endPos) into newcode at the same offsets, one instruction at a time,
   * using nextOpcode for lengths. Operands that index the constant pool are rewritten to the
   * matching entry in destCp. It returns a linked list, newest first, of ldc sites whose index
   * grew past 255.
   */
  private static LdcEntry relocateInstructions(byte[] code, int beginPos, int endPos, ConstantPool srcCp, byte[] newcode, ConstantPool destCp, Map classnameMap)
    throws app.crawler.BytecodeException
  {
    CodeAttribute.LdcEntry ldcEntry = null;
    for (int i = beginPos; i < endPos; ) {
      int next = CodeIterator.nextOpcode(code, i);
      byte op = code[i];

      newcode[i] = op;
      switch (op & 0xFF) {
      // JVM field, method-call, new, anewarray, checkcast and instanceof opcodes carry a 2-byte
      // pool index right after the opcode.
      case 178:
      case 179:
      case 180:
      case 181:
      case 182:
      case 183:
      case 184:
      case 187:
      case 189:
      case 192:
      case 193:
        relocateIndex(i + 1, code, srcCp, newcode, destCp, classnameMap);
        break;
      // invokeinterface: after the 2-byte index, its count and zero bytes are copied unchanged.
      case 185:
        relocateIndex(i + 1, code, srcCp, newcode, destCp, classnameMap);

        newcode[(i + 3)] = code[(i + 3)];
        newcode[(i + 4)] = code[(i + 4)];
        break;
      // multianewarray: its dimensions byte is copied after the index.
      case 197:
        relocateIndex(i + 1, code, srcCp, newcode, destCp, classnameMap);

        newcode[(i + 3)] = code[(i + 3)];
        break;
      // invokedynamic: the two trailing bytes are written as zero.
      case 186:
        relocateIndex(i + 1, code, srcCp, newcode, destCp, classnameMap);

        newcode[(i + 3)] = 0;
        newcode[(i + 4)] = 0;
        break;
      // ldc_w and ldc2_w already use 2-byte indexes, so they need no widening.
      case 19:
      case 20:
        relocateIndex(i + 1, code, srcCp, newcode, destCp, classnameMap);
        break;
      // ldc has a 1-byte index. If copying moves it to, say, 300, the opcode and operand are
      // zeroed here and the site is queued for later widening to ldc_w.
      case 18:
        int index = code[(i + 1)] & 0xFF;
        index = srcCp.copyEntry(index, destCp, classnameMap);
        if (index < 256) {
          newcode[(i + 1)] = (byte)index;
        }
        else {
          // index no longer fits in one byte; recorded for widening later
          newcode[i] = 0;

          newcode[(i + 1)] = 0;
          CodeAttribute.LdcEntry ldc = new CodeAttribute.LdcEntry();
          ldc.position = i;
          ldc.index = index;
          ldc.next = ldcEntry;
          ldcEntry = ldc;
        }

        break;
      default:
        // Any other opcode has no pool reference, so its remaining operand bytes are copied
        // verbatim up to next.
        while (++i < next)
          newcode[i] = code[i];
      }

      i = next;
    }

    return ldcEntry;
  }

  private static void relocateIndex(int i, byte[] code, ConstantPool srcCp, byte[] newcode, ConstantPool destCp, Map classnameMap)
  {
    // Reads a big-endian u2. For example, bytes 0x01 0x2C give 300, which is written back as 0x01
    // 0x2C only if copyEntry returns the same index.
    int index = (code[i] & 0xFF) << 8 | code[(i + 1)] & 0xFF;
    index = srcCp.copyEntry(index, destCp, classnameMap);

    newcode[i] = (byte)(index >> 8);
    newcode[(i + 1)] = (byte)index;
  }

  /**
   * Singly linked list node recording an ldc offset and its new pool index.
   */
  static class LdcEntry
  {
    CodeAttribute.LdcEntry next;
    int position;
    int index;

    static byte[] fixLdcIndexes(byte[] code, CodeAttribute.LdcEntry ldc, ExceptionTable exceptions, CodeAttribute ca)
      throws app.crawler.BytecodeException
    {
      if (ldc != null) {
        // Only runs when some ldc overflowed. changeLdcToLdcW may return a longer array.
        code = CodeIterator.changeLdcToLdcW(code, exceptions, ca, ldc);
      }

      return code;
    }
  }

  /**
   * Adds size to every local-variable slot number at or above where, in each instruction, then
   * raises maxLocals by size to cover the shifted slots.
   */
  public void insertBytes(int where, int size)
    throws app.crawler.BytecodeException
  {
    CodeIterator iterator = newCodeIterator();
    // Instructions may be widened with insertGap while iterating. The iterator's next offset
    // accounts for the inserted bytes.
    while (iterator.hasNext())
      adjustInstruction(iterator, where, size);
    setMaxLocals(getMaxLocals() + size);
  }

  private static void adjustInstruction(CodeIterator iterator, int lessThan, int delta) throws app.crawler.BytecodeException
  {
    int index = iterator.next();
    int opcode = iterator.byteAt(index);
    // Opcodes below 21 use no local variable.
    if (opcode < 21) {
      return;
    }
    if (opcode < 79) {
      // Opcodes 21–25 are loads with a 1-byte slot. Opcodes 26–45 are the implicit-slot forms in
      // groups of four, whose base opcodes map back to 21.
      if (opcode < 26) {
        adjustLocalVarInstruction(iterator, index, opcode, lessThan, delta);
      }
      else if (opcode < 46)
        adjustLocalVarShortForm(iterator, index, opcode, lessThan, delta, 
          26, 21);
      else {
        // Opcodes 46–53 are array loads with no slot. Opcodes 54–58 are stores with a slot byte,
        // and 59–78 are their implicit-slot forms mapping to 54.
        if (opcode < 54) return;
        if (opcode < 59) {
          adjustLocalVarInstruction(iterator, index, opcode, lessThan, delta);
        } else {
          adjustLocalVarShortForm(iterator, index, opcode, lessThan, delta, 
            59, 54);
        }
      }
    }
    else if (opcode == 132) {
      int localVar = iterator.byteAt(index + 1);
      if (localVar < lessThan) return;
      localVar += delta;
      // When the slot overflows a byte, iinc becomes wide iinc: 3 extra bytes hold wide, iinc, a
      // 16-bit slot and a 16-bit increment. The original increment is sign-extended through the
      // byte cast.
      if (localVar < 256) {
        iterator.writeByte(localVar, index + 1);
      } else {
        int increment = (byte)iterator.byteAt(index + 2);
        int pos = iterator.insertGap(3);
        iterator.writeByte(196, pos - 3);
        iterator.writeByte(132, pos - 2);
        iterator.write16bit(localVar, pos - 1);
        iterator.write16bit(increment, pos + 1);
      }
    }
    else if (opcode == 169) {
      adjustLocalVarInstruction(iterator, index, opcode, lessThan, delta);
    } else if (opcode == 196) {
      // A wide instruction already holds a 16-bit slot at offset +2, so it is rewritten in place
      // with no gap.
      int localVar = iterator.readUnsignedShort(index + 2);
      if (localVar < lessThan) return;
      localVar += delta;
      iterator.write16bit(localVar, index + 2);
    }
  }

  private static void adjustLocalVarInstruction(CodeIterator iterator, int index, int opcode, int lessThan, int delta)
    throws app.crawler.BytecodeException
  {
    int localVar = iterator.byteAt(index + 1);
    if (localVar < lessThan) return;
    localVar += delta;
    // For example, slot 250 with delta 10 becomes 260. It no longer fits a byte, so 2 bytes are
    // inserted and the instruction is rewritten as wide, opcode, 16-bit slot.
    if (localVar < 256) {
      iterator.writeByte(localVar, index + 1);
    } else {
      int pos = iterator.insertGap(2);
      iterator.writeByte(196, pos - 2);
      iterator.writeByte(opcode, pos - 1);
      iterator.write16bit(localVar, pos);
    }
  }

  private static void adjustLocalVarShortForm(CodeIterator iterator, int index, int opcode, int lessThan, int delta, int baseOpcode, int shortOpcode)
    throws app.crawler.BytecodeException
  {
    // The slot is the opcode's position in its group of four. For example, iload_2 (28) gives
    // (28-26)%4 = 2, and its group (28-26)/4 = 0 maps to opcode 21.
    int localVar = (opcode - baseOpcode) % 4;
    if (localVar < lessThan) return;
    localVar += delta;
    if (localVar < 4)
    {
      // The shifted slot still fits the implicit form. For example, slot 1 with delta 2 moves the
      // opcode up by 2 within the same group.
      iterator.writeByte(opcode + delta, index);
    } else {
      opcode = (opcode - baseOpcode) / 4 + shortOpcode;
      if (localVar < 256) {
        // Slots 4–255 need the explicit form: one byte is inserted, and the instruction becomes
        // the opcode plus a slot byte.
        int pos = iterator.insertGap(1);
        iterator.writeByte(opcode, pos - 1);
        iterator.writeByte(localVar, pos);
      } else {
        int pos = iterator.insertGap(3);
        iterator.writeByte(196, pos - 1);
        iterator.writeByte(opcode, pos);
        iterator.write16bit(localVar, pos + 1);
      }
    }
  }
}
