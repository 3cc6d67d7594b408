/*
 * Writes an object through the encoder. If the object was already written, it is emitted as a
 * reference. Otherwise an "object" definition is written, and the returned ref value decides
 * whether a type end or a zero and a repeat definition follow.
 */
package app.crawler;

import java.io.IOException;

public class ReferenceAwareSerializer extends AbstractSerializer {
    public static final ObjectSerializer INSTANCE = new ReferenceAwareSerializer();

    @Override
    public void writeObject(Object obj, AbstractEncoder out) throws IOException {
        if (obj == null) {
            out.writeListEnd();
        } else if (out.writeRef(obj)) {
            return;
        } else {
            int ref = out.writeDefinition("object");
            if (ref < -1) {
                out.writeTypeEnd();
            } else if (ref == -1) {
                out.writeInt(0);
                out.writeDefinition("object");
            }
        }
    }
}
