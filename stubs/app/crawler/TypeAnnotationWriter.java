/**
 * Stand-in for the type-annotation writer of the outside bytecode library the fragment copies:
 * writes target_info and type_path items in class-file form.
 */
package app.crawler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the target_info and type_path items of class-file type annotations to the inherited out
 * stream as u1 and u2 values, with a fixed target tag where the method name implies one.
 */
public class TypeAnnotationWriter extends AnnotationWriter {
    public TypeAnnotationWriter(OutputStream os, ConstantPool cp) { super(os, cp); }

    public void writeTypeParameter(int targetType, int index) throws IOException { out.writeByte(targetType); out.writeByte(index); }
    public void writeSupertype(int index) throws IOException { out.writeByte(0x10); out.writeShort(index); }
    public void writeTypeParameterBound(int targetType, int param, int bound) throws IOException { out.writeByte(targetType); out.writeByte(param); out.writeByte(bound); }
    public void writeEmptyTarget(int targetType) throws IOException { out.writeByte(targetType); }
    public void writeFormalParameter(int index) throws IOException { out.writeByte(0x16); out.writeByte(index); }
    public void writeThrows(int index) throws IOException { out.writeByte(0x17); out.writeShort(index); }
    public void writeLocalVarTable(int targetType, int tableLength) throws IOException { out.writeByte(targetType); out.writeShort(tableLength); }
    public void writeLocalVar(int startPc, int length, int index) throws IOException { out.writeShort(startPc); out.writeShort(length); out.writeShort(index); }
    public void writeExceptionType(int index) throws IOException { out.writeByte(0x42); out.writeShort(index); }
    public void writeOffset(int targetType, int offset) throws IOException { out.writeByte(targetType); out.writeShort(offset); }
    public void writeTypeArgument(int targetType, int offset, int index) throws IOException { out.writeByte(targetType); out.writeShort(offset); out.writeByte(index); }
    public void writeTypePathLength(int len) throws IOException { out.writeByte(len); }
    public void writeTypePathEntry(int kind, int index) throws IOException { out.writeByte(kind); out.writeByte(index); }
}
