/*
 * Forwards invoke to its target's dispatch with the stored method id, the caller's identifier and
 * the arguments, while invokeStatic always throws.
 */
package app.crawler;

public class MethodInvoker {
    private InvocationTarget target;
    private int methodId;

    public Object invoke(Object[] args, int identifier) {
        return target.dispatch(methodId, identifier, args);
    }

    public static Object invokeStatic(Object[] args, int identifier) throws WrappedRuntimeException{
        throw new WrappedRuntimeException("cannot call a static method.");
    }
}
