/**
 * Stand-in for the code iterator of the outside bytecode library the fragment copies: reads,
 * writes and steps through a Code attribute's bytes. Inserting gaps is not rebuilt.
 */
package app.crawler;

public class CodeIterator {
    /** Instruction lengths by opcode; 0 marks the variable-length tableswitch, lookupswitch and wide. */
    private static final String LENGTHS = "1111111111111111232332222211111111111111111111111111112222211111111111111111111111111111111111111111111111111111111111111111111111113111111111111111111113333333333333333200111111333333355323113311043355";
    private final CodeAttribute codeAttr;
    private byte[] bytecode;
    private int currentPos;

    public CodeIterator(CodeAttribute ca) {
        codeAttr = ca;
        bytecode = ca.getCode();
    }

    public CodeAttribute getCodeAttribute() { return codeAttr; }
    public int getLength() { return bytecode.length; }
    public int getCodeEnd() { return bytecode.length; }
    public void begin() { currentPos = 0; }
    public void move(int index) { currentPos = index; }
    public void seek(int index) { currentPos = index; }
    public int getCursor() { return currentPos; }
    public boolean hasNext() { return currentPos < bytecode.length; }
    public int nextIndex() { return currentPos; }

    /** Returns the index of the next instruction and moves past it. */
    public int next() throws BytecodeException {
        int pos = currentPos;
        currentPos = nextOpcode(bytecode, pos);
        return pos;
    }

    public int byteAt(int index) { return bytecode[index] & 0xff; }
    public int readUnsignedShort(int index) { return ByteUtil.readU16(bytecode, index); }
    public int s16bitAt(int index) { return (short) ByteUtil.readU16(bytecode, index); }
    public int s32bitAt(int index) { return s32(bytecode, index); }
    public void writeByte(int value, int index) { bytecode[index] = (byte) value; }
    public void write16bit(int value, int index) { ByteUtil.writeU16(value, bytecode, index); }
    public void write(byte[] code, int index) { System.arraycopy(code, 0, bytecode, index, code.length); }

    public int insertGap(int length) throws BytecodeException { throw new UnsupportedOperationException(); }

    public Gap insertGap(int pos, int length, boolean exclusive) throws BytecodeException { throw new UnsupportedOperationException(); }

    public void insertExceptionTable(ExceptionTable et, int offset) { throw new UnsupportedOperationException(); }

    static byte[] changeLdcToLdcW(byte[] code, ExceptionTable et, CodeAttribute ca, CodeAttribute.LdcEntry ldcs) throws BytecodeException {
        throw new UnsupportedOperationException();
    }

    /** Returns the index of the instruction after the one at index. */
    static int nextOpcode(byte[] code, int index) throws BytecodeException {
        int op = code[index] & 0xff;
        if (op >= LENGTHS.length())
            throw new BytecodeException(op);
        int len = LENGTHS.charAt(op) - '0';
        if (len > 0)
            return index + len;
        if (op == 196)
            return index + ((code[index + 1] & 0xff) == 132 ? 6 : 4);
        int pos = (index & ~3) + 4, a = s32(code, pos + 4);
        return op == 170 ? pos + 12 + 4 * (s32(code, pos + 8) - a + 1) : pos + 8 + 8 * a;
    }

    private static int s32(byte[] code, int i) { return (ByteUtil.readU16(code, i) << 16) | ByteUtil.readU16(code, i + 2); }

    /** Where an inserted gap starts. */
    public static class Gap {
        public int position;
    }
}
