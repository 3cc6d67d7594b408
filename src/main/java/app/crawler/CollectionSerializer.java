/*
 * Writes a Collection as a list. It writes a header with the element count and an optional class
 * name, then each element through the encoder, then an end marker when the header call returns
 * true.
 */
package app.crawler;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Serializes a Collection, sending its class name unless it is an ArrayList,
 * not Serializable, or class info is turned off.
 */
public class CollectionSerializer extends AbstractSerializer {
    private boolean sendClassInfo = true;

    public void setSendClassInfo(boolean sendJavaType) {
        this.sendClassInfo = sendJavaType;
    }
    
    public boolean getSendClassInfo() {
    	return sendClassInfo;
    }

    @Override
    public void writeObject(Object obj, AbstractEncoder out) throws IOException {
        // When writeRef reports true, the method stops here, so neither the header nor the
        // elements are written.
        if (out.writeRef(obj))
            return;

        Collection list = (Collection) obj;

        boolean hasEnd;

        Class cl = obj.getClass();

        // The class name is sent only for a Serializable type other than ArrayList while
        // sendClassInfo is on. For example, a LinkedList sends its name, and an ArrayList sends
        // null.
        if (! cl.equals(ArrayList.class) && sendClassInfo && Serializable.class.isAssignableFrom(cl)) {
        	hasEnd = out.writeRefType(list.size(), obj.getClass().getName());
        } else {
        	hasEnd = out.writeRefType(list.size(), null);
        }

        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            Object value = iter.next();

            out.writeObject(value);
        }

        if (hasEnd) {
        	out.writeEndList();
        }
    }
}
