/**
 * Marker of the serialiser copy for objects that stand in for another when serialized: com.caucho's HessianHandle.
 */
package app.crawler;

import com.caucho.hessian.io.HessianHandle;

public interface SerializationHandle extends HessianHandle {
}
