package app.crawler;

import com.caucho.hessian.io.HessianRemoteResolver;

/**
 * Remote-reference resolver of the serialiser copy: com.caucho's HessianRemoteResolver.
 */
public interface DataResolver extends HessianRemoteResolver {
}
