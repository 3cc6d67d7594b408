/*
 * Wraps a class-file line number table and maps between bytecode offsets and source lines. Entries
 * are read and rewritten in place in the raw info bytes.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class LineNumberAttr extends AttributeInfo {

    public static final String LINE_NUMBER_TABLE = "LineNumberTable";

    LineNumberAttr(ConstantPool cp, int length, DataInputStream in)
            throws IOException {
        super(cp, length, in);
    }

    private LineNumberAttr(ConstantPool cp, byte[] i) { 
        super(cp, LINE_NUMBER_TABLE, i);
    }

    // the table starts with a u2 count, followed by 4-byte entries of (start_pc, line_number)
    public int getLineCount() {
        return ByteUtil.readU16(info, 0);
    }

    public int getStartPc(int i) {
        // Entry i starts at byte 2 + 4i, just after the count; its line number follows at 4 + 4i.
        return ByteUtil.readU16(info, i * 4 + 2);
    }

    public int getLineNumber(int i) {
        return ByteUtil.readU16(info, i * 4 + 4);
    }

    /**
     * Returns the line of the last entry starting at or before pc, assuming ascending start pcs.
     * With entries (0,10), (5,11), (9,12), pc 7 stops at i=2 and returns 11. A pc before the first
     * entry returns the first line.
     */
    public int getLineForPc(int pc) {
        int n = getLineCount();
        for (int i = 0; i < n; i++) {
            if (pc < getStartPc(i)) {
                if (i == 0)
                    return getLineNumber(0);
                else
                    return getLineNumber(i - 1);
            }
        }
        return getLineNumber(n - 1);
    }

    /**
     * Gives the start of the first entry with exactly this line, or -1 when no entry has it.
     */
    public int getPcForLine(int line) {
        int n = getLineCount();
        for (int i = 0; i < n; i++) {
            if (line == getLineNumber(i))
                return getStartPc(i);
        }
        return -1;
    }

    public static class PcLine {

        public int pc, line;
    }

    public PcLine findNearestLine(int line) {
        int n = getLineCount();
        int nearPc = 0, distance = 0;
        if (n > 0) {
            distance = getLineNumber(0) - line;
            nearPc = getStartPc(0);
        }

        for (int i = 1; i < n; i++) {
            int d = getLineNumber(i) - line;
            if (d < 0 && d > distance || d >= 0 && (d < distance || distance < 0)) {
                distance = d;
                nearPc = getStartPc(i);
            }
        }

        PcLine res = new PcLine();
        res.pc = nearPc;
        res.line = line + distance;
        return res;
    }

    @Override
    public AttributeInfo copy(ConstantPool newCp, Map classnames) {
        byte[] src = info;
        int num = src.length;
        byte[] dest = new byte[num];
        for (int i = 0; i < num; i++) {
            dest[i] = src[i];
        }
        LineNumberAttr attr = new LineNumberAttr(newCp, dest);
        return attr;
    }

    /**
     * Moves start pcs past an inserted gap. With where=8 and gapLength=3, a pc of 9 becomes 12,
     * and a pc of exactly 8 moves only when exclusive is true.
     */
    void adjustPcs(int where, int gapLength, boolean exclusive) {
        int n = getLineCount();
        for (int i = 0; i < n; i++) {
            int pos = i *4 + 2;
            int pc = ByteUtil.readU16(info, pos);
            if (pc > where || (exclusive && pc == where))
                ByteUtil.writeU16(pc + gapLength, info, pos);
        }
    }
}
