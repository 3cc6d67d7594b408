/*
 * Base for attribute handlers that are linked to an optional parent handler. visit fetches the
 * method's code attribute and passes it to the onAttribute hook, and subclasses supply
 * readAttribute.
 */
package app.crawler;

import javassist.CannotCompileException;

public abstract class BaseAttribute 
 implements BytecodeConstants
{
	private BaseAttribute parent;
	
	public BaseAttribute(BaseAttribute t)
	{
		parent = t;
	}

	public BaseAttribute getParent()
	{
		return parent;
	}
	
	public void onAttribute(ConstantPool cp, CodeAttribute attr) {
		
	}
	
	public void visit(ConstantPool cp,ClassInfo2 clazz,MethodInfo minfo) throws CannotCompileException
	{
		CodeAttribute ca = minfo.getCodeAttribute();
		
		onAttribute(cp, ca);
	}
	
	public void onEnd()
	{
	}

	public abstract int readAttribute(ClassInfo2 clazz, int location, CodeIterator it, ConstantPool cp) throws CannotCompileException,
	BytecodeException;
	
	/**
	 * Both limits default to zero, and subclasses override them to report their own values.
	 */
	public int getMaxLocals()
	{
		return 0;
	}
	
	public int getMaxStack()
	{
		return 0;
	}
	
}
