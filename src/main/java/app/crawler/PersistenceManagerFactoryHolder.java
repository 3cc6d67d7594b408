/*
 * Keeps one current JDO PersistenceManagerFactory in a static field. Each createFactory overload
 * closes the previous factory if it is still open, then builds a new one through JDOHelper from a
 * name, stream, property map or properties file, stores it and returns it. Callers still holding
 * the previous factory will find it closed.
 */
package app.crawler;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManagerFactory;

/**
 * 持有当前的PersistenceManagerFactory，创建新实例前关闭旧实例
 * 
 */
public final class PersistenceManagerFactoryHolder {
  private static volatile PersistenceManagerFactory factory;

  private PersistenceManagerFactoryHolder() {
    // just do
    // nothing
  }

  public static PersistenceManagerFactory createFactory(final String transactionsOptional) {
    // The isClosed check avoids closing a factory that is already closed. Closing happens before
    // the replacement is built.
    if (factory != null && !factory.isClosed()) {
      factory.close();
    }
    factory = JDOHelper.getPersistenceManagerFactory(transactionsOptional);
    return factory;
  }

  public static PersistenceManagerFactory createFactory(final InputStream stream) {
    if (factory != null && !factory.isClosed()) {
      factory.close();
    }
    factory = JDOHelper.getPersistenceManagerFactory(stream);
    return factory;
  }

  public static PersistenceManagerFactory createFactory(final Map<Object, Object> props) {
    if (factory != null && !factory.isClosed()) {
      factory.close();
    }
    factory = JDOHelper.getPersistenceManagerFactory(props);
    return factory;
  }

  public static PersistenceManagerFactory createFactory(final File propsFile) {
    if (factory != null && !factory.isClosed()) {
      factory.close();
    }
    factory = JDOHelper.getPersistenceManagerFactory(propsFile);
    return factory;
  }

}
