/*
 * Holds one annotation as a constant-pool index for its type descriptor, plus an insertion-ordered
 * map from member name to a pair of name index and element value. An instance is built from a raw
 * descriptor index, from a class name, or from an interface. For an interface, each declared
 * method becomes a member whose empty value is chosen by createElementValue, which recurses for
 * arrays and nested annotation interfaces. Members are keyed by their string name, so putting the
 * same name again replaces the value but keeps its original position. write, toString and equals
 * all walk that same map in insertion order.
 */
package app.crawler;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class AnnotationInfo {

    /**
     * Pool that resolves typeIndex and every member name index; getTypeName, storePair and write
     * all look strings up through it.
     */
    ConstantPool constantPool;
    /**
     * Index of the type name stored in descriptor form (built with classNameToDescriptor);
     * getTypeName converts it back with toClassName.
     */
    int typeIndex;
    /**
     * Raw map from member name String to MemberPair; it stays null until the first member is
     * added, and the readers treat null as having no members.
     */
    LinkedHashMap members;


    /**
     * Pairs a member's constant-pool name index with its value; write emits this index, not the
     * map key.
     */
    static class MemberPair {
        int nameIndex;
        ElementValue value;
    }


    /**
     * Leaves members null, so the annotation writes with a member count of zero and toString
     * prints no parentheses.
     */
    public AnnotationInfo(int type, ConstantPool cp) {
        constantPool = cp;
        typeIndex = type;
        members = null;
    }


    /**
     * addUtf8 puts the descriptor of typeName into the pool and returns its index for the main
     * constructor.
     */
    public AnnotationInfo(String typeName, ConstantPool cp) {
        this(cp.addUtf8(DescriptorUtil.classNameToDescriptor(typeName)), cp);
    }


    /**
     * Throws RuntimeException for a non-interface, but only after the descriptor has been added to
     * the pool; an interface with no methods leaves members null.
     */
    public AnnotationInfo(ConstantPool cp, ClassInfo2 clazz) throws CrawlException {
        this(cp.addUtf8(DescriptorUtil.classNameToDescriptor(clazz.getName())), cp);
        if (!clazz.isInterface())
            throw new RuntimeException("Only interfaces are allowed for Annotation creation.");

        ClassMethod[] methods = clazz.getDeclaredMethods();
        if (methods.length > 0) {
            members = new LinkedHashMap();
        }

        for (int i = 0; i < methods.length; i++) {
            ClassInfo2 returnType = methods[i].getReturnType();
            putMember(methods[i].getName(), createElementValue(cp, returnType));
        }
    }

    /**
     * Primitive types are matched by identity against the shared ClassInfo2 constants, and Class
     * and String are matched by name before the array and interface checks. Any other type falls
     * through to a StaticFieldConstant carrying its class name. For example, int[] gives an
     * ArrayElementValue wrapping an IntConstant.
     */
    public static ElementValue createElementValue(ConstantPool cp, ClassInfo2 type)
            throws CrawlException {
        if (type == ClassInfo2.booleanType)
            return new BooleanMemberValue(cp);
        else if (type == ClassInfo2.byteType)
            return new ByteMemberValue(cp);
        else if (type == ClassInfo2.charType)
            return new CharConstant(cp);
        else if (type == ClassInfo2.shortType)
            return new ShortElement(cp);
        else if (type == ClassInfo2.intType)
            return new IntConstant(cp);
        else if (type == ClassInfo2.longType)
            return new LongMemberValue(cp);
        else if (type == ClassInfo2.floatType)
            return new FloatMemberValue(cp);
        else if (type == ClassInfo2.doubleType)
            return new DoubleItem(cp);
        else if (type.getName().equals("java.lang.Class"))
            return new ClassElementValue(cp);
        else if (type.getName().equals("java.lang.String"))
            return new StringElementValue(cp);
        else if (type.isArray()) {
            // Recursing on the component type gives one nested ArrayElementValue per dimension; an
            // array of annotations reaches the interface branch.
            ClassInfo2 arrayType = type.getComponentType();
            ElementValue member = createElementValue(cp, arrayType);
            return new ArrayElementValue(member, cp);
        }
        else if (type.isInterface()) {
            // Recursion through the interface constructor lets a nested annotation build its own
            // members the same way.
            AnnotationInfo info = new AnnotationInfo(cp, type);
            return new TypedValue(info, cp);
        } else {
            StaticFieldConstant emv = new StaticFieldConstant(cp);
            emv.setClassName(type.getName());
            return emv;
        }
    }


    /**
     * The name is resolved from the pool in storePair, so nameIndex must already point at a UTF-8
     * entry.
     */
    public void putMemberByIndex(int nameIndex, ElementValue value) {
        MemberPair p = new MemberPair();
        p.nameIndex = nameIndex;
        p.value = value;
        storePair(p);
    }


    /**
     * Interns the name in the pool and keys the map by the given string.
     */
    public void putMember(String name, ElementValue value) {
        MemberPair p = new MemberPair();
        p.nameIndex = constantPool.addUtf8(name);
        p.value = value;
        if (members == null) {
            members = new LinkedHashMap();
        }
        members.put(name, p);
    }


    private void storePair(MemberPair pair) {
        String name = constantPool.getUtf8(pair.nameIndex);
        if (members == null) {
            members = new LinkedHashMap();
        }
        members.put(name, pair);
    }


    @Override
    public String toString() {
        // Output is @ plus the dotted type name, then name=value pairs in parentheses when members
        // exist; the separator is skipped after the last pair.
        StringBuffer buf = new StringBuffer("@");
        buf.append(getTypeName());
        if (members != null) {
            buf.append("(");
            Iterator mit = members.keySet().iterator();
            while (mit.hasNext()) {
                String name = (String) mit.next();
                buf.append(name).append("=").append(getMemberValue(name));
                if (mit.hasNext()) {
                    buf.append(", ");
                }
            }
            buf.append(")");
        }
        return buf.toString();
    }


    public String getTypeName() {
        return DescriptorUtil.toClassName(
                constantPool.getUtf8(typeIndex));
    }


    /**
     * Returns the map's live key set, or null rather than an empty set when no member was ever
     * added.
     */
    public Set memberNames() {
        if (members == null) {
            return null;
        }
        return members.keySet();
    }


    /**
     * Returns null both when there are no members and when name is unknown.
     */
    public ElementValue getMemberValue(String name) {
        if (members == null) {
            return null;
        }
        MemberPair p = (MemberPair) members.get(name);
        if (p == null) {
            return null;
        }
        return p.value;
    }


    /**
     * Loads the annotation type through cl by its dotted name and passes it, with this info, to
     * AnnotationProxyFactory; an unknown type surfaces as ClassNotFoundException.
     */
    public Object createAnnotation(ClassLoader cl, ClassPool cp)
            throws ClassNotFoundException, AnnotationProxyException {
        return AnnotationProxyFactory.createProxy(
                cl, ElementValue.loadClass(cl, getTypeName()), cp, this);
    }


    public void write(AnnotationWriter writer) throws IOException {
        // Writes the raw descriptor string from the pool, not the dotted name that getTypeName
        // returns.
        String typeName = constantPool.getUtf8(typeIndex);
        if (members == null) {
            writer.writeAnnotation(typeName, 0);
            return;
        }

        // The count is written first, then each pair as its name index followed by the value's own
        // encoding.
        writer.writeAnnotation(typeName, members.size());
        Iterator it = members.values().iterator();
        while (it.hasNext()) {
            MemberPair pair = (MemberPair) it.next();
            writer.writeMemberNameIndex(pair.nameIndex);
            pair.value.write(writer);
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj instanceof AnnotationInfo == false) {
            return false;
        }
        AnnotationInfo other = (AnnotationInfo) obj;
        // Compares dotted type names, so infos over different constant pools can still match on
        // type.
        if (!getTypeName().equals(other.getTypeName())) {
            return false;
        }

        LinkedHashMap otherMembers = other.members;

        // Equal when both hold the same map reference, including both null, without comparing
        // entries.
        if (members == otherMembers) {
            return true;
        }

        if (members == null) {
            return otherMembers == null;
        }

        if (otherMembers == null) {
            return false;
        }

        // LinkedHashMap equality ignores insertion order and compares keys and values.
        return members.equals(otherMembers);
    }
}
