/*
 * Models an invocation instruction that calls a constructor, naming it "super" when the call
 * crosses into another class and "this" otherwise.
 */
package app.crawler;

public class ConstructorCall
  extends MethodInvokeInsn
{
  protected ConstructorCall(int pos, CodeIterator i, ClassInfo2 decl, MethodInfo m)
  {
    super(pos, i, decl, m);
  }
  
  @Override
  public String getMethodName()
  {
    return isCrossClassSpecialCall() ? "super" : "this";
  }
  
  @Override
  public ClassMethod resolveMethod()
    throws CrawlException
  {
    // Constructor calls have no method to resolve; callers use getConstructor2, which looks the
    // descriptor up in the owner class.
    throw new CrawlException("this is a constructor call.  Call getConstructor().");
  }
  
  public ConstructorInfo getConstructor2()
    throws CrawlException
  {
    return getOwnerClass().getConstructor(getDescriptor());
  }
  
  @Override
  public boolean isCrossClassSpecialCall()
  {
    return super.isCrossClassSpecialCall();
  }
}
