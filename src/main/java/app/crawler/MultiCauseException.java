package app.crawler;

/**
 * 多原因异常
 * <p/>
 * This class is an extension of the {@link RuntimeException} class. In
 * addition to the standard attributes of all run time exceptions, this class
 * contains an failedObject attribute and an array of
 * exceptions causing this exception. It is possible to mark the exception
 * as being silent.
 * 
 */

public class MultiCauseException extends RuntimeException {

    private static final long serialVersionUID = -3489543824342888514L;

    /**
     * The array of nested Throwables or null if no nested Throwables exist.
     */
    Throwable[] nestedThrowables;

    /**
     * The failedObject that caused this exception
     */
    Object failedObject;

    /**
     * Flag showing whether exception is silent or not.
     */
    boolean silent;

    /**
     * This constructor doesn't take any arguments and as such won't set the
     * detail message.
     */
    public MultiCauseException() {
        super();
    }

    /**
     * This constructor sets the detail message of this exception to be
     * the parameter string <tt>detailMessage</tt>.
     *
     * @param detailMessage the detail message for this exception.
     */
    public MultiCauseException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * This constructor sets the detail message of this exception to be
     * the parameter string <tt>detailMessage</tt>, and the array
     * <tt>nestedThrowables</tt> to the given array.
     *
     * @param detailMessage    The detail message of this exception.
     * @param nestedThrowables The nested array of causing exceptions.
     */
    public MultiCauseException(String detailMessage,
            Throwable[] nestedThrowables) {
        super(detailMessage);
        this.nestedThrowables = nestedThrowables;
    }

    /**
     * This constructor passes <tt>nestedThrowable</tt> as cause to the
     * superclass. The array <tt>nestedThrowables</tt> is set to contain the
     * parameter nested Throwable.
     *
     * @param nestedThrowable The nested causing exception.
     */
    public MultiCauseException(Throwable nestedThrowable) {
        // RuntimeException(Throwable) sets the detail message to nestedThrowable.toString(), or to
        // null when it is null.
        super(nestedThrowable);
        this.nestedThrowables = new Throwable[]{nestedThrowable};
    }

    /**
     * This constructor sets the detail message of this exception to be
     * the parameter string <tt>detailMessage</tt>. The array
     * <tt>nestedThrowables</tt> is set to contain the parameter nested
     * Throwable.
     *
     * @param detailMessage   The detail message of this exception.
     * @param nestedThrowable The nested causing exception.
     */
    public MultiCauseException(String detailMessage, Throwable nestedThrowable)
    {
        super(detailMessage);
        this.nestedThrowables = new Throwable[]{nestedThrowable};
    }

    /**
     * This constructor sets the detail message of this exception to be
     * the parameter string <tt>detailMessage</tt>, and sets the failedObject
     * to be <tt>failedObject</tt>.
     *
     * @param detailMessage the detail message for this exception.
     * @param failedObject  the failedObject causing this exception
     */
    public MultiCauseException(String detailMessage, Object failedObject) {
        // A Throwable passed as the second argument selects the (String, Throwable) overload
        // instead, because it is more specific, so it becomes a nested throwable, not the failed
        // object.
        super(detailMessage);
        this.failedObject = failedObject;
    }

    /**
     * This constructor sets the detail message of this exception to be
     * the parameter string <tt>detailMessage</tt>. The failedObject
     * attribute is set to be <tt>failedObject</tt>, and the array
     * <tt>nestedThrowables</tt> is set to the given array.
     *
     * @param detailMessage    the detail message for this exception.
     * @param nestedThrowables an array of exceptions causing this exception
     * @param failedObject     the failedObject causing this exception
     */
    public MultiCauseException(String detailMessage,
            Throwable[] nestedThrowables,
            Object failedObject) {
        super(detailMessage);
        this.nestedThrowables = nestedThrowables;
        this.failedObject = failedObject;
    }

    /**
     * This constructor sets the detail message of this exception to be
     * the parameter string <tt>detailMessage</tt>. The failedObject
     * attribute is set to be <tt>failedObject</tt>, and the array
     * <tt>nestedThrowables</tt> is set to contain the parameter nested
     * Throwable.
     *
     * @param detailMessage   the detail message for this exception.
     * @param nestedThrowable the exception causing this exception
     * @param failedObject    the failedObject causing this exception
     */
    public MultiCauseException(String detailMessage,
            Throwable nestedThrowable,
            Object failedObject) {
        super(detailMessage);
        this.nestedThrowables = new Throwable[]{nestedThrowable};
        this.failedObject = failedObject;
    }

    /**
     * Mark this exception as being silent.
     *
     * @return MultiCauseException  This exception.
     */
    public MultiCauseException markSilent() {
        // This returns this so a call can be chained, as in throw new
        // MultiCauseException(msg).markSilent().
        this.silent = true;
        return this;
    }

    /**
     * Check to see if this exception is silent or not.
     *
     * @return boolean
     */
    public boolean isSilent() {
        return this.silent;
    }

    /**
     * Get the failedObject value for this exception.
     *
     * @return Object
     */
    public Object getFailed() {
        return this.failedObject;
    }

    /**
     * Get the nested Throwables of the exception.
     *
     * @return Throwable[]
     */
    public Throwable[] getNestedThrowables() {
        // The stored array itself is returned, so changing it also changes what getCause reports.
        return this.nestedThrowables;
    }

    /**
     * The cause is always element 0 of nestedThrowables, whatever any constructor passed to super.
     * It is null when the array is null or empty, and element 0 may itself be null.
     */
    @Override
    public synchronized Throwable getCause() {
        if (this.nestedThrowables == null || this.nestedThrowables.length == 0)
            return null;

        return this.nestedThrowables[0];
    }
}
