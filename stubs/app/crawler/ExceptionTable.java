/** Stand-in for the exception_table of a Code attribute in the outside bytecode library the fragment copies. */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class ExceptionTable {
    private final ConstantPool constPool;
    private final ArrayList<TryCatchEntry> entries = new ArrayList<TryCatchEntry>();

    public ExceptionTable(ConstantPool cp) { constPool = cp; }

    ExceptionTable(ConstantPool cp, DataInputStream in) throws IOException {
        this(cp);
        int n = in.readUnsignedShort();
        for (int i = 0; i < n; i++)
            entries.add(new TryCatchEntry(in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort()));
    }

    public int size() { return entries.size(); }
    public int startPc(int nth) { return entries.get(nth).start; }
    public int endPc(int nth) { return entries.get(nth).end; }
    public int handlerPc(int nth) { return entries.get(nth).handler; }
    public int catchType(int nth) { return entries.get(nth).catchType; }

    /** The catch types are copied into newCp, with class names renamed through classnames. */
    public ExceptionTable copy(ConstantPool newCp, Map classnames) {
        ExceptionTable et = new ExceptionTable(newCp);
        for (TryCatchEntry e : entries)
            et.entries.add(new TryCatchEntry(e.start, e.end, e.handler, constPool.copyEntry(e.catchType, newCp, classnames)));
        return et;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeShort(entries.size());
        for (TryCatchEntry e : entries) {
            out.writeShort(e.start);
            out.writeShort(e.end);
            out.writeShort(e.handler);
            out.writeShort(e.catchType);
        }
    }
}
