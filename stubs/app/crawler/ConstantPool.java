/**
 * Stand-in for the constant pool of the outside bytecode library the fragment copies. It reads,
 * writes, adds and copies entries through the fragment's PoolEntry classes; PoolEntry.tag holds an
 * entry's index.
 */
package app.crawler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConstantPool {
    private final ArrayList<PoolEntry> items = new ArrayList<PoolEntry>();
    private final HashMap<PoolEntry, PoolEntry> cache = new HashMap<PoolEntry, PoolEntry>();
    private int thisClassInfo;

    public ConstantPool() {
        // Slot 0 holds a PaddingChunk here rather than the null that javassist's ConstPool keeps
        // there, so lookups of index 0 reach that object instead of null.
        items.add(new PaddingChunk(0));
    }

    public ConstantPool(String thisclass) {
        this();
        thisClassInfo = addClassInfo(thisclass);
    }

    /** Reads constant_pool_count and the entries that follow it in a class file. */
    public ConstantPool(DataInputStream in) throws IOException {
        this();
        int n = in.readUnsignedShort();
        while (items.size() < n) {
            int i = items.size(), tag = in.readUnsignedByte();
            switch (tag) {
            case 1: add(new Utf8Info(in, i), false); break;
            case 4: add(new FloatItem(in, i), false); break;
            case 6: add(new DoubleValue(in, i), false); break;
            case 7: add(new ClassConstant(in, i), false); break;
            case 8: add(new ConstantString(in, i), false); break;
            case 9: add(new ConstantFieldRef(in, i), false); break;
            case 10: add(new MethodRefInfo(in, i), false); break;
            case 11: add(new InterfaceRefConstant(in, i), false); break;
            case 12: add(new ConstantNameAndType(in, i), false); break;
            case 15: add(new ConstantMethodHandle(in, i), false); break;
            case 18: add(new InvokeDynamicInfo(in, i), false); break;
            case 3: case 17: add(new Raw(tag, in.readInt(), i), false); break;
            case 5: add(new Raw(tag, in.readLong(), i), false); break;
            case 16: case 19: case 20: add(new Raw(tag, in.readUnsignedShort(), i), false); break;
            default: throw new IOException("invalid constant pool tag " + tag);
            }
        }
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeShort(items.size());
        for (PoolEntry e : items)
            e.writeTo(out);
    }

    private int add(PoolEntry e, boolean reuse) {
        PoolEntry old = reuse ? cache.get(e) : null;
        if (old != null)
            return old.tag;
        items.add(e);
        if (!cache.containsKey(e))
            cache.put(e, e);
        if (e.getTag() == 5 || e.getTag() == 6)
            items.add(new PaddingChunk(items.size()));
        return e.tag;
    }

    public int nextIndex() { return items.size(); }

    public PoolEntry getItem(int index) { return items.get(index); }

    public int copyEntry(int index, ConstantPool dest, Map classnames) {
        return index == 0 ? 0 : getItem(index).compareTo(this, dest, classnames);
    }

    public String getUtf8(int index) { return ((Utf8Info) getItem(index)).value; }
    public int getIntegerInfo(int index) { return (int) ((Raw) getItem(index)).value; }
    public double getDoubleInfo(int index) { return ((DoubleValue) getItem(index)).value; }
    /** The class name of a CONSTANT_Class entry, with dots; array classes keep their descriptor. */
    public String getClassName(int index) { return getUtf8(((ClassConstant) getItem(index)).nameIndex).replace('/', '.'); }
    /**
     * Only the String constructor sets thisClassInfo, and this stub has no setter like javassist's
     * setThisClassInfo, so a pool read from a stream or built empty looks up slot 0 here.
     */
    public String getClassName() { return getClassName(thisClassInfo); }

    public int addUtf8(String s) { return add(new Utf8Info(s, items.size()), true); }
    public int addIntegerInfo(int i) { return add(new Raw(3, i, items.size()), true); }
    public int addFloat(float f) { return add(new FloatItem(f, items.size()), true); }
    public int addDouble(double d) { return add(new DoubleValue(d, items.size()), true); }
    public int addStringInfo(String s) { return add(new ConstantString(addUtf8(s), items.size()), true); }
    public int addClassInfo(String name) { return add(new ClassConstant(addUtf8(name.replace('.', '/')), items.size()), true); }
    public int addNameAndTypeInfo(int name, int type) { return add(new ConstantNameAndType(name, type, items.size()), true); }
    public int addNameAndTypeInfo(String name, String type) { return addNameAndTypeInfo(addUtf8(name), addUtf8(type)); }
    public int addFieldrefInfo(int classIndex, int nt) { return add(new ConstantFieldRef(classIndex, nt, items.size()), true); }
    public int addMethodRef(int classIndex, int nt) { return add(new MethodRefInfo(classIndex, nt, items.size()), true); }
    public int addMethodRef(int classIndex, String name, String type) { return addMethodRef(classIndex, addNameAndTypeInfo(name, type)); }
    public int addInterfaceMethodRef(int classIndex, int nt) { return add(new InterfaceRefConstant(classIndex, nt, items.size()), true); }
    public int addMethodHandleInfo(int kind, int index) { return add(new ConstantMethodHandle(kind, index, items.size()), true); }
    public int addInvokeDynamicInfo(int bootstrap, int nt) { return add(new InvokeDynamicInfo(bootstrap, nt, items.size()), true); }

    private MemberRefInfo ref(int index) { return (MemberRefInfo) getItem(index); }
    private ConstantNameAndType nat(int index) { return (ConstantNameAndType) getItem(index); }

    public int getMemberNameAndType(int index) { return ref(index).nameAndTypeIndex; }
    public int getMethodNameAndType(int index) { return ref(index).nameAndTypeIndex; }
    public int getInterfaceMethodNameAndType(int index) { return ref(index).nameAndTypeIndex; }
    public int getNameAndTypeName(int nt) { return nat(nt).nameIndex; }
    public int getDescriptorIndex(int nt) { return nat(nt).typeIndex; }
    public String getClassNameAt(int index) { return getClassName(ref(index).classIndex); }
    public String getMethodrefClassName(int index) { return getClassNameAt(index); }
    public String getInterfaceMethodrefClassName(int index) { return getClassNameAt(index); }
    public String getFieldNameAt(int index) { return getUtf8(nat(ref(index).nameAndTypeIndex).nameIndex); }
    public String getMethodrefName(int index) { return getFieldNameAt(index); }
    public String getInterfaceMethodrefName(int index) { return getFieldNameAt(index); }
    public String getDescriptorAt(int index) { return getUtf8(nat(ref(index).nameAndTypeIndex).typeIndex); }
    public String getRefDescriptor(int index) { return getDescriptorAt(index); }
    public String getInterfaceMethodrefType(int index) { return getDescriptorAt(index); }

    /** The descriptor's Utf8 index if the entry is a constructor reference of classname, else 0. */
    public int isConstructor(String classname, int index) {
        ConstantNameAndType nt = nat(ref(index).nameAndTypeIndex);
        return getUtf8(nt.nameIndex).equals("<init>") && getClassNameAt(index).equals(classname) ? nt.typeIndex : 0;
    }

    /** The class name of the method reference if it names the given method, else null. */
    public String getMethodRefClass(String name, String desc, int index) {
        return getFieldNameAt(index).equals(name) && getDescriptorAt(index).equals(desc) ? getClassNameAt(index) : null;
    }

    /** Entries the fragment has no class for: Integer, Long, MethodType, Dynamic, Module, Package. */
    static final class Raw extends PoolEntry {
        final int kind;
        final long value;

        Raw(int kind, long value, int index) {
            super(index);
            this.kind = kind;
            this.value = value;
        }

        @Override public int getTag() { return kind; }
        @Override public int hashCode() { return kind * 31 + Long.hashCode(value); }
        @Override public boolean equals(Object o) { return o instanceof Raw && ((Raw) o).kind == kind && ((Raw) o).value == value; }

        @Override
        public int compareTo(ConstantPool src, ConstantPool dest, Map map) {
            long v = value;
            if (kind == 16 || kind == 19 || kind == 20)
                v = src.copyEntry((int) v, dest, map);
            else if (kind == 17)
                v = (v & ~0xFFFFL) | src.copyEntry((int) (v & 0xFFFF), dest, map);
            return dest.add(new Raw(kind, v, dest.items.size()), true);
        }

        @Override
        public void writeTo(DataOutputStream out) throws IOException {
            out.writeByte(kind);
            if (kind == 5) out.writeLong(value);
            else if (kind == 3 || kind == 17) out.writeInt((int) value);
            else out.writeShort((int) value);
        }

        @Override public void printTo(PrintWriter out) { out.println("Tag " + kind + " " + value); }
    }
}
