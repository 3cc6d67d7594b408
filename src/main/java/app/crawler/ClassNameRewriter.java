/*
 * Rewrites bytecode so that objects of one class are created as another class instead. onAttribute
 * must run before an attribute's instructions are visited, because it resets the pending count and
 * the cached pool indexes. readAttribute then patches the class operand of each matching NEW and
 * the method reference of the constructor INVOKESPECIAL that follows it.
 */
package app.crawler;

import javassist.CannotCompileException;

/**
 * 重命名类名
 *
 */
public final class ClassNameRewriter extends BaseAttribute {
    /**
     * Number of rewritten NEW instructions whose constructor call is still unpatched; two nested
     * news give 1, 2, then 1, 0 as their constructors are rewritten.
     */
    private int newCount;
    /**
     * Pool indexes cached per attribute so the class entry and method reference are added once and
     * reused; 0 means not added yet.
     */
    private int newClassIndex, lastMethodRefIndex, lastNameTypeIndex;

    private String oldClassName, newClassName;

    public ClassNameRewriter(final BaseAttribute next, final String classname, final String newClassName) {
        super(next);
        this.oldClassName = classname;
        this.newClassName = newClassName;
    }

    @Override
    public void onAttribute(final ConstantPool cp, final CodeAttribute attr) {
        newCount = 0;
        lastMethodRefIndex = lastNameTypeIndex = newClassIndex = 0;
    }

    @Override
    public int readAttribute(final ClassInfo2 clazz, final int pos, final CodeIterator iterator, final ConstantPool cp)
            throws CannotCompileException {
        int c = iterator.byteAt(pos);
        if (c == 187) { // NEW
            int index = iterator.readUnsignedShort(pos + 1);
            if (cp.getClassName(index).equals(oldClassName)) {
                // The rewrite relies on the NEW, DUP, INVOKESPECIAL sequence, so a NEW without DUP
                // is rejected rather than patched.
                if (iterator.byteAt(pos + 3) != 89) // DUP
                    throw new CannotCompileException("NEW followed by no DUP was found");
                if (newClassIndex == 0)
                    newClassIndex = cp.addClassInfo(newClassName);

                iterator.write16bit(newClassIndex, pos + 1);
                ++newCount;
            }
        } else if (c == 183) { // INVOKESPECIAL
            int index = iterator.readUnsignedShort(pos + 1);
            int typedesc = cp.isConstructor(oldClassName, index);
            // An old-class constructor call with no pending rewritten NEW stays as it is.
            if (typedesc != 0 && newCount > 0) {
                int nt = cp.getMemberNameAndType(index);
                // A new method reference is added only when the name-and-type differs from the
                // last one.
                if (lastNameTypeIndex != nt) {
                    lastNameTypeIndex = nt;
                    lastMethodRefIndex = cp.addMethodRef(newClassIndex, nt);
                }

                iterator.write16bit(lastMethodRefIndex, pos + 1);
                --newCount;
            }
        }

        // Rewrites only replace two-byte operands and never change instruction length, so the
        // position is returned unchanged.
        return pos;
    }
}
