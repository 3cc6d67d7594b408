/*
 * Rewrites bytecode so that reads of one particular field become static calls to a named accessor
 * method. The constructor records the field's declaring class, name and whether it is private.
 * readAttribute looks at the instruction at pos, and if it is getfield or getstatic whose
 * constant-pool reference matches the field, it replaces the instruction with an invokestatic. The
 * call has the signature (Object) plus the field's type; for static reads, a null is pushed first
 * as the object argument.
 */
package app.crawler;

public class FieldRefRewriter extends BaseAttribute {
    protected String fieldName;
    protected ClassInfo2 fieldClass;
    protected boolean isPrivate;
    protected String methodClassName;
    protected String methodName;

    public FieldRefRewriter(BaseAttribute next, NodeData field,
                             String methodClassname, String methodName) {
        super(next);
        this.fieldClass = field.getDeclaringClass();
        this.fieldName = field.getName();
        this.methodClassName = methodClassname;
        this.methodName = methodName;
        isPrivate = ModifierUtils.isPrivate(field.getModifiers());
    }

    /**
     * Returns the field's type descriptor when the reference names fname and its class is fclass,
     * or is a subclass that inherits the same non-private field; it returns null otherwise,
     * including when the class cannot be loaded from the pool.
     */
    static String matchFieldRef(ClassPool pool, ConstantPool cp,
                                ClassInfo2 fclass, String fname,
                                boolean is_private, int index) {
        if (!cp.getFieldNameAt(index).equals(fname))
            return null;

        try {
            ClassInfo2 c = pool.get(cp.getClassNameAt(index));
            if (c != fclass) {
                if (is_private || !isFieldInheritedFrom(c, fclass, fname))
                    return null;
            }

            return cp.getDescriptorAt(index);
        }
        catch (CrawlException e) {
            return null;
        }
    }

    /**
     * Looks up fname on clazz, so a subclass that declares its own field with that name hides the
     * target and gives false.
     */
    static boolean isFieldInheritedFrom(ClassInfo2 clazz, ClassInfo2 fclass,
                                        String fname) {
        if (!clazz.isSubclassOf(fclass))
            return false;

        try {
            NodeData f = clazz.getField(fname);
            return f.getDeclaringClass() == fclass;
        }
        catch (CrawlException e) {
            return false;
        }
    }

    @Override
    public int readAttribute(ClassInfo2 tclazz, int pos,
                                    CodeIterator iterator, ConstantPool cp)
            throws BytecodeException {
        int c = iterator.byteAt(pos);
        // 180 = getfield, 178 = getstatic
        if (c == 180 || c == 178) {
            int index = iterator.readUnsignedShort(pos + 1);
            String typedesc = matchFieldRef(tclazz.getClassPool(), cp,
                                           fieldClass, fieldName, isPrivate,
                                           index);
            if (typedesc != null) {
                if (c == 178) {
                    // static field: push null (aconst_null) as the object argument
                    iterator.seek(pos);
                    // A one-byte gap takes aconst_null (opcode 1), and pos is then moved with
                    // nextIndex so the rewrite below lands on the field instruction.
                    pos = iterator.insertGap(1);
                    iterator.writeByte(1, pos);
                    pos = iterator.nextIndex();
                }

                // A field descriptor "I" gives "(Ljava/lang/Object;)I"; for getfield, the object
                // reference already on the stack becomes the argument.
                String type = "(Ljava/lang/Object;)" + typedesc;
                int mi = cp.addClassInfo(methodClassName);
                int methodref = cp.addMethodRef(mi, methodName, type);
                // 184 = invokestatic
                iterator.writeByte(184, pos);
                iterator.write16bit(methodref, pos + 1);
                return pos;
            }
        }

        return pos;
    }

}
