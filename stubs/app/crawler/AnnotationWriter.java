/**
 * Stand-in for the annotation writer of the outside bytecode library the fragment copies: writes
 * annotations and element values in class-file form, adding their constants to the pool.
 */
package app.crawler;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AnnotationWriter {
    protected final DataOutputStream out;
    protected final ConstantPool pool;

    public AnnotationWriter(OutputStream os, ConstantPool cp) {
        out = new DataOutputStream(os);
        pool = cp;
    }

    public void flush() throws IOException { out.flush(); }

    public void writeTargetCount(int num) throws IOException { out.writeShort(num); }

    public void writeAnnotation(String type, int numMemberValuePairs) throws IOException {
        out.writeShort(pool.addUtf8(type));
        out.writeShort(numMemberValuePairs);
    }

    public void writeMemberNameIndex(int nameIndex) throws IOException { out.writeShort(nameIndex); }

    private void constValue(char tag, int index) throws IOException {
        out.writeByte(tag);
        out.writeShort(index);
    }

    public void writeBoolean(boolean b) throws IOException { constValue('Z', pool.addIntegerInfo(b ? 1 : 0)); }
    public void writeShortValue(short s) throws IOException { constValue('S', pool.addIntegerInfo(s)); }
    public void writeIntValue(int i) throws IOException { constValue('I', pool.addIntegerInfo(i)); }
    public void writeConstValue(char c) throws IOException { constValue('C', pool.addIntegerInfo(c)); }
    public void writeDouble(double d) throws IOException { constValue('D', pool.addDouble(d)); }
    public void writeString(String s) throws IOException { constValue('s', pool.addUtf8(s)); }

    public void writeEnumConst(String typeName, String constName) throws IOException {
        constValue('e', pool.addUtf8(typeName));
        out.writeShort(pool.addUtf8(constName));
    }

    public void annotationValue() throws IOException { out.writeByte('@'); }
}
