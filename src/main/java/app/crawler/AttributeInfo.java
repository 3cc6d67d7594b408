/*
 * Holds one class-file attribute as a constant-pool index for its name plus the raw info bytes,
 * along with static helpers that read, size, copy, search, write and rename lists of attributes.
 * readAttribute reads the u2 name index itself and hands the stream to a constructor that reads
 * the u4 length and body. That constructor is a specialised subclass chosen by name, or this
 * generic class otherwise. write emits the same u2/u4/bytes layout, so size() and totalSize()
 * count 6 header bytes per attribute. The *InAll helpers call per-attribute hooks that do nothing
 * in this class.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * <code>attribute_info</code> structure in the class file.
 *
 * @see StackMapTable
 * @see CodeAttribute
 */
public class AttributeInfo {
    /**
     * Pool that nameIndex points into; copy() moves to another pool by re-adding the name there.
     */
    protected ConstantPool constantPool;
    int nameIndex;                      // index of a Utf8 structure.

    /**
     * Body bytes after the 6-byte header; the String-only constructor leaves this null, and
     * size(), write() and copy() read info.length, so set() must come first in that case.
     */
    byte[] info;

    /**
     * Constructs attribute-info constructor.
     *
     * @param cp        constant pool table.
     * @param attrname  index of a Utf8 structure in the constant pool.
     * @param attrinfo  info.
     */
    protected AttributeInfo(ConstantPool cp, int attrname, byte[] attrinfo) {
        constantPool = cp;
        nameIndex = attrname;
        info = attrinfo;
    }

    /**
     * Leaves info null, but the name is still added to cp through the public constructor.
     */
    protected AttributeInfo(ConstantPool cp, String attrname) {
        this(cp, attrname, (byte[])null);
    }

    /**
     * Constructs an attribute_info structure.
     *
     * @param attrname  the attribute name.
     */
    public AttributeInfo(ConstantPool cp, String attrname, byte[] attrinfo) {
        // Adds the name to cp as a Utf8 entry first and keeps the returned index, so the name
        // index refers to cp.
        this(cp, cp.addUtf8(attrname), attrinfo);
    }

    /**
     * Expects the stream just after the u2 name index, which readAttribute already consumed as n;
     * reads the u4 length and then exactly that many bytes, so a zero length gives an empty array
     * rather than null.
     */
    protected AttributeInfo(ConstantPool cp, int n, DataInputStream in)
            throws IOException
    {
        constantPool = cp;
        nameIndex = n;
        int len = in.readInt();
        info = new byte[len];
        if (len > 0){
            in.readFully(info);
        }
    }

    public String getName() {
        return constantPool.getUtf8(nameIndex);
    }

    public ConstantPool getConstantPool() { return constantPool; }

    /**
     * Returns the length of this attribute.
     */
    public int size() { return info.length + 6; }

    public byte[] get() {
        return info;
    }

    public void set(byte[] newinfo) {
        info = newinfo;
    }

    // support methods

    static AttributeInfo readAttribute(ConstantPool cp, DataInputStream in)
            throws IOException
    {
        // The u2 name index is read here, so every constructor chosen below starts at the u4
        // length.
        int name = in.readUnsignedShort();
        String nameStr = cp.getUtf8(name);
        /*switch-case on 1st char*/
        char first = nameStr.charAt(0);
        // Branching on the first character splits the known names into four bands (before E, E to
        // L, M to R, S onward), so each name is compared only with its band; a name matching none
        // falls through to the generic class at the end.
        if (first < 'M') {
            if (first < 'E') {
                if (nameStr.equals("AnnotationDefault"))
                    return new AnnotationDefaultAttribute(cp, name, in);
                if (nameStr.equals("BootstrapMethods"))
                    return new BootstrapMethodsAttribute(cp, name, in);
                if (nameStr.equals("Code"))
                    return new CodeAttribute(cp, name, in);
                if (nameStr.equals("ConstantValue"))
                    return new ConstantValueAttr(cp, name, in);
                if (nameStr.equals("Deprecated"))
                    return new DeprecatedAttribute(cp, name, in);
            }
            else { /*first >= 'E'*/
                if (nameStr.equals("EnclosingMethod"))
                    return new EnclosingMethodAttribute(cp, name, in);
                if (nameStr.equals("Exceptions"))
                    return new ExceptionsAttribute(cp, name, in);
                if (nameStr.equals("InnerClasses"))
                    return new InnerClassesAttribute(cp, name, in);
                if (nameStr.equals("LineNumberTable"))
                    return new LineNumberAttr(cp, name, in);
                if (nameStr.equals("LocalVariableTable"))
                    return new Attribute2(cp, name, in);
                if (nameStr.equals("LocalVariableTypeTable"))
                    return new LocalVariableTypeAttribute(cp, name, in);
            }
        }
        else { /*first >= 'M'*/
            if (first < 'S') {
                if (nameStr.equals("MethodParameters"))
                    return new MethodParametersAttr(cp, name, in);
                if (nameStr.equals("RuntimeVisibleAnnotations") ||
                        nameStr.equals("RuntimeInvisibleAnnotations"))
                    return new AttributeIO(cp, name, in);
                if (nameStr.equals("RuntimeVisibleParameterAnnotations") ||
                        nameStr.equals("RuntimeInvisibleParameterAnnotations"))
                    return new RuntimeParameterAnnotationsAttr(cp, name, in);
                if (nameStr.equals("RuntimeVisibleTypeAnnotations") ||
                        nameStr.equals("RuntimeInvisibleTypeAnnotations"))
                    return new TypeAnnotationAttribute(cp, name, in);
            }
            else { /*first >= 'S'*/
                if (nameStr.equals("Signature"))
                    return new DescriptorRewriter(cp, name, in);
                if (nameStr.equals("SourceFile"))
                    return new SourceFileAttr(cp, name, in);
                if (nameStr.equals("Synthetic"))
                    return new SyntheticAttribute(cp, name, in);
                if (nameStr.equals("StackMap"))
                    return new StackMapAttr(cp, name, in);
                if (nameStr.equals("StackMapTable"))
                    return new StackMapTable(cp, name, in);
            }
        }

        // Unrecognised attributes keep their bytes uninterpreted, and write() emits them
        // unchanged.
        return new AttributeInfo(cp, name, in);
    }

    /**
     * Makes a copy of this attribute whose name is stored in the
     * given constant pool.  The info bytes are copied unchanged.
     *
     * @param newCp   constant pool table used by the new copy.
     * @param classnames      pairs of replaced and substituted
     *                        class names.  It can be null.
     */
    public AttributeInfo copy(ConstantPool newCp, Map classnames) {
        // Copies info element by element so the copy shares no array with this attribute; the name
        // is re-added to newCp, giving an index valid in that pool even when it differs from
        // nameIndex.
        int s = info.length;
        byte[]srcInfo=info;
        byte[]newInfo = new byte[s];
        for(int i = 0; i < s; i++){
            newInfo[i]=srcInfo[i];
        }
        return new AttributeInfo(newCp, getName(), newInfo);
    }

    void write(DataOutputStream out) throws IOException {
        // Same layout the reading path consumes: u2 name index, u4 length, then the bytes; an
        // empty info skips only the body.
        out.writeShort(nameIndex);
        out.writeInt(info.length);
        if (info.length > 0){
            out.write(info);
        }
    }

    /**
     * Sums size() over the list, each adding 6 header bytes; e.g. info lengths 4 and 0 give 10 + 6
     * = 16.
     */
    static int totalSize(ArrayList list) {
        int size = 0;
        int n = list.size();
        for (int i = 0; i < n; ++i){
            AttributeInfo attr = (AttributeInfo)list.get(i);
            size += attr.size();
        }

        return size;
    }

    /**
     * Returns the first attribute whose resolved name equals name, or null for a null list or no
     * match.
     */
    static AttributeInfo findByName(ArrayList list, String name) {
        if (list == null)
            return null;

        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            AttributeInfo ai = (AttributeInfo)iterator.next();
            if (ai.getName().equals(name))
                return ai;
        }
        return null;
    }

    static synchronized void removeByName(ArrayList list, String name) {
        if (list == null)
            return;

        // Removes every match, not just the first, through the iterator so the list can shrink
        // during the walk.
        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            AttributeInfo ai = (AttributeInfo)iterator.next();
            if (ai.getName().equals(name))
                iterator.remove();
        }
    }

    static void writeAll(ArrayList list, DataOutputStream out)
            throws IOException
    {
        // A null list writes nothing; no attribute count is written here, only the entries in list
        // order.
        if (list == null)
            return;

        int n = list.size();
        for (int i = 0; i < n; ++i) {
            AttributeInfo attr = (AttributeInfo)list.get(i);
            attr.write(out);
        }
    }

    static ArrayList copyAll(ArrayList list, ConstantPool cp) {
        if (list == null)
            return null;

        // Each entry is copied into cp with a null class-name map; a null input yields null, not
        // an empty list.
        ArrayList newList = new ArrayList();
        int n = list.size();
        for (int i = 0; i < n; ++i) {
            AttributeInfo attr = (AttributeInfo)list.get(i);
            newList.add(attr.copy(cp, null));
        }

        return newList;
    }

    /**
     * Does nothing in this class; renameInAll calls it on every attribute of a list.
     */
    void renameHook(String oldname, String newname) {}

    static void renameInAll(List attributes,
                            String oldname, String newname) {
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            AttributeInfo ai = (AttributeInfo)iterator.next();
            ai.renameHook(oldname, newname);
        }
    }

    /**
     * No-op here; remapClassesInAll calls it for each attribute with the same map.
     */
    void remapClassesHook(Map classnames) {}

    static void remapClassesInAll(List attributes, Map classnames) {
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            AttributeInfo ai = (AttributeInfo)iterator.next();
            ai.remapClassesHook(classnames);
        }
    }

    /**
     * No-op here; remapClassNamesInAll calls it for each attribute.
     */
    void remapClassNamesHook(Map classnames) {}
    static void remapClassNamesInAll(List attributes, Map classnames) {
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            AttributeInfo ai = (AttributeInfo)iterator.next();
            ai.remapClassNamesHook(classnames);
        }
    }
}
