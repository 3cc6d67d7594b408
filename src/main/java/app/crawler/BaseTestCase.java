package app.crawler;

/**
 * Base of the service checks that are run by hand inside a started application.
 */
public abstract class BaseTestCase {
}
