package app.crawler;

/**
 * Base class of generated proxy objects. Calls are routed to the handler,
 * or to {@link ClassInfo} when no handler is set.
 */
public class ProxyObject {
    
    private ReflectiveProxy handler;

    /**
     * Static, so it is shared by every proxy instance and used whenever an instance has no
     * handler.
     */
    private static ClassInfo classInfo;
    
    /**
     * Invokes the method with the given index on the handler, or through
     * ClassInfo when this object has no handler.
     */
    public Object invokeHandler(Object[] args, int index ) throws Throwable {
        // The field is read once, so the null check and the call see the same handler.
        ReflectiveProxy mobj = handler;
        if ( mobj == null ) {
            return ClassInfo.invokeInstance( this, index, args );
        } else {
            return mobj.invoke2( index, args );
        }
    }

    public static Object invokeStatic( Object[] args, int index ) throws Throwable {
        return classInfo.invokeStaticMethod( index, args );
    }
    
    public static Object getFieldValue( Object[] args, String fieldName ) {
        // A null first argument marks static field access.
        if ( args[ 0 ] == null )
            return classInfo.getStaticField( fieldName );
        else
            return ( ( ProxyTarget )args[ 0 ] ).getHandler().getField( fieldName );
    }

    /**
     * args[1] holds the new value; null is always returned.
     */
    public static Object setFieldValue( Object[] args, String fieldName ) {
        ProxyTarget base = ( ProxyTarget )args[ 0 ];
        if ( base == null )
            classInfo.setStaticField( fieldName, args[ 1 ] );
        else
            base.getHandler().setField( fieldName, args[ 1 ] );
        
        return null;
    }
}
