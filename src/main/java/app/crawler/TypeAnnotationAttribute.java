/*
 * Wraps the raw bytes of a type-annotation attribute and walks them to copy the attribute into
 * another constant pool or to remap the class names it mentions. For each annotation, a reader
 * takes the target type byte, hands target_info and type_path to a TypeAnnotationParser, then
 * parses the annotation body through the inherited parseAnnotation, so positions must advance in
 * exactly that order. The parser's visit hooks do nothing by default. TypeAnnotationCopyVisitor
 * overrides them to re-emit each field through a TypeAnnotationWriter that the copier also uses as
 * its own writer, so target fields and annotation bodies go to the same writer.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>RuntimeVisibleTypeAnnotations</code> and
 * <code>RuntimeInvisibleTypeAnnotations attribute</code>.
 */
public class TypeAnnotationAttribute extends AttributeInfo {
    public static final String visibleTag = "RuntimeVisibleTypeAnnotations";
    public static final String invisibleTag = "RuntimeInvisibleTypeAnnotations";

    public TypeAnnotationAttribute(ConstantPool cp, String attrname, byte[] info) {
        super(cp, attrname, info);
    }

    TypeAnnotationAttribute(ConstantPool cp, int n, DataInputStream in) throws IOException {
        super(cp, n, in);
    }

    /**
     * Returns the unsigned 16-bit count stored in the first two bytes of info.
     */
    public int getAnnotationCount() {
        return ByteUtil.readU16(info, 0);
    }

    @Override
    public AttributeInfo copy(ConstantPool newCp, Map classnames) {
        // The copier reads against this attribute's pool, writes into newCp and passes classnames
        // along.
        TypeAnnotationCopier tac = new TypeAnnotationCopier(info, constantPool, newCp, classnames);
        try {
            tac.run();
            // The bytes are taken only after run has walked every annotation, and the new
            // attribute keeps this one's name, so a visible attribute stays visible.
            return new TypeAnnotationAttribute(newCp, getName(), tac.toBytes());
        } catch (Exception e) {
            // Checked failures from parsing or writing are rethrown unchecked, because copy
            // declares no exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    void renameHook(String oldname, String newname) {
        // A single-entry map turns one rename into the general remap, so both paths share the same
        // walk.
        HashMap map = new HashMap();
        map.put(oldname, newname);
        remapClassesHook(map);
    }

    @Override
    void remapClassesHook(Map classnames) {
        // No new attribute is built; the renamer walks this attribute's own bytes with its current
        // pool.
        TypeAnnotationRenamer tar = new TypeAnnotationRenamer(info, getConstantPool(), classnames);
        try {
            tar.run();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    void remapClassNamesHook(Map classnames) {
        remapClassesHook(classnames);
    }

    /**
     * Reads through every target and changes nothing, using a plain TypeAnnotationParser whose
     * hooks are empty.
     */
    static class TargetReader extends AttributeIO.Parser {
        TypeAnnotationParser parser;

        TargetReader(byte[] attrInfo) { 
            super(attrInfo); 
            parser = new TypeAnnotationParser(attrInfo);
        }

        @Override
        int readTargets(int pos, int num) throws Exception {
            for (int i = 0; i < num; i++) {
                // The tag byte is masked to 0-255 before dispatch, and target_info starts right
                // after it.
                int targetType = bytes[pos] & 0xff;
                pos = parser.parseTargetInfo(pos + 1, targetType);
                pos = parser.parseTypePath(pos);
                pos = parseAnnotation(pos);
            }

            return pos;
        }
    }

    /**
     * Walks the target_info and type_path parts of type annotations over one byte array. Each
     * parse method returns the position just past what it read, and the visit hooks let subclasses
     * see each field.
     */
    static class TypeAnnotationParser {
        byte[] bytes;

        TypeAnnotationParser(byte[] attrInfo) { bytes = attrInfo; }

        /**
         * Dispatches on the target type, reads that type's fixed fields and returns pos advanced
         * by their size (0, 1, 2 or 3 bytes, or a variable length for the local-variable table);
         * any type not listed throws.
         */
        final int parseTargetInfo(int pos, int type) throws Exception {
            switch (type) {
            case 0x00:
            case 0x01:
            {
                int index = bytes[pos] & 0xff;
                visitTypeParameter(pos, type, index);
                return pos + 1;
            }

            case 0x10:
            {
                int index = ByteUtil.readU16(bytes, pos);
                visitSupertype(pos, index);
                return pos + 2;
            }

            case 0x11:
            case 0x12:
            {
                int param = bytes[pos] & 0xff;
                int bound = bytes[pos + 1] & 0xff;
                visitTypeParameterBound(pos, type, param, bound);
                return pos + 2;
            }

            case 0x13:
            case 0x14:
            case 0x15:
                // These targets carry no fields, so pos comes back unchanged.
                visitEmptyTarget(pos, type);
                return pos;

            case 0x16:
            {
                int index = bytes[pos] & 0xff;
                visitFormalParameter(pos, index);
                return pos + 1;
            }

            case 0x17:
            {
                int index = ByteUtil.readU16(bytes, pos);
                visitThrows(pos, index);
                return pos + 2;
            }
            
            case 0x40:
            case 0x41:
            {
                // A u2 table length comes before the entries, and parseLocalVarTable starts after
                // it: a length of 2 ends at pos + 2 + 12.
                int len = ByteUtil.readU16(bytes, pos);
                return parseLocalVarTable(pos + 2, type, len);
            }

            case 0x42:
            {
                int index = ByteUtil.readU16(bytes, pos);
                visitExceptionType(pos, index);
                return pos + 2;
            }

            case 0x43:
            case 0x44:
            case 0x45:
            case 0x46:
            {
                int offset = ByteUtil.readU16(bytes, pos);
                visitOffset(pos, type, offset);
                return pos + 2;
            }

            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4a:
            case 0x4b:
            {
                int offset = ByteUtil.readU16(bytes, pos);
                // A u2 offset followed by a one-byte type-argument index, three bytes in all.
                int index = bytes[pos + 2] & 0xff;
                visitTypeArgument(pos, type, offset, index);
                return pos + 3;
            }

            default:
                // Stopping here keeps the walk from misreading every byte that follows an unknown
                // target.
                throw new RuntimeException("invalid target type: " + type);
            }
        }

        /**
         * Empty hooks, so a subclass overrides only the ones it needs; pos is where the target's
         * fields start.
         */
        void visitTypeParameter(int pos, int targetType, int typeParameterIndex) throws Exception {}
        void visitSupertype(int pos, int superTypeIndex) throws Exception {}
        void visitTypeParameterBound(int pos, int targetType, int typeParameterIndex, int boundIndex) throws Exception {}
        void visitEmptyTarget(int pos, int targetType) throws Exception {}
        void visitFormalParameter(int pos, int formalParameterIndex) throws Exception {}
        void visitThrows(int pos, int throwsTypeIndex) throws Exception {}

        /**
         * Each entry is three u2 fields (start, length, index), so the position moves six bytes
         * per entry; overriding this lets a subclass act once before the entries.
         */
        int parseLocalVarTable(int pos, int targetType, int tableLength) throws Exception {
            for (int i = 0; i < tableLength; i++) {
                int start = ByteUtil.readU16(bytes, pos);
                int length = ByteUtil.readU16(bytes, pos + 2);
                int index = ByteUtil.readU16(bytes, pos + 4);
                visitLocalVar(pos, targetType, start, length, index);
                pos += 6;
            }

            return pos;
        }

        void visitLocalVar(int pos, int targetType, int startPc, int length, int index) throws Exception {}
        void visitExceptionType(int pos, int exceptionTableIndex) throws Exception {}
        void visitOffset(int pos, int targetType, int offset) throws Exception {}
        void visitTypeArgument(int pos, int targetType, int offset, int typeArgumentIndex) throws Exception {}

        final int parseTypePath(int pos) throws Exception {
            // The path length is one unsigned byte, and the entries follow it directly.
            int len = bytes[pos++] & 0xff;
            return parsePathEntries(pos, len);
        }

        /* Parses type_path structure, which is defined as:
         *
         *   type_path {
         *     u1 path_length;
         *     {
         *       u1 type_path_kind;
         *       u1 type_argument_index;
         *     } path[path_length];
         *   }
         */
        int parsePathEntries(int pos, int pathLength) throws Exception {
            // Each entry is two bytes, kind then index, so a path of length 3 ends six bytes past
            // its start.
            for (int i = 0; i < pathLength; i++) {
                int kind = bytes[pos] & 0xff;
                int index = bytes[pos + 1] & 0xff;
                visitTypePathEntry(pos, kind, index);
                pos += 2;
            }

            return pos;
        }

        void visitTypePathEntry(int pos, int typePathKind, int typeArgumentIndex) throws Exception {}
    }

    /**
     * Does the same walk as TargetReader but on a Remapper base, with the class map handed to the
     * superclass.
     */
    static class TypeAnnotationRenamer extends AttributeIO.Remapper {
        TypeAnnotationParser parser;

        TypeAnnotationRenamer(byte[] attrInfo, ConstantPool cp, Map map) {
            super(attrInfo, cp, map);
            parser = new TypeAnnotationParser(attrInfo);
        }

        @Override
        int readTargets(int pos, int num) throws Exception {
            for (int i = 0; i < num; i++) {
                int targetType = bytes[pos] & 0xff;
                pos = parser.parseTargetInfo(pos + 1, targetType);
                pos = parser.parseTypePath(pos);
                pos = parseAnnotation(pos);
            }

            return pos;
        }
    }

    /**
     * Copies the attribute by writing the target count, then, for each target, letting copyVisitor
     * parse and re-emit target_info and type_path before the inherited parseAnnotation handles the
     * annotation body.
     */
    static class TypeAnnotationCopier extends AttributeIO.Copier {
        TypeAnnotationCopyVisitor copyVisitor;

        TypeAnnotationCopier(byte[] attrInfo, ConstantPool src,
                             ConstantPool dest, Map map) {
            // The superclass writer is replaced with a TypeAnnotationWriter, so the copy visitor
            // and the annotation copying write through the same object.
            super(attrInfo, src, dest, map, false);
            TypeAnnotationWriter w = new TypeAnnotationWriter(source, dest);
            writer = w;
            copyVisitor = new TypeAnnotationCopyVisitor(attrInfo, src, dest, map, w);
        }

        @Override
        int readTargets(int pos, int num) throws Exception {
            // The count must be written before the first target so the output keeps the input's
            // layout.
            writer.writeTargetCount(num);
            for (int i = 0; i < num; i++) {
                int targetType = bytes[pos] & 0xff;
                pos = copyVisitor.parseTargetInfo(pos + 1, targetType);
                pos = copyVisitor.parseTypePath(pos);
                pos = parseAnnotation(pos);
            }

            return pos;
        }
    }

    /**
     * Parser that mirrors each field it reads into the writer in the same order, copying every
     * index value unchanged, so the output repeats the input's target_info and type_path layout.
     */
    static class TypeAnnotationCopyVisitor extends TypeAnnotationParser {
        ConstantPool source;
        ConstantPool target;
        Map classMap;
        TypeAnnotationWriter writer;

        TypeAnnotationCopyVisitor(byte[] attrInfo, ConstantPool src,
                                  ConstantPool dest, Map map, TypeAnnotationWriter w) {
            super(attrInfo);
            source = src;
            target = dest;
            classMap = map;
            writer = w;
        }

        @Override
        void visitTypeParameter(int pos, int targetType, int typeParameterIndex) throws Exception {
            writer.writeTypeParameter(targetType, typeParameterIndex);
        }

        @Override
        void visitSupertype(int pos, int superTypeIndex) throws Exception {
            writer.writeSupertype(superTypeIndex);
        }

        @Override
        void visitTypeParameterBound(int pos, int targetType, int typeParameterIndex, int boundIndex) throws Exception {
            writer.writeTypeParameterBound(targetType, typeParameterIndex, boundIndex);
        }

        @Override
        void visitEmptyTarget(int pos, int targetType) throws Exception {
            writer.writeEmptyTarget(targetType);
        }

        @Override
        void visitFormalParameter(int pos, int formalParameterIndex) throws Exception {
            writer.writeFormalParameter(formalParameterIndex);
        }

        @Override
        void visitThrows(int pos, int throwsTypeIndex) throws Exception {
            writer.writeThrows(throwsTypeIndex);
        }

        @Override
        int parseLocalVarTable(int pos, int targetType, int tableLength) throws Exception {
            // The table length is written before the entries, because each entry hook then writes
            // only its own three values.
            writer.writeLocalVarTable(targetType, tableLength);
            return super.parseLocalVarTable(pos, targetType, tableLength);
        }

        @Override
        void visitLocalVar(int pos, int targetType, int startPc, int length, int index) throws Exception {
            writer.writeLocalVar(startPc, length, index);
        }

        @Override
        void visitOffset(int pos, int targetType, int offset) throws Exception {
            writer.writeOffset(targetType, offset);
        }

        @Override
        void visitTypeArgument(int pos, int targetType, int offset, int typeArgumentIndex) throws Exception {
            writer.writeTypeArgument(targetType, offset, typeArgumentIndex);
        }

        @Override
        void visitExceptionType(int pos, int exceptionTableIndex) throws Exception {
            writer.writeExceptionType(exceptionTableIndex);
        }

        @Override
        int parsePathEntries(int pos, int pathLength) throws Exception {
            // As with the local-variable table, the path length goes out before its entries.
            writer.writeTypePathLength(pathLength);
            return super.parsePathEntries(pos, pathLength);
        }

        @Override
        void visitTypePathEntry(int pos, int typePathKind, int typeArgumentIndex) throws Exception {
            writer.writeTypePathEntry(typePathKind, typeArgumentIndex);
        }
    }
}
