/**
 * Stand-in for the Runtime(In)VisibleAnnotations attribute of the outside bytecode library the
 * fragment copies: raw bytes. Its annotation walkers (parse, copy, rename) are not rebuilt.
 */
package app.crawler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

public class AttributeIO extends AttributeInfo {
    AttributeIO(ConstantPool cp, int n, DataInputStream in) throws IOException { super(cp, n, in); }

    static class Parser {
        byte[] bytes;

        Parser(byte[] info) { bytes = info; }

        /**
         * Throws here, like every parsing method below, where the library's annotation walker
         * steps through the attribute bytes.
         */
        void run() throws Exception { throw new UnsupportedOperationException(); }

        int readTargets(int pos, int num) throws Exception { throw new UnsupportedOperationException(); }

        int parseAnnotation(int pos) throws Exception { throw new UnsupportedOperationException(); }
    }

    static class Remapper extends Parser {
        /**
         * cp and map are dropped here; the library's renamer uses them to rename classes inside
         * the annotations.
         */
        Remapper(byte[] info, ConstantPool cp, Map map) { super(info); }
    }

    static class Copier extends Parser {
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        AnnotationWriter writer;

        Copier(byte[] info, ConstantPool src, ConstantPool dest, Map map) { this(info, src, dest, map, true); }

        Copier(byte[] info, ConstantPool src, ConstantPool dest, Map map, boolean makeWriter) {
            super(info);
            if (makeWriter)
                writer = new AnnotationWriter(source, dest);
        }

        void copyValue(int pos) throws Exception { throw new UnsupportedOperationException(); }

        byte[] toBytes() throws IOException {
            writer.flush();
            return source.toByteArray();
        }
    }

    static class Reader2 {
        Reader2(byte[] info, ConstantPool cp) { }

        ElementValue readElementValue() throws Exception { throw new UnsupportedOperationException(); }
    }
}
