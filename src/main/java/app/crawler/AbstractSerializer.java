/*
 * Writes an object through an AbstractEncoder using a fixed sequence of steps, with hooks that
 * subclasses override. writeObject first gives the encoder a chance to write a back-reference. It
 * then tries a replacement object. Otherwise it registers the class name and, depending on the int
 * that comes back, calls writeReference, or writeClassDescriptor followed by writeObjectData, or
 * writeObjectData alone. The default hooks throw UnsupportedOperationException. FailingSerializer
 * rejects every object before any of those steps run.
 */
package app.crawler;

import java.io.IOException;
import java.util.logging.Logger;

public abstract class AbstractSerializer implements ObjectSerializer {
    public static final FailingSerializer UNSUPPORTED_SERIALIZER = new FailingSerializer();

    protected static final Logger log = Logger.getLogger(AbstractSerializer.class.getName());

    /**
     * Serializes an object.
     */
    @Override
    public void writeObject(Object obj, AbstractEncoder out)
            throws IOException
    {
        // When writeRef returns true, the encoder has already dealt with obj, so nothing else is
        // written for it.
        if (out.writeRef(obj))
            return;

        try {
            // A non-null replacement is written through the encoder in place of obj, and the
            // class-based path below is skipped entirely.
            Object replace = replaceObject(obj);

            if (replace != null) {
                out.writeObject(replace);
                out.isEqual(replace, obj);
                return;
            }
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged; only checked exceptions are wrapped in
            // ConstructorLookupException.
            throw e;
        } catch (Exception e) {
            throw new ConstructorLookupException(e);
        }

        Class<?> cl = getObjectClass(obj);

        // The returned int picks one of three paths: below -1 goes to writeReference, exactly -1
        // writes the descriptor and then the data, and any other value writes the data alone.
        int ref = out.writeDefinition(cl.getName());

        if (ref < -1) {
            writeReference(obj, out);
        } else {
            if (ref == -1) {
                // The descriptor is written before the second writeDefinition call for the same
                // class name, and the object data follows only after both.
                writeClassDescriptor(cl, out);
                out.writeDefinition(cl.getName());
            }

            writeObjectData(obj, out);
        }
    }

    /**
     * Returning null means no replacement, so writeObject goes on with the class-based path.
     */
    protected Object replaceObject(Object obj)
    {
        return null;
    }

    /**
     * Subclasses can report a class other than the runtime one; its name is what gets passed to
     * writeDefinition.
     */
    protected Class<?> getObjectClass(Object obj)
    {
        return obj.getClass();
    }


    /**
     * Called when the type reference is below -1; unsupported by default.
     */
    protected void writeReference(Object obj, AbstractEncoder out)
            throws IOException
    {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * Writes the description of a not yet written class; unsupported by default.
     */
    protected void writeClassDescriptor(Class<?> cl, AbstractEncoder out)
            throws IOException
    {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * Writes the object's data; unsupported by default.
     */
    protected void writeObjectData(Object obj, AbstractEncoder out)
            throws IOException
    {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /**
     * writeObject is overridden itself, so writeRef, replaceObject and the other hooks are never
     * reached.
     */
    static final class FailingSerializer extends AbstractSerializer {
        @Override
        public void writeObject(Object obj, AbstractEncoder out) throws IOException {
            throw new IllegalStateException(getClass().getName());
        }
    }
}
