package app.crawler;

/**
 * Substitutes a method used by a class.
 * This class rewrites invokeinterface and other bytecode of method invocation
 * so that the rewritten code invokes another method.
 *
 */
public class MethodSubstitution extends BaseAttribute {
    protected String origClassName;
    protected String origMethodName;
    protected String methodDescriptor;
    protected String substClassName;
    protected String substMethodName;
    protected boolean substIsInterface;

    protected int cachedIndex;
    protected ConstantPool cachedPool;

    /**
     * Constructs a method substitution.
     * An invocation of the original method will be replaced by an invocation
     * of the substitute method.
     *
     * @param next The next attribute.
     * @param origMethod The method to be replaced.
     * @param substMethod The method used for replacement.
     */
    public MethodSubstitution(BaseAttribute next, ClassMethod origMethod, ClassMethod substMethod) {
        this(next, origMethod.getName(), substMethod);
        origClassName = origMethod.getDeclaringClass().getName();
    }

    /**
     * Constructs a method substitution.
     * An invocation of the original method will be replaced by an invocation
     * of the substitute method.
     *
     * @param next The next attribute.
     * @param oldMethodName Name of the invoked method to be replaced.
     * @param substMethod The method used for replacement.
     */
    public MethodSubstitution(BaseAttribute next, String oldMethodName, ClassMethod substMethod) {
        super(next);
        origMethodName = oldMethodName;
        methodDescriptor = substMethod.getDescriptorInfo().getValue();
        origClassName = substClassName = substMethod.getDeclaringClass().getName();
        substMethodName = substMethod.getName();
        cachedPool = null;
        substIsInterface = ModifierUtils.isPrivate(substMethod.getAccessFlags());
    }

    @Override
    public void onAttribute(ConstantPool cp, CodeAttribute attr) {
        if (cachedPool != cp)
            cachedIndex = 0;
    }

    @Override
    public int readAttribute(ClassInfo2 clazz, int pos,
            CodeIterator iterator, ConstantPool cp)
            throws BytecodeException {
        int c = iterator.byteAt(pos);
        // invokeinterface, invokespecial, invokestatic, invokevirtual
        if (c == 185 || c == 183
                || c == 184 || c == 182) {
            int index = iterator.readUnsignedShort(pos + 1);
            String cname = cp.getMethodRefClass(origMethodName, methodDescriptor,
                    index);
            if (cname != null
                    && matchesClass(cname, clazz.getClassPool())) {
                int ntinfo = cp.getMemberNameAndType(index);
                pos = replaceCall(c, pos, iterator, cp.getDescriptorIndex(ntinfo),
                        cp);
            }
        }

        return pos;
    }

    private boolean matchesClass(String name, ClassPool pool) {
        if (origClassName.equals(name))
            return true;
        else
            try {
                ClassInfo2 clazz = pool.get(name);
                ClassInfo2 declClazz = pool.get(origClassName);
                if (!clazz.isSubclassOf(declClazz))
                    return false;
                else {
                    try {
                        ClassMethod m = clazz.getMethod(origMethodName, methodDescriptor);
                        return m.getDeclaringClass().getName().equals(
                                origClassName);
                    }
                    catch (CrawlException e) {
                        return true;        // the method is not found.
                    }
                }
            }
            catch (CrawlException e) {
                return false;
            }
    }

    protected int replaceCall(int c, int pos, CodeIterator iterator,
            int typedesc, ConstantPool cp)
            throws BytecodeException {
        if (cachedIndex == 0) {
            int nt = cp.addNameAndTypeInfo(cp.addUtf8(substMethodName),
                    typedesc);
            int ci = cp.addClassInfo(substClassName);
            // 185 = invokeinterface
            if (c == 185)
                cachedIndex = cp.addInterfaceMethodRef(ci, nt);
            else {
                cachedIndex = cp.addMethodRef(ci, nt);
            }

            cachedPool = cp;
        }

        // 182 = invokevirtual, rewritten to 183 = invokespecial at every call site
        if (substIsInterface && c == 182)
            iterator.writeByte(183, pos);

        iterator.write16bit(cachedIndex, pos + 1);
        return pos;
    }
}
