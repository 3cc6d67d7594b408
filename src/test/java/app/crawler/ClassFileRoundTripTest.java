/*
 * Checks the project's class-file model by parsing real class files field by field and writing
 * them back out. The constant pool and each attribute go through ConstantPool and AttributeInfo,
 * while every other u2 is copied verbatim. Three classes must come back byte-identical. A fourth
 * is rewritten, defined and exercised to prove it still loads and runs. A second test resolves
 * exception names and a copied string constant through a pool.
 */
package app.crawler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Test;

public class ClassFileRoundTripTest {
    /** Reads a class file through the fragment's constant pool and attribute readers, then writes it back. */
    static byte[] rewrite(byte[] classFile) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(classFile));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // The first u4 is the magic number and the second packs the minor and major version u2s;
        // both pass through untouched.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Parsing and re-emitting the pool means any change in how entries are re-encoded shows up
        // as a byte mismatch in the caller's comparison.
        ConstantPool cp = new ConstantPool(in);
        cp.write(out);
        // These three u2s are access_flags, this_class and super_class.
        copyU16(in, out, 3);
        // The inner call copies interfaces_count and returns it, and the outer call then copies
        // that many interface indexes; a count of 0 copies nothing and returns 0.
        copyU16(in, out, copyU16(in, out, 1));
        // The two passes are the fields table and the methods table, each a count followed by
        // entries of access_flags, name_index, descriptor_index and an attribute table.
        for (int part = 0; part < 2; part++)
            for (int n = copyU16(in, out, 1); n > 0; n--) {
                copyU16(in, out, 3);
                copyAttributes(cp, in, out);
            }
        // The trailing attribute table belongs to the class itself.
        copyAttributes(cp, in, out);
        return buf.toByteArray();
    }

    /** Copies n u2 values and returns the last one. */
    private static int copyU16(DataInputStream in, DataOutputStream out, int n) throws IOException {
        int v = 0;
        while (n-- > 0)
            out.writeShort(v = in.readUnsignedShort());
        return v;
    }

    private static void copyAttributes(ConstantPool cp, DataInputStream in, DataOutputStream out) throws IOException {
        ArrayList attributes = new ArrayList();
        for (int n = in.readUnsignedShort(); n > 0; n--)
            attributes.add(AttributeInfo.readAttribute(cp, in));
        // The count written is the number of attributes actually read, so it matches the source
        // count as long as readAttribute consumed each one.
        out.writeShort(attributes.size());
        AttributeInfo.writeAll(attributes, out);
    }

    private static byte[] classBytes(String name) throws IOException {
        try (InputStream in = ClassFileRoundTripTest.class.getResourceAsStream(name + ".class")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void classFilesOfThisProjectAreReadAndWrittenBackLoadable() throws Exception {
        for (String name : new String[] { "CodeAttribute", "WeakClassPool", "TypeAnnotationAttribute" }) {
            byte[] original = classBytes(name);
            assertArrayEquals(name, original, rewrite(original));
        }
        byte[] copy = rewrite(classBytes("GrowableByteStream"));
        Class<?> c = new ClassLoader(getClass().getClassLoader()) {
            // defineClass is protected, so an anonymous subclass exposes it; passing a null name
            // lets the loader take the class name from the bytes.
            Class<?> define() { return defineClass(null, copy, 0, copy.length); }
        }.define();
        Constructor<?> ctor = c.getDeclaredConstructor();
        // Made accessible because the constructor may not be public; getCount gets the same
        // treatment further down.
        ctor.setAccessible(true);
        OutputStream stream = (OutputStream) ctor.newInstance();
        stream.write(new byte[] { 1, 2, 3 });
        Method count = c.getMethod("getCount");
        count.setAccessible(true);
        // Writing three bytes must make getCount return 3, which only works if the rewritten
        // method code still runs correctly.
        assertEquals(3, count.invoke(stream));
    }

    @Test
    public void exceptionNamesAndCopiedStringsResolveThroughThePool() {
        ConstantPool cp = new ConstantPool();
        ExceptionsAttribute exceptions = new ExceptionsAttribute(cp);
        exceptions.setExceptionNames(new String[] { "java.io.IOException" });
        assertArrayEquals(new String[] { "java.io.IOException" }, exceptions.getExceptionNames());

        ConstantPool dest = new ConstantPool();
        // dest already holds an entry, so the copied String has to be re-added there along with
        // its Utf8, and its string index has to resolve inside dest, not cp.
        dest.addUtf8("padding");
        int copied = cp.copyEntry(cp.addStringInfo("text"), dest, null);
        assertEquals(ConstantString.TAG_STRING, dest.getItem(copied).getTag());
        assertEquals("text", dest.getUtf8(((ConstantString) dest.getItem(copied)).stringIndex));
    }
}
