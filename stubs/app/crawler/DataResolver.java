/**
 * Remote-reference resolver of the serialiser copy: com.caucho's HessianRemoteResolver.
 */
package app.crawler;

import com.caucho.hessian.io.HessianRemoteResolver;

public interface DataResolver extends HessianRemoteResolver {
}
