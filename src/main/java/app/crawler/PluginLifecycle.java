/*
 * Contract for a plugin component: init receives the servlet config and may fail, and destroy
 * releases it.
 */
package app.crawler;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public interface PluginLifecycle {

    public abstract void init(ServletConfig config) throws ServletException;

    public abstract void destroy();

}
